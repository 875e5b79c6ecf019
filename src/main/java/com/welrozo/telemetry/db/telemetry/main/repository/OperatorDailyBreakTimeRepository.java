/*
 * Gives Spring Data CRUD access to OperatorDailyBreakTime rows identified by an
 * ACDSummaryCompositeKey, so ids are built with that key type.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorDailyBreakTimeRepository extends CrudRepository<OperatorDailyBreakTime, ACDSummaryCompositeKey> {
}
