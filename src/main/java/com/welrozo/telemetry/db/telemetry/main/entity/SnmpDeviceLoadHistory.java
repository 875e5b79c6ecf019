/*
 * JPA entity for snmp_device_load_history, one row per SnmpDeviceLoadHistoryKey, storing load
 * averages over 1, 5 and 15 minutes.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.SnmpDeviceLoadHistoryKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "snmp_device_load_history")
public class SnmpDeviceLoadHistory {
    @EmbeddedId
    private SnmpDeviceLoadHistoryKey id;

    /**
     * Boxed Doubles, so a missing load reading is stored as null rather than 0.
     */
    @Column(name = "load_1min")
    private Double load1Min;

    @Column(name = "load_5min")
    private Double load5Min;

    @Column(name = "load_15min")
    private Double load15Min;
}
