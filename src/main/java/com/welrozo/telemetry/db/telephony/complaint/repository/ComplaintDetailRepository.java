/*
 * Spring Data builds this repository at runtime, and it gives standard CRUD access to complaint
 * detail rows keyed by Integer id.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.ComplaintDetail;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailRepository extends CrudRepository<ComplaintDetail, Integer>{

	
	
}
