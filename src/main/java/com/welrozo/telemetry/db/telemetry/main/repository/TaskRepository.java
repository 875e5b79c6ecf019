/*
 * Spring Data CRUD repository for Task rows keyed by Integer, with a lookup by alert uuid.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Task;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskRepository extends CrudRepository<Task, Integer> {
	
	/**
	 * Returns a List in place of CrudRepository's Iterable.
	 */
	@Override
	List<Task> findAll();
	
	/**
	 * Derived from the alertUuId property; it returns every matching task.
	 */
	List<Task> findByAlertUuId(String alertUuId);
	
}
