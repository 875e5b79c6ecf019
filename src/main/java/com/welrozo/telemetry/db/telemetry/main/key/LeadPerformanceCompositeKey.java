/*
 * Embeddable key pairing a uuid string with a record epoch, so one uuid can have one row per
 * recorded epoch.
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
public class LeadPerformanceCompositeKey implements Serializable {
    
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "record_epoch")
    private Long recordEpoch;

}
