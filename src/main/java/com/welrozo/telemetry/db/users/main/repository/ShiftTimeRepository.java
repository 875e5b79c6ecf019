/*
 * Exposes only the inherited CrudRepository operations (save, find, count, delete) for ShiftTime
 * keyed by Integer.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.ShiftTime;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ShiftTimeRepository extends CrudRepository<ShiftTime, Integer> {
	
}
