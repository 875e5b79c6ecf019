/*
 * Gives JPA repository access to MonitoredField rows keyed by Long.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredField;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MonitoredFieldRepository extends JpaRepository<MonitoredField, Long> {
    /**
     * Returns only rows whose enabled flag is true.
     */
    List<MonitoredField> findByEnabledTrue();
}
