/*
 * Gives uploaded lead data rows the inherited CrudRepository operations, keyed by Long, with no
 * custom queries.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.UploadLeadData;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UploadLeadDataRepository extends CrudRepository<UploadLeadData, Long> {
}
