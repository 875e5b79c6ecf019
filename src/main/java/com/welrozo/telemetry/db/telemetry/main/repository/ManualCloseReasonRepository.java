/*
 * Gives Spring Data CRUD access to ManualCloseReason rows keyed by String, using only the
 * inherited methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.ManualCloseReason;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ManualCloseReasonRepository extends CrudRepository<ManualCloseReason, String> {

}
