/*
 * Manages HmsConfiguration entities keyed by Integer, relying only on inherited CrudRepository
 * methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.HmsConfiguration;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HmsConfigurationRepository extends CrudRepository<HmsConfiguration, Integer> {

}
