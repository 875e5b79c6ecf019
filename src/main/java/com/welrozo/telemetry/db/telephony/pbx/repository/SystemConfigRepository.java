/*
 * Spring Data CRUD repository for system configuration entities keyed by Integer, with only
 * inherited operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.SystemConfig;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SystemConfigRepository extends CrudRepository<SystemConfig,Integer> {
}
