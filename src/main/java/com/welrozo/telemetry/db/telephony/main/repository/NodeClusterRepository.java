/*
 * Spring Data CRUD repository for NodeCluster entities with Long ids, adding no query methods of
 * its own.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.NodeCluster;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeClusterRepository extends CrudRepository<NodeCluster, Long> {
}
