/*
 * Spring Data repository for WidgetAction entities keyed by Integer, with findAll returning a
 * List.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetAction;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface WidgetActionRepository extends CrudRepository<WidgetAction, Integer> {

    @Override
    List<WidgetAction> findAll();
}
