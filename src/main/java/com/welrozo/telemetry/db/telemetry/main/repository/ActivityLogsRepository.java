/*
 * Plain CRUD repository for ActivityLogs with an Integer identifier and no added query methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.ActivityLogs;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityLogsRepository extends CrudRepository<ActivityLogs, Integer> {

}
