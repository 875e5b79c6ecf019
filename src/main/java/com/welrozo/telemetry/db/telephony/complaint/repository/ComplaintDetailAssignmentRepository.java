/*
 * Spring Data implements this interface at runtime, and it exposes only the inherited CRUD methods
 * for assignment view rows with Integer ids.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.view.ComplaintDetailAssignment;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailAssignmentRepository extends CrudRepository<ComplaintDetailAssignment, Integer>{

	
	
}
