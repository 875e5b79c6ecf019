/*
 * Gives Spring Data CRUD access to Preference rows keyed by String, with no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Preference;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreferenceRepository extends CrudRepository<Preference, String> {

}
