/*
 * Gives Spring Data CRUD access to Severity rows keyed by String, with listing and lookup by
 * numeric severityLevel.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Severity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface SeverityRepository extends CrudRepository<Severity, String> {
	List<Severity> findAll();

	Optional<Severity> findBySeverityLevel(Integer severityLevel);
}
