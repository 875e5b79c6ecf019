/*
 * Persists ConferenceMailText entities and finds them by Integer id, using only CrudRepository's
 * runtime-generated implementation.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ConferenceMailText;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceMailTextRepository extends CrudRepository<ConferenceMailText, Integer> {

}
