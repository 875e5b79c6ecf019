/*
 * Spring Data CRUD repository for WAns rows keyed by Long, with no custom queries.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.WAns;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WAnsRepository extends CrudRepository<WAns, Long> {
}
