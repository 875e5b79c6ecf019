/*
 * Spring Data CRUD repository for SystemHealthRule rows, whose id is a String, with a lookup by
 * code.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SystemHealthRule;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SystemHealthRuleRepository extends CrudRepository<SystemHealthRule, String> {

    /**
     * Empty when no rule has the code; several matches throw.
     */
    Optional<SystemHealthRule> findByCode(String code);
}
