package com.welrozo.telemetry.service.coralnms.dashboard.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One dashboard offered to a user. widgetId is the code of the dashboard widget and dashboardType
 * the code of its widget type.
 */
@Getter
@Setter
public class Dashboard {

	private String widgetId;
	private String dashboardType;
	private String dashboardName;
	private String chartType;

}
