/*
 * Gives Spring Data CRUD access to Registration rows keyed by String, with listings by server code
 * or IP address.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Registration;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface RegistrationRepository extends CrudRepository<Registration, String> {

	List<Registration> findAll();
	
	List<Registration> findByServerCodeOrderByStatus(String servercode);

	/**
	 * Sorts by status, then by extension within equal status, both ascending.
	 */
	List<Registration> findByIpAddressOrderByStatusAscExtensionAsc(String ipAddress);
	
}
