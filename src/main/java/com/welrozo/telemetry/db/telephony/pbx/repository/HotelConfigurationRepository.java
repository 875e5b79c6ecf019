/*
 * Persists and reads HotelConfiguration entities by Integer id via inherited CrudRepository
 * operations alone.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.HotelConfiguration;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HotelConfigurationRepository extends CrudRepository<HotelConfiguration, Integer> {

}
