package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A group that dashboards are listed under. Rows are seeded from default-data/dashboard_group.json;
 * a widget's dashboardGroup holds the id of its group.
 */
@Getter
@Setter
@Entity
@Table(name = "dashboard_group")
public class DashboardGroup {

    /**
     * Taken from the file, not generated, so the caller must set it before saving.
     */
    @Id
    private String id;

    private String code;

    private String name;

    private String icon;
}
