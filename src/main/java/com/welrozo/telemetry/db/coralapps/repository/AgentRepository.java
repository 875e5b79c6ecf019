/*
 * Looks up agents by their String key or by name.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.Agent;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentRepository extends CrudRepository<Agent, String> {
    /**
     * Redeclares findAll to return a List instead of the Iterable CrudRepository declares.
     */
    @Override
    List<Agent> findAll();
    /**
     * Empty Optional when no agent has the name; the call fails if several do.
     */
    Optional<Agent> findByName(String name);
}
