/*
 * Stores and loads AlarmDetail entities by Integer id through the save, find and delete methods
 * CrudRepository inherits.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.AlarmDetail;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmDetailRepository extends CrudRepository<AlarmDetail, Integer> {

}
