/*
 * Spring Data implements this interface at runtime, and it exposes only the inherited CRUD methods
 * for complaint history entries with Integer ids.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.ComplaintHistory;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintHistoryRepository extends CrudRepository<ComplaintHistory, Integer>{

	
	
}
