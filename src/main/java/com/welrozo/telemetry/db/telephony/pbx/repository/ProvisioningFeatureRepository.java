/*
 * Read access to the ProvisioningFeature entity from the view package through inherited CRUD
 * operations, keyed by a String id.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ProvisioningFeature;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProvisioningFeatureRepository extends CrudRepository<ProvisioningFeature,String> {
}
