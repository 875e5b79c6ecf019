/*
 * Repository for SIP registration entities keyed by a String id, with lookup by SIP user and a
 * List-returning findAll.
 */
package com.welrozo.telemetry.db.telephony.repository;

import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SipRegistrationRepository extends CrudRepository<SipRegistrations,String> {
     /**
      * The match on sipUser comes back as an Optional, and more than one matching row throws an
      * exception.
      */
     Optional<SipRegistrations> findBySipUser(String sipUser);
     @Override
     List<SipRegistrations> findAll();


}
