package com.welrozo.telemetry.service.coralnms.dashboard.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A dashboard group with the user's dashboards in it. id is the group's String id.
 */
@Getter
@Setter
public class UserDashboardsGroupModel {

	private String id;
	private String code;
	private String icon;
	private String name;
	private UserDashboards dashboard;

}
