package com.welrozo.telemetry.service.main.alertHistory.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of default-data/dashboard_group.json. id is the String key of the group and is what
 * a widget's dashboardGroup holds.
 */
@Getter
@Setter
public class DashboardGroupModel {
    private String id;
    private String code;
    private String name;
    private String icon;
}
