/*
 * Spring Data JPA repository for SubscriberAlertCurrent rows keyed by Long, with one lookup by
 * subscriber and service.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SubscriberAlertCurrent;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SubscriberAlertCurrentRepository extends JpaRepository<SubscriberAlertCurrent, Long> {

    /**
     * Derived query matching both fields; it returns empty when no row matches and throws if more
     * than one does.
     */
    Optional<SubscriberAlertCurrent> findBySubscriberNumberAndService(String subscriberNumber, String service);
}
