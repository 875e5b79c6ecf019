/*
 * Gives Spring Data CRUD access to DashboardGroup rows keyed by a String id.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.DashboardGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface DashboardGroupRepository extends CrudRepository<DashboardGroup, String> {
    Optional<DashboardGroup> findById(String id);

    /**
     * Returns every row as a List instead of the inherited Iterable.
     */
    List<DashboardGroup> findAll();
}
