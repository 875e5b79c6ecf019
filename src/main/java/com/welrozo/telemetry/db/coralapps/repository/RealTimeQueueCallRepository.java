/*
 * Reads the per-queue waiting-call counts, keyed by queue name, through inherited CrudRepository
 * methods.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.RealTimeQueueCall;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RealTimeQueueCallRepository extends CrudRepository<RealTimeQueueCall, String> {
}
