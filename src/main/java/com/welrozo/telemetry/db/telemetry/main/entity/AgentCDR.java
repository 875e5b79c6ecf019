/*
 * JPA entity for one row of agent_cdr, holding an agent's call record: timings, customer, queue
 * and campaign, talk durations, recording file, cost fields and a mos score. The uuid is the
 * primary key and has no generator, so the caller must set it before persisting. A pre-persist
 * callback replaces null mos, duration and realTalkDuration with zero, so those three columns are
 * not written as null on insert.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "agent_cdr")
public class AgentCDR {

    /**
     * The uuid is assigned by code, not by the database, so persisting two records with the same
     * uuid collides on this key.
     */
    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "agent_name")
    private String agentName;

    @Column(name = "full_name")
    private String fullName;

    @Column(name = "call_id")
    private String callId;

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "answer_time")
    private Long answerTime;

    @Column(name = "end_time")
    private Long endTime;

    @Column(name = "customer_number")
    private String customerNumber;

    @Column(name = "queue")
    private String queue;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "queue_type")
    private String queueType;

    @Column(name = "campaign_name")
    private String campaignName;

    @Column(name = "lead_name")
    private String leadName;

    @Column(name = "talk_duration")
    private Long talkDuration;

    @Column(name = "hangup_cause")
    private String hangupCause;

    @Column(name = "recording_file")
    private String recordingFile;

    @Column(name = "recording_file_type")
    private String recordingFileType;

    @Column(name = "second10")
    private Integer second10;

    @Column(name = "second20")
    private Integer second20;

    @Column(name = "second30")
    private Integer second30;

    @Column(name = "second40")
    private Integer second40;

    @Column(name = "second50")
    private Integer second50;

    @Column(name = "second60")
    private Integer second60;

    @Column(name = "bridge_uuid")
    private String bridgeUUID;

    @Column(name = "is_missed")
    private Boolean isMissed;

    @Column(name = "call_direction")
    private String callDirection;

    @Column(name = "pulse")
    private Long pulse;

    @Column(name = "pulse_rate")
    private Long pulseRate;

    @Column(name = "cost")
    private Long cost;

    @Column(name = "record_type")
    private Integer recordType;

    private Integer duration;

    @Column(name = "agent_talked_to")
    private String agentTalkedTo;

    @Column(name = "cc_member_uuid")
    private String memberUUID;

    @Column(name = "real_talk_duration")
    private Long realTalkDuration;

    /**
     * This default lives only in the column definition. Unlike realTalkDuration, this field is not
     * filled by the pre-persist callback, so a null value stays null.
     */
    @Column(name = "real_dialed_ring_duration",columnDefinition = "BIGINT DEFAULT 0")
    private Long realDialedRingDuration;

    /**
     * numeric(2,1) allows two digits with one after the decimal point, so stored values can be at
     * most 9.9 in magnitude.
     */
    @Column(name = "mos",columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;

    @Column(name = "coral_app")
    private String coralApp;

    @Column(name = "resource_link_id")
    private String resourceLinkId;

    /**
     * This runs only before the first insert, not on later updates, so a field set back to null
     * afterwards is not reset. BigDecimal.valueOf(0.0) yields 0.0 with scale 1, which matches the
     * column's single decimal place.
     */
    @PrePersist
    private void setValue(){
        if(mos==null)
            mos= BigDecimal.valueOf(0.0);
        if(duration==null)
            duration=0;
        if(realTalkDuration==null)
            realTalkDuration=0L;
    }
}
