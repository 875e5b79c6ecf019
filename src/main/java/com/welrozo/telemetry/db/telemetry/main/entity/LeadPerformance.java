/*
 * Maps a row of lead_performance, keyed by the embedded LeadPerformanceCompositeKey, holding
 * dialed, joined and agent-connected counts plus two accumulated times. It has only the implicit
 * no-arg constructor.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.LeadPerformanceCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "lead_performance")
public class LeadPerformance {

    @EmbeddedId
    private LeadPerformanceCompositeKey leadPerformanceCompositeKey;

    @Column(name = "total_dialed")
    private Long totalDialed;

    /**
     * The total_joined column is exposed as totalOffered, so property-based queries must use that
     * name.
     */
    @Column(name = "total_joined")
    private Integer totalOffered;

    @Column(name = "total_connected_with_agent")
    private Integer totalConnectedWithAgent;

    @Column(name = "total_member_time")
    private Long totalMemberTime;

    @Column(name = "total_agent_connect_time")
    private Long totalAgentConnectTime;
}
