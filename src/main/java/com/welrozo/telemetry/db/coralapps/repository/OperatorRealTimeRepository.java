/*
 * Reads operator real-time rows keyed by Long, either all sorted or by contact number.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.OperatorRealTime;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorRealTimeRepository extends CrudRepository<OperatorRealTime, Long> {
    /**
     * Sorts only by queue name ascending, so rows within one queue have no set order.
     */
    List<OperatorRealTime> findAllByOrderByQueueNameAsc();
    List<OperatorRealTime> findByContactNumber(String contactNumber);
}
