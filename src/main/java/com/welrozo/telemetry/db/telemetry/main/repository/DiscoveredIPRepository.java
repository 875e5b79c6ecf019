/*
 * Gives Spring Data CRUD access to DiscoveredIP rows keyed by String, with two lookups by
 * ipAddress.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.DiscoveredIP;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DiscoveredIPRepository extends CrudRepository<DiscoveredIP, String> {
	Optional<DiscoveredIP> findByIpAddress(String ipAddress);
	/**
	 * Checks whether the address is present without loading the entity, unlike findByIpAddress.
	 */
	boolean existsByIpAddress(String ipAddress);
}
