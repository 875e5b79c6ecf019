/*
 * Embeddable key of a device IP string and a metric name, giving one row per metric per device
 * address, with no timestamp part.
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
public class SnmpMetricKey implements Serializable {
    
    @Column(name = "device_ip")	
    private String deviceIp;

    @Column(name = "metric_name")
    private String metricName;
}
