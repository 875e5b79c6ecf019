/*
 * Repository for UserDepartment that lists rows by an exact username or department value; each
 * lookup returns an empty list when nothing matches.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.UserDepartment;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDepartmentRepository extends CrudRepository<UserDepartment, Integer> {

	List<UserDepartment> findByUsername(String username);

	List<UserDepartment> findByDepartment(String department);

}
