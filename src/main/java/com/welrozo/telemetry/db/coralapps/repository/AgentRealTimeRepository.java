/*
 * Reads agent real-time rows keyed by agent plus queue, either all of them in sorted order or only
 * those with one contact number.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.AgentRealTime;
import com.welrozo.telemetry.db.coralapps.key.AgentRealTimeKey;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentRealTimeRepository extends CrudRepository<AgentRealTime, AgentRealTimeKey> {
    /**
     * Spring Data derives the sort from the method name: queue name ascending, then full name
     * ascending.
     */
    List<AgentRealTime> findAllByOrderByQueueNameAscFullNameAsc();
    List<AgentRealTime> findByContactNumber(String contactNumber);
}
