/*
 * Spring Data repository for Dashboard entities keyed by Integer; findAll is narrowed to return a
 * List instead of an Iterable.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Dashboard;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardRepository extends CrudRepository<Dashboard, Integer> {

    @Override
    List<Dashboard> findAll();

}
