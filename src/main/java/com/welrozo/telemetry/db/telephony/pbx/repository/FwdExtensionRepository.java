/*
 * Manages FwdExtension entities keyed by Integer through CrudRepository's save, find and delete
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.FwdExtension;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FwdExtensionRepository extends CrudRepository<FwdExtension, Integer> {

}
