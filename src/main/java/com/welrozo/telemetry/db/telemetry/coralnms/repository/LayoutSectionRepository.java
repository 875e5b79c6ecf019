/*
 * Reads LayoutSection rows, either all of them or those of one widget in display order.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.LayoutSection;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface LayoutSectionRepository extends CrudRepository<LayoutSection, Integer> {

    @Override
    List<LayoutSection> findAll();
    /**
     * Sorted by section, then sectionSequence; e.g. (2,1), (1,2), (1,1) come back as (1,1), (1,2),
     * (2,1).
     */
    List<LayoutSection> findByWidgetOrderBySectionAscSectionSequenceAsc(WidgetList widgetList);

}
