/*
 * Maps each row of the agents table to a mutable JPA entity whose primary key is the agent name;
 * Lombok generates getters, setters, and no-arg and all-args constructors. Most fields map to
 * explicit snake_case columns, while unannotated fields use the default column naming.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "agents")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Agent {
    /**
     * The entity's identity is the name, so lookups and saves through a repository match rows by
     * this value.
     */
    @Id
    private String name;
    private String system;
    private String uuid;
    private String type;
    private String contact;
    private String status;
    private String state;

    /**
     * These integer fields are primitive int, so a null in any such column fails when the row is
     * loaded, and unset values are saved as 0.
     */
    @Column(name = "max_no_answer")
    private int maxNoAnswer;

    @Column(name = "wrap_up_time")
    private int wrapUpTime;

    @Column(name = "reject_delay_time")
    private int rejectDelayTime;

    @Column(name = "busy_delay_time")
    private int busyDelayTime;

    @Column(name = "no_answer_delay_time")
    private int noAnswerDelayTime;

    @Column(name = "last_bridge_start")
    private int lastBridgeStart;

    @Column(name = "last_bridge_end")
    private int lastBridgeEnd;

    @Column(name = "last_offered_call")
    private int lastOfferedCall;

    @Column(name = "last_status_change")
    private int lastStatusChange;

    @Column(name = "no_answer_count")
    private int noAnswerCount;

    @Column(name = "calls_answered")
    private int callsAnswered;

    @Column(name = "talk_time")
    private int talkTime;

    @Column(name = "ready_time")
    private int readyTime;

    /**
     * The only timestamp column; it maps to LocalDateTime, which carries no time zone.
     */
    @Column(name = "last_datetime")
    private LocalDateTime lastDatetime;

    @Column(name = "external_calls_count")
    private int externalCallsCount;

    @Column(name = "servercode")
    private String serverCode;

    @Column(name = "coral_lastcallofferedepoch")
    private int coralLastCallOfferedEpoch;

    @Column(name = "instance_id")
    private String instanceId;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "defaultqueue")
    private String defaultQueue;

    @Column(name = "dialingstatus")
    private String dialingStatus;

    @Column(name = "dial_out")
    private String dialOut;

}
