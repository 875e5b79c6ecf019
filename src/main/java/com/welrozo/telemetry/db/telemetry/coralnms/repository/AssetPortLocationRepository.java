/*
 * Finds the AssetPortLocation tied to one switch port of one stack member.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.AssetPortLocation;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AssetPortLocationRepository extends CrudRepository<AssetPortLocation, Long> {

    /**
     * All three values must match; more than one matching row makes Spring Data throw instead of
     * returning an Optional.
     */
    Optional<AssetPortLocation> findBySwitchIPAndSwitchPortAndStackId(String switchIP, Integer switchPort, Integer stackId);
}
