/*
 * Gives Spring Data CRUD access to ExtensionStatus rows keyed by String, using only the inherited
 * methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.ExtensionStatus;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionStatusRepository extends CrudRepository<ExtensionStatus, String> {

	
}
