/*
 * JPA entity for one uploaded-file record in the m_filesupload table of the public schema. Each
 * record holds a path, name and type, an optional description, the owning group or user, and
 * creation and update audit fields stored as Long values. The database supplies the id on insert.
 * A pre-persist hook turns a null groupId or userId into an empty string, so a new insert never
 * writes null to those two columns.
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
@Table(schema = "public", name = "m_filesupload")
@AllArgsConstructor
@NoArgsConstructor
public class FileUpload {
    @Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Integer id;

	@Column(name="createdon", nullable = false)
	@Getter
	@Setter
	private Long createdOn;

	@Column(name="createdby", nullable = false)
	@Getter
	@Setter
	private String createdBy;

	@Column(name = "updatedon", nullable = true)
	@Getter
	@Setter
	private Long updatedOn;

	@Column(name="updatedby", nullable = true)
	@Getter
	@Setter
	private String updatedBy;

    @Column(name="groupid")
	@Getter
	@Setter
	private String groupId;

    @Column(name = "userid")
	@Getter
	@Setter
    private String userId;

	@Column(name = "filepath", nullable = false, columnDefinition = "TEXT")
	@Getter
	@Setter
	private String filePath;

	@Column(name = "filedescription", nullable = true, columnDefinition = "TEXT")
	@Getter
	@Setter
	private String fileDescription;

	@Column(name = "filetype", nullable = false)
	@Getter
	@Setter
	private String fileType;

	@Column(name="filename")
	@Getter
	@Setter
	private String fileName;
	
	/**
	 * The default of true exists only in the generated DDL; the Java field starts null, and the
	 * pre-persist hook leaves it untouched.
	 */
	@Column(name="group_upload", columnDefinition = "boolean default true")
	@Getter
	@Setter
	private Boolean groupUpload;

	@PrePersist
	public void setDefault() {
		// The hook replaces only null, so a value that is already an empty string is kept as it
		// is.
		if(this.groupId == null) {
			this.groupId = "";
		}
		if(this.userId == null) {
			this.userId = "";
		}
	}
}
