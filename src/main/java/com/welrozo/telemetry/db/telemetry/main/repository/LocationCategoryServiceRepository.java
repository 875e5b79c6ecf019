/*
 * Gives Spring Data CRUD access to LocationCategoryService rows keyed by Long, using only the
 * inherited methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.LocationCategoryService;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationCategoryServiceRepository extends CrudRepository<LocationCategoryService, Long> {

}
