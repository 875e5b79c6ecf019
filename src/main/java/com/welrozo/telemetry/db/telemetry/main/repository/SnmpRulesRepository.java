/*
 * Gives Spring Data CRUD access to SnmpRules rows keyed by String, listed by priority.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpRules;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SnmpRulesRepository extends CrudRepository<SnmpRules, String> {

    /**
     * Returns every rule with the highest rulePriority first.
     */
    List<SnmpRules> findAllByOrderByRulePriorityDesc();
}
