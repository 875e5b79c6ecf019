/*
 * Maps each row of the complaint details view whose current status is 'assigned to agent' to an
 * entity, with Hibernate running the embedded query as the entity's table. The query also orders
 * rows by complaint number, newest first. Timestamps are formatted for JSON, while the remaining
 * columns pass through as text or integers.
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
@Subselect("SELECT id,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude,adminremarks,agentid,assignedon,pendingat,compsource from complaint.v_complaintdetails" + " " +
		"where currentstatus='assigned to agent' order by complaintno desc")

public class ComplaintDetailEngineer {
	@Id
	private Integer id;
	
	@Column(name = "complainttype")
	private String complaintType;
	
	@Column(name = "complaintno")
	private Integer complaintNo;
	
	/**
	 * JSON output keeps only the minutes, so seconds and fractions in the stored time are not
	 * shown.
	 */
	@Column(name = "complainttime")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime complaintTime;
	
	@Column(name = "ext")
	private String ext;
	
	@Column(name = "complaintdesc")
	private String complaintDesc;
	@Column(name = "currentstatus")
	private String currentStatus;
	@Column(name = "agentremarks")
	private String agentRemarks;
	@Column(name = "closedon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime closedOn;
	@Column(name = "closedby")
	private String closedBy;
	@Column(name = "rlulocation")
	private String rluLocation;
	/**
	 * Latitude and longitude have no explicit column name, so they map through the field names.
	 */
	private String latitude;
	private String longitude;
	@Column(name = "agentid")
	private String agentId;
	@Column(name = "adminremarks")
	private String adminRemarks;
	/**
	 * The assignment time is held as unparsed text, unlike the timestamp fields above.
	 */
	@Column(name = "assignedon")
	private String assignedOn;
	@Column(name = "pendingat")
	private String pendingAt;
	@Column(name = "compsource")
	private String compSource;
	
	
	
	
}
