/*
 * Persists ConferenceSettings by Integer id, exposing just the standard CrudRepository operations
 * to injecting services.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ConferenceSettings;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceSettingsRepository extends CrudRepository<ConferenceSettings, Integer> {

}
