/*
 * Persists GatewayMaster entities by Integer id and finds one by its gwCode property.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.GatewayMaster;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GatewayMasterRepository extends CrudRepository<GatewayMaster, Integer> {
    /**
     * Returns an empty Optional when no gateway has this code; several matches make Spring Data
     * throw.
     */
    Optional<GatewayMaster> findByGwCode(String gwCode);
}
