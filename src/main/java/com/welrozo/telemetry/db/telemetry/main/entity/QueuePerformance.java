/*
 * JPA entity for table queue_performance, holding per-queue counters, time totals, wait-bucket
 * counts, averages and percentages under an embedded composite key. The class has no logic, so
 * every figure, derived ones included, arrives already computed by whoever fills it.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.QueuePerformanceCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "queue_performance")
@Getter
@Setter
public class QueuePerformance {

    /**
     * Objects with equal key values map to the same row, so the key alone decides which row is
     * written.
     */
    @EmbeddedId
    private QueuePerformanceCompositeKey queuePerformanceCompositeKey;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "total_joined")
    private Integer totalJoined;

    @Column(name = "total_connected_with_agent")
    private Integer totalConnectedWithAgent;

    /**
     * The field and column names differ here, so JPQL uses totalAbandonedAtQueue while native SQL
     * must use total_abandoned_at_acd.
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

    /**
     * Answer wait counts span seven separate columns, second10 through second60 plus
     * greater_answer_wait_second60, and nothing here checks them against any total.
     */
    @Column(name = "answer_wait_second10")
    private Integer answerWaitSecond10;

    @Column(name = "answer_wait_second20")
    private Integer answerWaitSecond20;

    @Column(name = "answer_wait_second30")
    private Integer answerWaitSecond30;

    @Column(name = "answer_wait_second40")
    private Integer answerWaitSecond40;

    @Column(name = "answer_wait_second50")
    private Integer answerWaitSecond50;

    @Column(name = "answer_wait_second60")
    private Integer answerWaitSecond60;

    @Column(name = "greater_answer_wait_second60")
    private Integer greaterAnswerWaitSecond60;

    /**
     * Abandoned wait counts use the same seven-column layout as the answer wait columns above.
     */
    @Column(name = "abandoned_wait_second10")
    private Integer abandonedWaitSecond10;

    @Column(name = "abandoned_wait_second20")
    private Integer abandonedWaitSecond20;

    @Column(name = "abandoned_wait_second30")
    private Integer abandonedWaitSecond30;

    @Column(name = "abandoned_wait_second40")
    private Integer abandonedWaitSecond40;

    @Column(name = "abandoned_wait_second50")
    private Integer abandonedWaitSecond50;

    @Column(name = "abandoned_wait_second60")
    private Integer abandonedWaitSecond60;

    @Column(name = "greater_abandoned_wait_second60")
    private Integer greaterAbandonedWaitSecond60;

    /**
     * Averages and percentages are stored as given, not derived from the totals, so they drift if
     * the writer does not keep them in step; wrapper types let any of them be null.
     */
    @Column(name = "average_number_agent")
    private Integer averageNumberAgent;

    @Column(name = "average_answer_wait_time")
    private Long averageAnswerWaitTime;

    @Column(name = "total_abandoned_wait_time")
    private Long totalAbandonedWaitTime;

    @Column(name = "total_answer_wait_time")
    private Long totalAnswerWaitTime;

    @Column(name = "average_abandoned_wait_time")
    private Long averageAbandonedWaitTime;

    @Column(name = "average_talk_time")
    private Long averageTalkTime;

    @Column(name = "service_percentage")
    private Double servicePercentage;

    @Column(name = "abandoned_percentage")
    private Double abandonedPercentage;
}
