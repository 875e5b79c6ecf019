/*
 * CRUD repository for AgentPerformance rows, identified by agent name plus record epoch through
 * AgentPerformanceCompositeKey, with no custom queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AgentPerformance;
import com.welrozo.telemetry.db.telemetry.main.key.AgentPerformanceCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentPerformanceRepository extends CrudRepository<AgentPerformance, AgentPerformanceCompositeKey> {
 
}
