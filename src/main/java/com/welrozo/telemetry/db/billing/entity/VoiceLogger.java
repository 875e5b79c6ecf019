/*
 * JPA entity for the voice_logger table: one row per recorded call, with caller and destination,
 * hangup cause, epoch timings, recording file details, agent, queue and voice quality figures.
 * Lombok generates the accessors and both constructors. The primary key is a string that no
 * generator fills, so a pre-persist hook assigns a random UUID when the caller has not set one,
 * and also puts zero into a missing mos or duration before insert.
 */
package com.welrozo.telemetry.db.billing.entity;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "voice_logger")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class VoiceLogger {
	/**
	 * Any non-null value set before saving is kept; only a null id is replaced by a random UUID in
	 * setValue.
	 */
	@Id
	private String id;

	@Column(name = "caller_id_number")
	private String callerIdNumber;

	@Column(name = "callername")
	private String callerName;

	@Column(name = "destination_number")
	private String destinationNumber;

	@Column(name = "hangup_cause")
	private String hangupCause;

	@Column(name = "filetime")
	private Long fileTime;

	/**
	 * Epoch values held as Long. The answer and end times share this form, so durations can be
	 * computed by subtraction.
	 */
	@Column(name = "start_epoch")
	private Long startTime;

	@Column(name = "end_epoch")
	private Long endTime;

	@Column(name = "direction")
	private String direction;

	@Column(name = "column3")
	private String column3;

	@Column(name = "cc_record_filename")
	private String recordFilename;

	@Column(name = "recording_file_type")
	private String recordingFileType;

	@Column(name = "duration")
	private Integer duration;

	@Column(name = "cc_agent")
	private String agentName;

	@Column(name = "billsec")
	private Long billsec;

	@Column(name = "cdrid")
	private Integer cdrId;

	@Column(name = "remote_caller_ip")
	private String remoteCallerIp;

	@Column(name = "remote_callee_ip")
	private String remoteCalleeIp;

	@Column(name = "coral_app")
	private String coralApp;

	@Column(name = "answer_epoch")
	private Long answerTime;
	private String uuid;

	@Column(name = "location")
	private String location;

	@Column(name = "dest_name")
	private String destName;

	@Column(name = "backuppath")
	private String backUpPath;

	@Column(name = "isfileexist")
	private Boolean isFileExist;

	@Column(name = "status")
	private String status;

	/**
	 * Precision 2, scale 1 allows values from -9.9 to 9.9 in steps of 0.1; a value such as 4.25
	 * does not fit the column as declared.
	 */
	@Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
	private BigDecimal mos;

	/**
	 * Precision 5, scale 3 allows up to 99.999; the same range applies to the max-variance and
	 * loss-rate columns below.
	 */
	@Column(name = "rtp_audio_in_jitter_min_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMinVariance;

	@Column(name = "rtp_audio_in_jitter_max_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMaxVariance;

	@Column(name = "rtp_audio_in_jitter_loss_rate", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterLossRate;
	private String queue;

	@Column(name = "queue_name")
	private String queueName;

	/**
	 * Fills only id, mos and duration; each is changed only when it is null, so values set by the
	 * caller are kept.
	 */
	@PrePersist
	private void setValue() {
		if (this.id == null) {
			this.id = UUID.randomUUID().toString();
		}
		if (this.mos == null) {
			this.mos = BigDecimal.valueOf(0d);
		}
		if (this.duration == null) {
			this.duration = 0;
		}
	}
}
