/*
 * Manages ConferenceParticipant entities keyed by Integer; Spring Data creates the bean, so no
 * implementing class is written.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ConferenceParticipant;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceParticipantRepository extends CrudRepository<ConferenceParticipant, Integer> {

}
