package com.welrozo.telemetry.db.billing.entity;

import java.math.BigDecimal;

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

/**
 * Row of the channels table in the billing schema, not the switch's public.channels. Rows with a
 * recording file are copied to voice_logger. isdatasynced holds the outcome: NULL or 0 unsynced,
 * 1 done, and 0 or -100 after a failure.
 */
@Entity
@Table(name = "channels")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Channel {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "callid")
	private String callId;

	@Column(name = "isdatasynced")
	private Integer isDataSynced;

	@Column(name = "recording_file")
	private String recordingFile;

	/**
	 * The three epochs are in milliseconds.
	 */
	@Column(name = "ring_epoch")
	private Long ringEpoch;

	@Column(name = "answer_epoch")
	private Long answerEpoch;

	@Column(name = "end_epoch")
	private Long endEpoch;

	@Column(name = "local_user")
	private String localUser;

	@Column(name = "actual_local_user")
	private String actualLocalUser;

	@Column(name = "local_name")
	private String localName;

	@Column(name = "remote_user")
	private String remoteUser;

	@Column(name = "actual_remote_user")
	private String actualRemoteUser;

	@Column(name = "remote_name")
	private String remoteName;

	@Column(name = "hangup_cause")
	private String hangupCause;

	@Column(name = "direction")
	private String direction;

	@Column(name = "source_ip")
	private String sourceIp;

	@Column(name = "destination_ip")
	private String destinationIp;

	@Column(name = "server_code")
	private String serverCode;

	@Column(name = "hostname")
	private String hostname;

	/**
	 * Same column types as voice_logger, which these values are copied into.
	 */
	@Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
	private BigDecimal mos;

	@Column(name = "rtp_audio_in_jitter_min_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMinVariance;

	@Column(name = "rtp_audio_in_jitter_max_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMaxVariance;

	@Column(name = "rtp_audio_in_jitter_loss_rate", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterLossRate;
}
