/*
 * Embeddable key for billing CDR summaries: an extension plus a start-day epoch.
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
public class BillingCDRSummaryCompositeKey implements Serializable {
    
    private String extension;

    @Column(name = "startday_epoch")
    private Long startDayEpoch;
}
