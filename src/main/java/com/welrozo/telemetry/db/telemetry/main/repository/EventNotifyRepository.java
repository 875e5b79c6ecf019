/*
 * Gives Spring Data CRUD access to EventNotify rows keyed by Integer, with only inherited methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.EventNotify;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventNotifyRepository extends CrudRepository<EventNotify, Integer> {
	
}
