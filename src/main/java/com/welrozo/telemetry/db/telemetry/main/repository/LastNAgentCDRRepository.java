/*
 * Gives Spring Data CRUD access to LastNAgentCDR rows keyed by String.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.LastNAgentCDR;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LastNAgentCDRRepository extends CrudRepository<LastNAgentCDR, String> {
	
	/**
	 * Matches agentName and recordGroup. The second argument binds to recordGroup by position,
	 * whatever its name. Results are sorted by ascending startTime.
	 */
	List<LastNAgentCDR> findByAgentNameAndRecordGroupOrderByStartTime(String name, String contextCode);
}
