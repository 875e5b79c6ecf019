/*
 * Embeddable key combining campaign name and record epoch, which CampaignPerformanceRepository
 * uses as the identifier type for campaign performance rows.
 */
package com.welrozo.telemetry.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class CampaignPerformanceCompositeKey implements Serializable {
    
    @Column(name = "campaign_name")
    private String campaignName;

    @Column(name = "record_epoch")
    private Long recordEpoch;

}
