/*
 * Spring Data builds this repository at runtime, and it offers only the inherited CRUD operations
 * on approval view rows keyed by Integer id.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.view.ComplaintDetailApproval;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailApprovalRepository extends CrudRepository<ComplaintDetailApproval, Integer>{

	
	
}
