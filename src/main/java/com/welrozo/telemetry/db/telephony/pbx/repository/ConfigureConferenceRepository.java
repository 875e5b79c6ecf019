/*
 * Manages ConfigureConference entities keyed by Integer, with no methods beyond those
 * CrudRepository declares.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ConfigureConference;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfigureConferenceRepository extends CrudRepository<ConfigureConference, Integer> {

}
