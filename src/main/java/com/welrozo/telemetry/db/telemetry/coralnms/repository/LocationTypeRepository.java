/*
 * Plain CRUD access to LocationType entities keyed by String, using only the inherited Spring Data
 * methods.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.LocationType;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationTypeRepository extends CrudRepository<LocationType, String> {

}
