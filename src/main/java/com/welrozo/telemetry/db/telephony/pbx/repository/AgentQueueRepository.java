/*
 * Gives CRUD access to AgentQueue entities by Integer id; Spring Data supplies the implementation
 * at runtime.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.AgentQueue;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentQueueRepository extends CrudRepository<AgentQueue, Integer> {

}
