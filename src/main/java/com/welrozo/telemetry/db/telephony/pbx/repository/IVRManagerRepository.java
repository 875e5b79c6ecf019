/*
 * Stores, loads and deletes IVRManager entities by Integer id via CrudRepository's inherited
 * methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.IVRManager;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IVRManagerRepository extends CrudRepository<IVRManager, Integer> {

}
