/*
 * Reads only those complaint.v_complaintdetails rows whose currentstatus is exactly 'pending for
 * approval', highest complaint number first in the subselect. Hibernate queries this select in
 * place of a table. Each mapped field must be in its column list, and the status literal must
 * match the view's text exactly or no rows come back. Dates are sent to JSON to the minute.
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
@Subselect("SELECT id,compsource,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, lastremarks,closedon,closedby,rlulocation,latitude,longitude,complaintsource from complaint.v_complaintdetails where currentstatus='pending for approval' order by complaintno desc")
public class ComplaintDetailApproval {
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
    
    /**
     * The agentRemarks field reads the view's lastremarks column, unlike the other detail views,
     * which read agentremarks.
     */
    @Column(name="lastremarks")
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
    
    /**
     * The complaint source comes from compsource; it is mapped only on the approval and assignment
     * views.
     */
    @Column(name="compsource")
    private String compSource;
    
    
    
}
