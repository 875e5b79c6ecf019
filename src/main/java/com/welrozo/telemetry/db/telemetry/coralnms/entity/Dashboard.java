package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A dashboard that DashboardWidget rows link widgets to, through dashboard_widget.dashboard_id.
 */
@Entity
@Table(name = "dashboard", schema = "coralnms")
@Getter
@Setter
public class Dashboard {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
}
