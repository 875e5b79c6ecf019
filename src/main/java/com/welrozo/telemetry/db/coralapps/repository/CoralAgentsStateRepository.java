/*
 * Reads coral_agents_state rows in batches for syncing, or by name.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.CoralAgentsState;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CoralAgentsStateRepository extends CrudRepository<CoralAgentsState, Integer> {
    /**
     * Takes no argument; COALESCE turns a NULL isdatasynced into 0, so such rows are returned too,
     * at most 100 per call in ascending id order.
     */
    @Query(value = "SELECT * FROM coral_agents_state WHERE COALESCE(isdatasynced, 0) = 0 ORDER BY id LIMIT 100", nativeQuery = true)
    List<CoralAgentsState> findByIsDataSynced();
    public List<CoralAgentsState> findByName(String name);
}
