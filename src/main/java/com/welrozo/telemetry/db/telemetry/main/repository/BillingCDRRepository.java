/*
 * JpaRepository for BillingCDR keyed by Long, which adds paging, flush and batch methods, plus a
 * lookup by uuid that returns an Optional.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDR;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCDRRepository extends JpaRepository<BillingCDR, Long> {
    
    Optional<BillingCDR> findByUuid(String uuid);
}
