/*
 * JPA entity for one row of the acd_summary table, identified by the embedded
 * ACDSummaryCompositeKey rather than a single id column. Lombok generates the getters and setters.
 * Every count and duration field uses a boxed type, so a value that was never set stays null
 * instead of becoming zero.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "acd_summary")
@Getter
@Setter
public class ACDSummary {

    /**
     * The whole composite key object is the row's identity, and JPA maps its fields as the key
     * columns of this table.
     */
    @EmbeddedId
    private ACDSummaryCompositeKey acdSummaryCompositeKey;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "total_joined")
    private Integer totalJoined;


    @Column(name = "total_connected_with_agent_incoming")
    private Integer totalConnectedWithAgentIncoming;

    @Column(name = "total_connected_with_agent_outgoing")
    private Integer totalConnectedWithAgentOutgoing;

    /**
     * The field and column names differ here: the column ends in "acd", while the field ends in
     * "Queue".
     */
    @Column(name = "total_abandoned_at_acd")
    private Integer totalAbandonedAtQueue;

    @Column(name = "total_abandoned_at_agent")
    private Integer totalAbandonedAtAgent;

    @Column(name = "total_no_contact")
    private Integer totalNoContact;

    @Column(name = "total_customer_time")
    private Long totalCustomerTime;

    @Column(name = "total_customer_agent_talk_time")
    private Long totalCustomerAgentTalkTime;

    @Column(name = "total_wait_time")
    private Long totalWaitTime;

    @Column(name = "total_dialed")
    private Integer totalDialed;

    @Column(name = "total_calls")
    private Integer totalCalls;

    @Column(name = "total_break_duration")
    private Long totalBreakDuration;

    @Column(name = "break_time_epoch")
    private Long breakTimeEpoch;

    private String status;
}
