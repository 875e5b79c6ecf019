/*
 * Saves and loads DidMapping entities by Integer id with the generic CrudRepository operations
 * only.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.DidMapping;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DidMappingRepository extends CrudRepository<DidMapping, Integer> {

}
