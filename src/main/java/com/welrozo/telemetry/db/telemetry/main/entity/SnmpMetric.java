/*
 * JPA entity for snmp_metrics, storing a single numeric metric value and the epoch it was updated,
 * keyed by the embedded SnmpMetricKey.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.SnmpMetricKey;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "snmp_metrics")
public class SnmpMetric {
    @EmbeddedId
    private SnmpMetricKey id;

    /**
     * Boxed Double, so an absent value is stored as null rather than zero.
     */
    @Column(name = "metric_value")
    private Double metricValue;

    @Column(name = "updated_epoch")
    private Long updatedEpoch;
}
