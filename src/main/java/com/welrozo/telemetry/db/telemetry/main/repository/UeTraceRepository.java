/*
 * Spring Data CRUD repository for UeTrace rows whose id is a UUID; it declares no extra queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UeTrace;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UeTraceRepository extends CrudRepository<UeTrace, UUID> {
	
}
