/*
 * Stores and loads GroupMaster entities by Integer id through the generic CrudRepository
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.GroupMaster;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupMasterRepository extends CrudRepository<GroupMaster, Integer> {

}
