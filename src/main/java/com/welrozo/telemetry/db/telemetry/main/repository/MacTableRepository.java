/*
 * Gives Spring Data CRUD access to MacTable rows keyed by String, with no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.MacTable;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MacTableRepository extends CrudRepository<MacTable, String> {
}
