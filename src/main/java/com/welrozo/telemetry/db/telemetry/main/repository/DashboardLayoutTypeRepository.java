/*
 * Gives Spring Data CRUD access to DashboardLayoutType rows keyed by String, using only the
 * inherited methods and no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.DashboardLayoutType;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardLayoutTypeRepository extends CrudRepository<DashboardLayoutType, String> {
}
