/*
 * Gives CRUD access to ExtGroupMaster entities by Integer id via the methods CrudRepository
 * provides.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ExtGroupMaster;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtGroupMasterRepository extends CrudRepository<ExtGroupMaster, Integer> {

}
