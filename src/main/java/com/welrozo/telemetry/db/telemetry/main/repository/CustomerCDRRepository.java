/*
 * CRUD repository for CustomerCDR entities keyed by String, declaring no queries of its own.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.CustomerCDR;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerCDRRepository extends CrudRepository<CustomerCDR, String> {

}
