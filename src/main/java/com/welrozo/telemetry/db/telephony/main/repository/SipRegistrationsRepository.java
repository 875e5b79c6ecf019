/*
 * JpaRepository for SipRegistrations entities keyed by String.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SipRegistrationsRepository extends JpaRepository<SipRegistrations, String> {

    /**
     * Derived query on the sipUser property. The argument, although named extension, is compared
     * to sipUser.
     */
    boolean existsBySipUser(String extension);

}
