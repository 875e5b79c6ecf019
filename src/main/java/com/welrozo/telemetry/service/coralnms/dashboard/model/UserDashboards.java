package com.welrozo.telemetry.service.coralnms.dashboard.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The dashboards one user may open. dashboards stays null until the caller sets a list.
 */
@Getter
@Setter
public class UserDashboards {

	private String userName;
	private Boolean isAdmin;
	private List<Dashboard> dashboards;

}
