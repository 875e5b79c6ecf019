/*
 * Spring Data implements this interface at runtime, so findAll and related reads return only the
 * rows that the engineer entity's query selects.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.view.ComplaintDetailEngineer;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailEngineerRepository extends CrudRepository<ComplaintDetailEngineer, Integer>{

	
	
}
