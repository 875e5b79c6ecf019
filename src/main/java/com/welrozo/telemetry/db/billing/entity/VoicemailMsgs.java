/*
 * JPA entity for the voicemail_msgs table: one row per voicemail message, with caller name and
 * number, folder, file path, length, read and forward state, and delivery tracking counters.
 * Lombok generates the accessors and both constructors. There is no generator or pre-persist hook,
 * so every value, the uuid key included, must be set before saving.
 */
package com.welrozo.telemetry.db.billing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "voicemail_msgs")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VoicemailMsgs {
	/**
	 * Has no generator, so saving with a null uuid gives the row no usable key.
	 */
	@Id
	@Column(name = "uuid")
	private String uuid;

	/**
	 * Stored as Integer, while readEpoch below uses Long, so the two epoch values cannot be
	 * assigned to each other without conversion.
	 */
	@Column(name = "created_epoch")
	private Integer createdEpoch;

	@Column(name = "read_epoch")
	private Long readEpoch;
	private String username;
	private String domain;

	@Column(name = "cid_name")
	private String cidName;

	@Column(name = "cid_number")
	private String cidNumber;

	@Column(name = "in_folder")
	private String inFolder;

	@Column(name = "file_path")
	private String filePath;

	@Column(name = "message_len")
	private Integer messageLen;
	private String flags;

	@Column(name = "read_flags")
	private String readFlags;

	@Column(name = "forwarded_by")
	private String forwardedBy;

	@Column(name = "isslavedata")
	private Integer isSlaveData;

	@Column(name = "nooftry")
	private Integer noOfTry;

	@Column(name = "mailsent")
	private Integer mailSent;

	@Column(name = "coralid")
	private Integer coralId;

	@Column(name = "sourceservercode")
	private String sourceServerCode;

	@Column(name = "sourceucuser")
	private String sourceUcUser;

	@Column(name = "destinationucuser")
	private String destinationUcUser;

	/**
	 * Boolean wrappers, so a row can hold null as well as true or false.
	 */
	@Column(name = "isnotified")
	private Boolean isNotified;

	@Column(name = "isread")
	private Boolean isRead;
	public String remarks;
}
