/*
 * Gives Spring Data CRUD access to LeadPerformance rows identified by a
 * LeadPerformanceCompositeKey, with only the inherited methods and no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.LeadPerformance;
import com.welrozo.telemetry.db.telemetry.main.key.LeadPerformanceCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeadPerformanceRepository extends CrudRepository<LeadPerformance, LeadPerformanceCompositeKey> {

}
