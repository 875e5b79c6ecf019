/*
 * Reads only those complaint.v_complaintdetails rows whose currentstatus is exactly 'pending for
 * assignment', highest complaint number first in the subselect. Hibernate treats the select as the
 * entity's table. The string literal must match the status text stored in the view, and each
 * mapped field needs its column in the select list. Dates serialise to the minute.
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
@Subselect("SELECT id,compsource,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails where currentstatus='pending for assignment' order by complaintno desc")
public class ComplaintDetailAssignment {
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
     * Reads agentremarks, whereas the approval view reads lastremarks into the field of the same
     * name.
     */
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
    
    /**
     * Reads compsource, which is in this select list, so a row can say where its complaint came
     * from.
     */
    @Column(name="compsource")
    private String compSource;
    
    
    
}
