/*
 * Gives Spring Data CRUD access to EventActitvityLogs rows keyed by Integer, using only the
 * inherited methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.EventActitvityLogs;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventActitvityLogsRepository extends CrudRepository<EventActitvityLogs, Integer> {

}
