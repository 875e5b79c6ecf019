/*
 * Gives JPA access to ChannelForBillingCdr rows keyed by String and selects the ones not yet
 * marked as synced.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.ChannelForBillingCdr;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelForBillingCdrRepository extends JpaRepository<ChannelForBillingCdr, String> {

    /**
     * A null flag is treated like 0, so rows that were never flagged are included; the list has no
     * limit and no ordering.
     */
    @Query("SELECT c FROM ChannelForBillingCdr c WHERE c.isdatasynced IS NULL OR c.isdatasynced = 0")
    List<ChannelForBillingCdr> findAllDataForSynced();
}
