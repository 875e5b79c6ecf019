/*
 * Gives Spring Data CRUD access to Imei rows keyed by String, with no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Imei;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IMEIRepository extends CrudRepository<Imei, String> {
}
