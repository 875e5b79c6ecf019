/*
 * Maps one row of coralnms.layout_section_widget, placing a WidgetList entry inside a
 * LayoutSection, in the way DashboardWidget does for dashboards.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name="layout_section_widget", schema = "coralnms")
@Getter
@Setter
public class LayoutSectionWidget {
    /**
     * The database assigns this on insert, so it is null before the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Either link may be null, so a row can exist without its section or its widget.
     */
    @ManyToOne
    @JoinColumn(name="layout_section_id", nullable = true)
    private LayoutSection layoutSection;

    @ManyToOne
    @JoinColumn(name="widget_id", nullable = true)
    private WidgetList widget;
}
