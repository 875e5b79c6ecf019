/*
 * JPA entity for the snmp_alert table, keyed by the embedded SnmpAlertKey, that records an alert's
 * on/off status, a detail text and the epoch of its last update.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.SnmpAlertKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "snmp_alert")
public class SnmpAlert {
    @EmbeddedId
    private SnmpAlertKey id;

    /**
     * A primitive boolean, so a new instance starts as false and can never hold null.
     */
    @Column(name = "status")
    private boolean status;

    @Column(name = "updated_epoch")
    private Long updatedEpoch;

    @Column(name = "status_detail")
    private String statusDetail;
}
