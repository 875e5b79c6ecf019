/*
 * Spring Data CRUD repository for task status entities keyed by Integer, with only the inherited
 * operations.
 */
package com.welrozo.telemetry.db.telephony.repository;

import com.welrozo.telemetry.db.telephony.entity.TaskStatus;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskStatusRepository extends CrudRepository<TaskStatus,Integer> {

}
