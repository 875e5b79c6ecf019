/*
 * Repository for Role with lookups by int id, description and short code; each returns Optional,
 * and if more than one row matches, Spring Data throws rather than picking one.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.Role;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RoleRepository extends CrudRepository<Role, Integer> {
	Optional<Role> findById(int id);
	Optional<Role> findByDescription(String description);
	Optional<Role> findByShortCode(String shortCode);
}
