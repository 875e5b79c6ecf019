/*
 * Maps each row of the complaint.v_complaintdetails view, whatever its status, onto one object
 * through a Hibernate subselect. Spring Data and Hibernate read the view's columns into these
 * fields, and Jackson formats the date fields as JSON. The sibling view entities apply status
 * filters to the same view, and this one does not. Each field name here must appear in the select
 * list, or the mapping has no column to read.
 */
package com.welrozo.telemetry.db.telephony.complaint.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@Entity
@Subselect("SELECT id,pendingat,assignedon,pendingforapprovaldate,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails order by complaintno desc")
public class ComplaintDetail {
    /**
     * Hibernate uses this id to tell rows apart, so it must be unique across the view.
     */
    @Id
    private Integer id;
    @Column(name="assignedon")
    private String assignedOn;
    @Column(name="pendingforapprovaldate")
    private String pendingForApprovalDate;
    @Column(name="complainttype")
    private String complaintType;
    @Column(name="complaintno")
    private Integer complaintNo;
    /**
     * Serialised to the second, while closedOn and the sibling views stop at the minute.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name="complainttime")
    private LocalDateTime complaintTime;
    
    @Column(name="ext")
    private String ext;
    @Column(name="complaintdesc")
    private String complaintDesc;
    @Column(name="currentstatus")
    private String currentStatus;
    
    @Column(name="agentremarks")
    private String agentRemarks;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name="closedon")
    private LocalDateTime closedOn;
    @Column(name="closedby")
    private String closedBy;
    @Column(name="rlulocation")
    private String rluLocation;
    
    
    private String latitude;
    private String longitude;
    @Column(name="pendingat")
    private String pendingAt;
    
    
    

}
