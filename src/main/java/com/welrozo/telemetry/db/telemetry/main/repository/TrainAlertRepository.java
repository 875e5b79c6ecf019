/*
 * Spring Data CRUD repository for TrainAlert rows keyed by Integer; it declares no extra queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.TrainAlert;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainAlertRepository extends CrudRepository<TrainAlert, Integer> {
	
}
