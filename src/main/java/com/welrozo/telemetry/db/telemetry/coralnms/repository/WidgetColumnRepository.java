/*
 * Spring Data repository for WidgetColumn entities keyed by Integer, with findAll returning a
 * List.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetColumn;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface WidgetColumnRepository extends CrudRepository<WidgetColumn, Integer> {

    @Override
    List<WidgetColumn> findAll();
}
