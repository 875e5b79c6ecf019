/*
 * Reads ExtensionFeature records from the view package by String id through inherited
 * CrudRepository methods alone.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ExtensionFeature;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionFeatureRepository extends CrudRepository<ExtensionFeature, String> {

}
