/*
 * Repository for UserRole links between users and roles, listing links by role or by user.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRole;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleRepository extends CrudRepository<UserRole, Integer> {
	Optional<UserRole> findById(int id);
	List<UserRole> findByRole(Role role);
	List<UserRole> findByUser(User user);
	/**
	 * Returns the single link for this user and role pair, or empty if the user does not hold that
	 * role.
	 */
	Optional<UserRole> findByUserAndRole(User user, Role role);
}
