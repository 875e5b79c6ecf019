/*
 * Maps one row of the customer_cdr table to a mutable JPA entity, with Lombok generating a getter
 * and setter for every field. Values are copied in and out field by field. The only logic is the
 * pre-persist hook, which fills mos and duration when they are still null just before the first
 * insert.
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
@Table(name = "customer_cdr")
public class CustomerCDR {

    /**
     * The primary key is a caller-supplied string with no generator, and the pre-persist hook
     * never sets it, so it must be filled before the entity is persisted.
     */
    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "customer_number")
    private String customerNumber;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "call_id")
    private String callId;

    @Column(name = "campaign")
    private String campaign;

    @Column(name = "lead")
    private String lead;

    @Column(name = "queue")
    private String queue;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "queue_type")
    private String queueType;

    @Column(name = "queue_strategy")
    private String queueStrategy;

    @Column(name = "answered_by")
    private String answeredBy;

    @Column(name = "answered_by_name")
    private String answeredByName;

    @Column(name = "wait_time")
    private Long waitTime;

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "answer_time")
    private Long answerTime;

    @Column(name = "end_time")
    private Long endTime;

    @Column(name = "ring_duration")
    private Integer ringDuration;

    @Column(name = "agent_patch_time")
    private Integer agentPatchTime;

    /**
     * Without a Column annotation this field, like pulse and duration, maps to a column that the
     * persistence provider names from the field name.
     */
    private Integer retry;

    @Column(name = "caller_id")
    private Integer callerId;

    @Column(name = "dtmf")
    private String dtmf;

    @Column(name = "callback")
    private Integer callback;

    @Column(name = "recording_file")
    private String recordingFile;

    @Column(name = "recording_file_type")
    private String recordingFileType;

    @Column(name = "call_type")
    private Integer callType;

    @Column(name = "transfer_type")
    private String transferType;

    @Column(name = "transfer_by")
    private String transferBy;

    @Column(name = "transfer_to")
    private String transferTo;

    @Column(name = "transfer_status")
    private String transferStatus;

    @Column(name = "hangup_cause")
    private String hangupCause;

    @Column(name = "call_disconnection_by")
    private String callDisconnectionBy;

    @Column(name = "agent_remark")
    private String agentRemark;

    @Column(name = "customer_feedback")
    private String customerFeedback;

    @Column(name = "bridge_uuid")
    private String bridgeUUID;

    @Column(name = "final_status")
    private Integer finalStatus;

    @Column(name = "final_status_name")
    private String finalStatusName;

    @Column(name = "call_direction")
    private String callDirection;

    @Column(name = "acd_type")
    private String acdType;

    @Column(name = "acd_number")
    private String acdNumber;

    @Column(name = "agent_talk_time")
    private Long agentTalkTime;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "status")
    private String status;

    @Column(name = "cc_agent")
    private String ccAgent;

    private Long pulse;

    @Column(name = "pulse_rate")
    private Long pulseRate;

    @Column(name = "cost")
    private Long cost;

    @Column(name = "record_type")
    private Integer recordType;

    private Integer duration;

    @Column(name = "is_missed")
    private Boolean isMissed;

    @Column(name = "agent_talked_to")
    private String agentTalkedTo;

    /**
     * numeric(2,1) holds one digit before and one after the decimal point, so stored values lie
     * between -9.9 and 9.9. The definition and its default take effect only when the schema is
     * generated from this entity.
     */
    @Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;

    @Column(name = "queue_joined_epoch")
    private Long queueJoinedEpoch;

    @Column(name = "coral_app")
    private String coralApp;

    @Column(name = "resource_link_id")
    private String resourceLinkId;

    /**
     * Runs before the entity is first persisted, not on later updates, so a field set back to null
     * afterwards is not refilled here.
     */
    @PrePersist
    private void setValue(){
        // Filling the value in Java keeps an explicit null out of the insert, since a column
        // default only applies when an insert leaves the column out.
        if(mos == null){
            // valueOf(0.0) yields 0.0 with scale 1, which matches the column's single decimal
            // place.
            mos = BigDecimal.valueOf(0.0);
        }

        if(duration == null){
            // A missing duration is stored as 0 rather than null.
            duration = 0;
        }
    }
}
