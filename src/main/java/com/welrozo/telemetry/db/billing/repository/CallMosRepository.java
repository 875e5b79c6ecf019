/*
 * Provides CRUD access to CallMos rows keyed by Integer, plus a lookup by call id.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.CallMos;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallMosRepository extends CrudRepository<CallMos, Integer> {

    /**
     * The query is derived from the method name and returns an empty Optional when no row matches.
     */
    Optional<CallMos> findByCallId(String callId);
}
