/*
 * Spring Data CRUD repository for TaskDetails rows keyed by Integer; it adds no queries of its
 * own.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.TaskDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskDetailsRepository extends CrudRepository<TaskDetails, Integer> {
	
}
