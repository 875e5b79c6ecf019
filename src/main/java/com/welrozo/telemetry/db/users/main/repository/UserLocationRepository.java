/*
 * Repository for UserLocation keyed by its String UUID id; findByUsername returns every location
 * row for that user, or an empty list.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.UserLocation;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserLocationRepository extends CrudRepository<UserLocation, String>{
	List<UserLocation> findByUsername(String username);
}
