/*
 * Stores and reads FeatureCodeHistory entities keyed by Integer through inherited CrudRepository
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.FeatureCodeHistory;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FeatureCodeHistoryRepository extends CrudRepository<FeatureCodeHistory, Integer> {

}
