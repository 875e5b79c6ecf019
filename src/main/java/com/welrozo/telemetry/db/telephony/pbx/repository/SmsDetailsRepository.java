/*
 * Spring Data CRUD repository that SmsDetailsService uses to persist decoded SMS records keyed by
 * Integer.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.SmsDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SmsDetailsRepository extends CrudRepository<SmsDetails,Integer> {
}
