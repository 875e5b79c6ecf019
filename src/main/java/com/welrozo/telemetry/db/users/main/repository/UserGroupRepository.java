/*
 * Lists UserGroup rows by their users or group value; because UserGroup.setValues defaults both to
 * 1 on insert, rows saved without them match a lookup for 1.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.UserGroup;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserGroupRepository extends CrudRepository<UserGroup, Integer> {
	List<UserGroup> findByUsers(Long users);
	List<UserGroup> findByGroup(Long group);
}
