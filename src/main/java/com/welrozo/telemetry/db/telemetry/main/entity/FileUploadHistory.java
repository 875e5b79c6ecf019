/*
 * Records, per row of public.m_filesuploadhistory, that a file id was given to a user, with audit
 * fields and three per-user flags for read, delete and download. The database assigns the id on
 * insert, and a pre-persist hook turns any unset flag into false, so a newly inserted row does not
 * store null for them.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@NoArgsConstructor
@Table(schema = "public", name="m_filesuploadhistory")
@AllArgsConstructor
public class FileUploadHistory {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name="username")
    private String username;

    @Column(name="file_id")
    private Integer fileId;

    @Column(name = "createdon")
    private Long createdOn;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "updatedon", nullable = true)
    private Long updatedOn;

    @Column(name = "updatedby", nullable = true)
    private String updatedBy;

    @Column(name="file_department")
    private String department;

    @Column(name="readbyuser", columnDefinition="boolean default false")
    private Boolean readByUser;

    @Column(name="deletebyuser",  columnDefinition="boolean default false")
    private Boolean deleteByUser;

    @Column(name="downloadbyuser",  columnDefinition="boolean default false")
    private Boolean downloadByUser;

    /**
     * Runs only before the first insert, not on later updates. The columnDefinition defaults apply
     * to generated schema, so a null field would otherwise reach the INSERT as null.
     */
    @PrePersist
    private void setValue() {
        if(readByUser == null) {
            this.readByUser = false;
        }
        if(deleteByUser == null) {
            this.deleteByUser = false;
        }
        if(downloadByUser == null) {
            this.downloadByUser = false;
        }
    }
}
