/*
 * CRUD repository for CampaignPerformance rows whose identifier is campaign name plus record
 * epoch, adding nothing to the inherited CrudRepository methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.CampaignPerformance;
import com.welrozo.telemetry.db.telemetry.main.key.CampaignPerformanceCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CampaignPerformanceRepository extends CrudRepository<CampaignPerformance, CampaignPerformanceCompositeKey>{
    
}
