/*
 * Gives String-keyed CrudRepository access to the ExtensionRegistrationView type from the entity
 * view package.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ExtensionRegistrationView;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionRegistrationRepository extends CrudRepository<ExtensionRegistrationView, String> {

}
