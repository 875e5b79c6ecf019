/*
 * Spring Data CRUD repository for Menu keyed by Integer, with a findById(int) overload returning
 * Optional and findByMenuSubGroup listing the menus that belong to a given MenuSubGroup.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.Menu;
import com.welrozo.telemetry.db.users.main.entity.MenuSubGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MenuRepository extends CrudRepository<Menu, Integer>{
	Optional<Menu> findById(int id);
	List<Menu> findByMenuSubGroup(MenuSubGroup menuSubGroup);
}
