/*
 * Maps one row of coralnms.dashboard_widget, which places a WidgetList entry on a Dashboard
 * through two foreign keys, with Lombok supplying the getters and setters.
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
@Table(name="dashboard_widget", schema = "coralnms")
@Getter
@Setter
public class DashboardWidget {
    /**
     * The database assigns this on insert, so it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Both links are declared nullable, so a row can be saved without its dashboard or its widget.
     */
    @ManyToOne
    @JoinColumn(name="dashboard_id", nullable = true)
    private Dashboard dashboard;

    @ManyToOne
    @JoinColumn(name="widget_id", nullable = true)
    private WidgetList widget;
}
