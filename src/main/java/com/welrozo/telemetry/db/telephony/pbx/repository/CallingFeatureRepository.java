/*
 * Gives access to the CallingFeature type from the view package by String id through inherited
 * CrudRepository methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.CallingFeature;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallingFeatureRepository extends CrudRepository<CallingFeature, String> {

}
