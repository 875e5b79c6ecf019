/*
 * Repository for UserShift assignments, listing them by one route, several routes, a user's String
 * id, or a shift id; each lookup returns an empty list when nothing matches.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.UserShift;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserShiftRepository extends CrudRepository<UserShift, Integer> {
	public List<UserShift> findByRouteId(Integer routeId);
	public List<UserShift> findByRouteIdIn(List<Integer> routeId);
	public List<UserShift> findByUserId(String userId);
	public List<UserShift> findByShiftId(Integer shiftId);
}
