/*
 * Persists DistortionFile entities keyed by Integer; the interface adds nothing to the inherited
 * CrudRepository methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.DistortionFile;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DistortionFileRepository extends CrudRepository<DistortionFile, Integer> {
}
