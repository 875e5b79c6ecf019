/*
 * Maps one row of callcenter.m_leadmaster: an uploaded lead with its phone number, source file,
 * campaign and audit fields, read and written through JPA with Lombok accessors.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "m_leadmaster", schema = "callcenter")
public class LeadMaster {
	/**
	 * The database assigns the id through an identity column, so it stays null until the entity is
	 * persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "recordcreatedby")
	private String recordCreatedBy;

	@Column(name = "filepath")
	private String filepath;

	@Column(name = "filename")
	private String filename;

	@Column(name = "recordlastmodifiedby")
	private String recordLastModifiedBy;

	@Column(name = "phonenumber")
	private String phoneNumber;

	@Column(name = "uniqueleadupload")
	private String uniqueLeadUpload;

	@Column(name = "campaign_id")
	private Long campaignId;
	
	/**
	 * Jackson writes and reads this as "yyyy-MM-dd HH:mm", so seconds never reach JSON and a
	 * parsed value has zero seconds.
	 */
	@Column(name = "recordcreatedon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime recordCreatedOn;
}
