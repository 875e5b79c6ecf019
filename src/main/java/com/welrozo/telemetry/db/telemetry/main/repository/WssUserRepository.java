/*
 * Spring Data CRUD repository for WssUsers rows keyed by Integer, with a lookup by user value.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.WssUsers;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WssUserRepository extends CrudRepository<WssUsers, Integer> {

    /**
     * Matches the userValue property; returns empty when no user matches.
     */
    Optional<WssUsers> findByUserValue(String code);
}
