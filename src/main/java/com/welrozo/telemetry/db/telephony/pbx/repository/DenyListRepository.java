/*
 * Manages DenyList entities keyed by Integer through the save, find and delete methods of
 * CrudRepository.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.DenyList;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DenyListRepository extends CrudRepository<DenyList, Integer> {

}
