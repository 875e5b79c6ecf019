/*
 * Provides CRUD access to UcNotification rows keyed by Integer, plus a derived lookup on the
 * ucUser property.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.UcNotification;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UcNotificationRepository extends CrudRepository<UcNotification, Integer> {

    /**
     * The method name drives the query, so the parameter name does not matter; empty Optional when
     * nothing matches.
     */
    Optional<UcNotification> findByUcUser(String user);
}
