/*
 * Looks up queues by system name or by description.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.Queue;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueRepository extends CrudRepository<Queue, Integer> {
    /**
     * At most one queue may match a system name; the Optional lookup fails if several do.
     */
    Optional<Queue> findBySystemName(String systemName);
    /**
     * A description may match several queues, so a list is returned.
     */
    List<Queue> findByDescription(String description);
}
