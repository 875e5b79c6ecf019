/*
 * Reads SCADAAssetOld rows by switch port and stack, or by node id.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAssetOld;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SCADAAssetOldRepository extends CrudRepository<SCADAAssetOld, Long> {

    @Override
    List<SCADAAssetOld> findAll();
    /**
     * Returns a list, since several assets may share one port and stack.
     */
    List<SCADAAssetOld> findBySwitchIPAndSwitchPortAndStackId(String switchIP, Integer switchPort, Integer stackId);
    /**
     * Optional single result; more than one asset on a node makes Spring Data throw.
     */
    Optional<SCADAAssetOld> findByNodeId(Integer nodeId);
}
