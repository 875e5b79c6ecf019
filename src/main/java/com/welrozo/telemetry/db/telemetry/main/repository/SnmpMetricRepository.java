/*
 * Gives JPA repository access to SnmpMetric rows identified by SnmpMetricKey, with lookups on
 * fields inside that key.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpMetric;
import com.welrozo.telemetry.db.telemetry.main.key.SnmpMetricKey;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SnmpMetricRepository extends JpaRepository<SnmpMetric, SnmpMetricKey> {
    
    List<SnmpMetric> findByIdDeviceIp(String deviceIp);
    
    /**
     * The Id prefix reaches deviceIp and metricName inside the key, so both together pin a single
     * row.
     */
    Optional<SnmpMetric> findByIdDeviceIpAndIdMetricName(String deviceIp, String metricName);
}
