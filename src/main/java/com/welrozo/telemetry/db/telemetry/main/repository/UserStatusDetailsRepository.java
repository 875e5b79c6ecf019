/*
 * Spring Data CRUD repository for UserStatusDetails rows keyed by Long; it declares no extra
 * queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UserStatusDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusDetailsRepository extends CrudRepository<UserStatusDetails, Long> {

}
