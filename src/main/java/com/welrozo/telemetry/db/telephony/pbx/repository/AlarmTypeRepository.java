/*
 * Looks up and persists AlarmType entities by Integer id, with no queries beyond those inherited
 * from CrudRepository.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.AlarmType;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmTypeRepository extends CrudRepository<AlarmType, Integer> {

}
