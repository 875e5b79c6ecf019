/*
 * Spring Data JPA repository for SubscriberAlertHistory rows keyed by Long, with a single lookup
 * by uuid.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SubscriberAlertHistory;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SubscriberAlertHistoryRepository extends JpaRepository<SubscriberAlertHistory, Long> {
	
	/**
	 * Returns empty when no row has the uuid; more than one match throws.
	 */
	Optional<SubscriberAlertHistory> findByUuid(String uuid);
}
