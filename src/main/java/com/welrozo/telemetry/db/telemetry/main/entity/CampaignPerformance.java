/*
 * JPA entity for one row of the campaign_performance table, holding call totals for a campaign
 * under a composite key. Lombok generates its getters and setters.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.CampaignPerformanceCompositeKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "campaign_performance")
@Getter
@Setter
public class CampaignPerformance {

    /**
     * The primary key is embedded, so each field of CampaignPerformanceCompositeKey becomes part
     * of the row's identity.
     */
    @EmbeddedId
    private CampaignPerformanceCompositeKey campaignPerformanceCompositeKey;

    @Column(name = "total_dialed")
    private Long totalDialed;

    /**
     * The Java property is totalOffered but the column is total_joined, so JPQL uses the field
     * name while native SQL uses the column name.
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
