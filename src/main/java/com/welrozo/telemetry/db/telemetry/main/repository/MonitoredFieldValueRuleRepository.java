/*
 * Gives JPA repository access to MonitoredFieldValueRule rows keyed by Long, plus a lookup by
 * field.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredFieldValueRule;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MonitoredFieldValueRuleRepository extends JpaRepository<MonitoredFieldValueRule, Long> {
    /**
     * Matches the entity's field property against the argument, which binds by position whatever
     * its name.
     */
    List<MonitoredFieldValueRule> findByField(String fieldName);
}
