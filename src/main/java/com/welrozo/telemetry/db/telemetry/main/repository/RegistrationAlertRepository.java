/*
 * Gives Spring Data CRUD access to RegistrationAlert rows keyed by Integer, with lookups by
 * extension and status.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegistrationAlertRepository extends CrudRepository<RegistrationAlert, Integer> {

	Optional<RegistrationAlert> findByExtension(String extension);
	
	/**
	 * Returns rows whose extensionStatus is true. A row with a null status matches neither this
	 * query nor the False one below.
	 */
	List<RegistrationAlert> findByExtensionStatusTrue();
	
	List<RegistrationAlert> findByExtensionStatusFalse();

}
