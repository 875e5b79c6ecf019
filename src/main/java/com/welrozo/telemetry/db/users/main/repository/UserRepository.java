/*
 * Repository for User: single-row lookups by id, key value, IP address or username return
 * Optional, while lookups by contact number or area return lists. A paged findAll takes a JPA
 * Specification, and deleteById(int) adds a primitive overload of the inherited Integer method.
 */
package com.welrozo.telemetry.db.users.main.repository;

import com.welrozo.telemetry.db.users.main.entity.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends CrudRepository<User, Integer> {
	Optional<User> findById(int id);
	Optional<User> findByKeyValue(String keyValue);
	Optional<User> findByIpAddress(String ipAddress);
	Optional<User> findByUsername(String username);
	List<User> findByContactNo(String contactNo);
	void deleteById(int id);
	Page<User> findAll(Specification spec, Pageable pageable);
	List<User> findByAreaId(Integer areaId);
	/**
	 * Matches users whose areaId equals any value in the given list, replacing one findByAreaId
	 * call per area with a single query.
	 */
	List<User> findByAreaIdIn(List<Integer> areaId);
}
