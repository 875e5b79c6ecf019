/*
 * Gives Spring Data CRUD access to PACDR rows keyed by String, with no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.PACDR;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PACDRRepository extends CrudRepository<PACDR, String> {

}
