/*
 * Provides only the inherited CrudRepository operations for dispositions, keyed by Integer, with
 * no custom finders.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.Disposition;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DispositionRepository extends CrudRepository<Disposition, Integer> {
}
