/*
 * Reads operator queue call rows by their String key, through inherited CrudRepository methods
 * only.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.OperatorQueueCall;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorQueueCallRepository  extends CrudRepository<OperatorQueueCall, String> {
}
