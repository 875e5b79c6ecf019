/*
 * Maps one call detail row of last_n_agent_cdr, keyed by its uuid. The row holds agent, queue,
 * campaign and lead details, call times, durations, the recording file, billing values and six
 * counters stored in columns second10 through second60. Lombok supplies only getters and setters,
 * so the entity is built through Java's implicit no-arg constructor and filled field by field.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name="last_n_agent_cdr")
public class LastNAgentCDR {

 /**
  * The caller assigns the uuid before saving; no generator is declared.
  */
 @Id
 @Column(name="uuid")
 private String uuid;

 @Column(name="agent_name")
 private String agentName;

 @Column(name="full_name")
 private String fullName;

 @Column(name="call_id")
 private String callId;

 @Column(name="start_time")
 private Long startTime;

 @Column(name="answer_time")
 private Long answerTime;

 @Column(name="end_time")
 private Long endTime;

 @Column(name="customer_number")
 private String customerNumber;

 @Column(name="queue")
 private String queue;

 @Column(name="queue_name")
 private String queueName;

 @Column(name="queue_type")
 private String queueType;

 @Column(name="campaign_name")
 private String campaignName;

 @Column(name="lead_name")
 private String leadName;

 @Column(name="talk_duration")
 private Long talkDuration;

 @Column(name="hangup_cause")
 private String hangupCause;

 @Column(name="recording_file")
 private String recordingFile;

 @Column(name="recording_file_type")
 private String recordingFileType;

 @Column(name="second10")
 private Integer second10;

 @Column(name="second20")
 private Integer second20;

 @Column(name="second30")
 private Integer second30;

 @Column(name="second40")
 private Integer second40;

 @Column(name="second50")
 private Integer second50;

 @Column(name="second60")
 private Integer second60;

 @Column(name="bridge_uuid")
 private String bridgeUUID;

 /**
  * Because this is a Boolean wrapper, Lombok names the accessors getIsMissed and setIsMissed, and
  * the value may be null.
  */
 @Column(name="is_missed")
 private Boolean isMissed;

 @Column(name = "call_direction")
 private String callDirection;

 @Column(name = "pulse")
 private Long pulse;

 @Column(name = "pulse_rate")
 private Long pulseRate;

 /**
  * pulse, pulse_rate and cost are whole numbers held as Long, with no fractional part.
  */
 @Column(name = "cost")
 private Long cost;

 @Column(name = "record_type")
 private Integer recordType;

 @Column(name = "record_group")
 private String recordGroup;

 @Column(name = "agent_talked_to")
 private String agentTalkedTo;

}
