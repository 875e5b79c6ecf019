/*
 * Spring Data CRUD repository for ACDSummary entities keyed by ACDSummaryCompositeKey, declaring
 * nothing beyond the inherited CrudRepository methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.ACDSummary;
import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ACDSummaryRepository extends CrudRepository<ACDSummary, ACDSummaryCompositeKey> {
    
}
