/*
 * Reads only those complaint.v_complaintdetails rows whose currentstatus is exactly 'closed',
 * highest complaint number first in the subselect. Unlike the approval and assignment views, it
 * selects no compsource column, so it has no source field. Adding such a field would also require
 * adding the column to the select list. The JSON output gives times to the minute.
 */
package com.welrozo.telemetry.db.telephony.complaint.entity.view;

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
@Subselect("SELECT id,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails where currentstatus='closed' order by complaintno desc")
public class ComplaintDetailClosed {
    @Id
    private Integer id;
    @Column(name="complainttype")
    private String complaintType;
    @Column(name="complaintno")
    private Integer complaintNo;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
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
    /**
     * Hibernate fills closedOn from the view's closedon column, and Jackson writes it to the
     * minute.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name="closedon")
    private LocalDateTime closedOn;
    @Column(name="closedby")
    private String closedBy;
    @Column(name="rlulocation")
    private String rluLocation;
    
    
    private String latitude;
    private String longitude;
    
    
    
    
}
