/*
 * Spring Data CRUD repository for UcUserDetails rows keyed by Long, with no extra queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UcUserDetails;

import org.springframework.data.repository.CrudRepository;

public interface UcUserDetailsRepository extends CrudRepository<UcUserDetails, Long> {
}
