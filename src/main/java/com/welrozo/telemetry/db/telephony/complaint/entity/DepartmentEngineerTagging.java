/*
 * Persists rows of complaint.m_dept_engineer_tagging, each linking a user id to a department by
 * both id and name. Each row also records who created it and when, plus a disabled flag.
 */
package com.welrozo.telemetry.db.telephony.complaint.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema="complaint", name="m_dept_engineer_tagging")
public class DepartmentEngineerTagging {
    
    /**
     * Assigned by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    
    @Column(name="createdby")
    private String createdBy;
    @Column(name="createdon")
    private LocalDateTime createdOn;
    
    /**
     * The department field reads and writes the deptname column, not a column called department.
     */
    @Column(name="deptname")
    private String department;
    @Column(name="deptid")
    private Long deptId;
    
    @Column(name="userid")
    private String userId;
    /**
     * A Boolean wrapper, so a row with no value in isdisabled loads as null rather than false.
     */
    @Column(name="isdisabled")
    private Boolean isDisabled;
    
}
