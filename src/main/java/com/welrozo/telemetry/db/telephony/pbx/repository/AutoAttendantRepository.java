/*
 * Manages AutoAttendant entities keyed by Integer; callers inject it and use the inherited save,
 * findById and delete.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.AutoAttendant;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AutoAttendantRepository extends CrudRepository<AutoAttendant, Integer> {

}
