/*
 * Reads tier rows, which link agents to queues.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.Tiers;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TiersRepository extends CrudRepository<Tiers, Integer> {

    /**
     * Returns every tier row for the agent, or an empty list if there are none.
     */
    List<Tiers> findByAgent(String agent);
    
}
