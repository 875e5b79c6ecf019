/*
 * Reads LayoutSectionWidget links, either all of them or those belonging to one LayoutSection,
 * matched through the association's identifier.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.LayoutSection;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.LayoutSectionWidget;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface LayoutSectionWidgetRepository extends CrudRepository<LayoutSectionWidget, Integer>  {

    @Override
    List<LayoutSectionWidget> findAll();

    /**
     * Returns an empty list when the section has no widgets.
     */
    List<LayoutSectionWidget> findByLayoutSection(LayoutSection layoutSection);
}
