/*
 * Spring Data CRUD repository for UserRouteHistory rows keyed by Integer; it declares no extra
 * queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UserRouteHistory;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRouteHistoryRepository extends CrudRepository<UserRouteHistory, Integer> {
	
}
