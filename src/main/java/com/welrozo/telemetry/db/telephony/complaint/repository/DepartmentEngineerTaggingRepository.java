/*
 * Spring Data builds this repository at runtime, and it offers only the inherited CRUD operations
 * on department engineer tagging records keyed by Integer id.
 */
package com.welrozo.telemetry.db.telephony.complaint.repository;

import com.welrozo.telemetry.db.telephony.complaint.entity.DepartmentEngineerTagging;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentEngineerTaggingRepository extends CrudRepository<DepartmentEngineerTagging,Integer>{

}
