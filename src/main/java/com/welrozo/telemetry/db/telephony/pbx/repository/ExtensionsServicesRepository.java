/*
 * Persists ExtensionsServices entities by Integer id with only the inherited CrudRepository save,
 * find and delete methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ExtensionsServices;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionsServicesRepository extends CrudRepository<ExtensionsServices, Integer> {

}
