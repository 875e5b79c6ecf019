/*
 * Spring Data implements this at runtime, giving generic CRUD calls for CountNotification keyed by
 * a String id.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.CountNotification;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CountNotificationRepository extends CrudRepository<CountNotification, String> {
}
