/*
 * CRUD repository for BillingCDRSummary rows, identified by extension and start-day epoch through
 * BillingCDRSummaryCompositeKey, with no extra query methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.telemetry.db.telemetry.main.key.BillingCDRSummaryCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCDRSummaryRepository extends CrudRepository<BillingCDRSummary, BillingCDRSummaryCompositeKey> {

}
