/*
 * Reads task status records from the pbx schema through an embedded select, with audit fields for
 * who created and last updated each status and when. Lombok supplies the accessors and both
 * constructors.
 */
package com.welrozo.telemetry.db.telephony.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor

@Subselect("select * from pbx.m_taskstatus")
@Entity
public class TaskStatus {
	/**
	 * IDENTITY generation leaves the id for the database to assign when a row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "taskstatus")
	private String taskStatus;
	@Column(name = "createdby")	
	private String createdBy;
	/**
	 * Both audit timestamps are written to JSON to the second, which is finer than the minute
	 * format used by the complaint views.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	@Column(name = "updatedby")
	private String updatedBy;
	@Column(name = "updatedon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;
	
	
		
	

}
