/*
 * Spring Data repository for UserCoordinate rows keyed by Integer, with lookups by username and
 * extension number and a native query for emergencies.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserCoordinateRepository extends CrudRepository<UserCoordinate, Integer> {
	
	/**
	 * Answers whether any row has the username without loading it.
	 */
	boolean existsByUsername(String username);
	
	/**
	 * Returns a List, because several rows may share a username.
	 */
	List<UserCoordinate> findByUsername(String username);
	
	/**
	 * Derived from the extensionNumber property; the parameter's name plays no part.
	 */
	List<UserCoordinate> findByExtensionNumber(String extension);
	
	@Override
	List<UserCoordinate> findAll();
	/**
	 * Keeps only rows whose emergency_status is neither null nor empty.
	 */
	@Query(value = "select * from public.user_coordinate where emergency_status is not NULL and emergency_status <> ''", nativeQuery = true)
	List<UserCoordinate> getALLEmergency();
}
