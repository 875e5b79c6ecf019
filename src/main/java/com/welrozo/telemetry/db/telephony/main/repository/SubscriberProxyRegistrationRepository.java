/*
 * JpaRepository for SubscriberProxyRegistration entities with Integer ids.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.SubscriberProxyRegistration;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SubscriberProxyRegistrationRepository extends JpaRepository<SubscriberProxyRegistration, Integer> {
    /**
     * Derived exists query that is true when any row's username equals the argument, and false
     * when none does.
     */
    boolean existsByUsername(String username);
}
