/*
 * Loads and saves system configuration rows keyed by Integer, with no custom queries.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.SystemConfiguration;

import org.springframework.data.repository.CrudRepository;

public interface SystemConfigurationRepository extends CrudRepository<SystemConfiguration, Integer> {

}
