/*
 * Gives Spring Data CRUD access to QueuePerformance rows identified by a
 * QueuePerformanceCompositeKey.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.telemetry.db.telemetry.main.key.QueuePerformanceCompositeKey;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueuePerformanceRepository extends CrudRepository<QueuePerformance, QueuePerformanceCompositeKey> {
	/**
	 * The long name reaches into the embedded key. Both the key's callDirection and its
	 * recordEpoch must equal the arguments exactly.
	 */
	List<QueuePerformance> findByQueuePerformanceCompositeKeyCallDirectionAndQueuePerformanceCompositeKeyRecordEpoch(String callDirection, Long unixTimestampHour);
}
