/*
 * JPA entity for snmp_device_poll_status, holding one row per device that is keyed by the device's
 * UUID and tracks when its status was last updated and when polling finished.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "snmp_device_poll_status")
@Getter
@Setter
public class SnmpDevicePollStatus {
    /**
     * No generation strategy, so deviceUuid must be set before saving.
     */
    @Id
    @Column(name = "device_uuid")
    private UUID deviceUuid;

    @Column(name = "updated_epoch")
    private Long updatedEpoch;

    @Column(name = "poll_finished_epoch")
    private Long pollFinishedEpoch;
}
