/*
 * Embeddable key of device UUID and recorded epoch, giving one row per device per epoch; its
 * column is recorded_epoch, not record_epoch.
 */
package com.welrozo.telemetry.db.telemetry.main.key;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class SnmpDeviceLoadHistoryKey implements Serializable {
    
    @Column(name = "device_uuid")	
    private UUID deviceUuid;

    @Column(name = "recorded_epoch")
    private Long recordedEpoch;
}
