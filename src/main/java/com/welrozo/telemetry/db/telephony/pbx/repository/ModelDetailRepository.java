/*
 * Persists and reads ModelDetail entities by Integer id through the generic CrudRepository
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ModelDetail;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModelDetailRepository extends CrudRepository<ModelDetail, Integer> {

}
