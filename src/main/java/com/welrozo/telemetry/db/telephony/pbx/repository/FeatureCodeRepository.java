/*
 * Gives CRUD access to FeatureCode entities keyed by Long, so findById and deleteById take Long
 * ids.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.FeatureCode;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FeatureCodeRepository extends CrudRepository<FeatureCode, Long> {

}
