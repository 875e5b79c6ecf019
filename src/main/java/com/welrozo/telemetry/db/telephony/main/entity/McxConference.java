/*
 * Maps one row of the mcx_conference table to a mutable object that JPA loads and saves, with
 * Lombok generating its accessors and both constructors. The key is conferenceNo, which the caller
 * must set before saving because nothing generates it. Every field is a wrapper type, so any
 * column may be read back as null.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "mcx_conference")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class McxConference {

	@Id
	@Column(name = "conference_no")
	private String conferenceNo;
	
	@Column(name = "access_type")
	private String accessType;
	
	@Column(name = "assign_simulated_floor_to")
	private String assignSimulatedFloorTo;
	
	@Column(name = "call_started_epoch")
	private Long callStartedEpoch;
	
	@Column(name = "conference_status")
	private String conferenceStatus;
	
	@Column(name = "control_access_level")
	private Integer controlAccessLevel;
	
	@Column(name = "control_with")
	private String controlWith;
	
	@Column(name = "dispatcher_join_epoch")
	private Long dispatcherJoinEpoch;
	
	@Column(name = "dispatcher_participant_id")
	private String dispatcherParticipantId;
	
	@Column(name = "enable_simulation")
	private Boolean enableSimulation;
	
	@Column(name = "floor_release_epoch")
	private Long floorReleaseEpoch;
	
	@Column(name = "floor_taken_epoch")
	private Long floorTakenEpoch;
	
	@Column(name = "floor_taken_heart_beat_epoch")
	private Long floorTakenHeartBeatEpoch;
	
	/**
	 * Because this is a Boolean wrapper rather than a primitive, Lombok names its accessors
	 * getIsDispatcherInCall and setIsDispatcherInCall.
	 */
	@Column(name = "is_dispatcher_in_call")
	private Boolean isDispatcherInCall;
	
	@Column(name = "nextpttepoch")
	private Long nextpttepoch;
	
	/**
	 * Stored as a single text column with no parsing here, so any structure inside it depends on
	 * the code that reads and writes it.
	 */
	@Column(name = "participants")
	private String participants;
	
	@Column(name = "session_id")
	private String sessionId;
	
	@Column(name = "video_stream_id")
	private String videoStreamId;
	
	@Column(name = "video_stream_status")
	private String videoStreamStatus;
	
	@Column(name = "video_stream_by")
	private String videoStreamBy;
	
	@Column(name = "video_stream_epoch")
	private Long videoStreamEpoch;
	
	@Column(name = "video_stream_session_id")
	private String videoStreamSessionId;
	
	@Column(name = "video_stream_control_epoch")
	private Long videoStreamControlEpoch;
	
	@Column(name = "video_stream_control_with")
	private String videoStreamControlWith;
}
