/*
 * Gives Spring Data CRUD access to EscalationDetails rows keyed by Integer, using only the
 * inherited methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.EscalationDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EscalationDetailsRepository extends CrudRepository<EscalationDetails, Integer> {
	
}
