/*
 * Spring Data CRUD repository for the UCFeature entity in the view package, keyed by a String id.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.UCFeature;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UCFeatureRepository extends CrudRepository<UCFeature,String> {
}
