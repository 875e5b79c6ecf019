/*
 * Repository for UserRoleMenu rows, which link a user, role and menu. Lookups take the linked
 * entity itself and match it by identifier.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.Menu;
import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRoleMenu;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleMenuRepository extends CrudRepository<UserRoleMenu, Integer> {
	Optional<UserRoleMenu> findById(int id);

	List<UserRoleMenu> findByRole(Role role);

	List<UserRoleMenu> findByUser(User user);

	List<UserRoleMenu> findByMenu(Menu menu);
	
	/**
	 * Collects the entries for several roles in one query, for example all menu grants across
	 * every role a user holds.
	 */
	List<UserRoleMenu> findAllByRoleIn(List<Role> role);

}
