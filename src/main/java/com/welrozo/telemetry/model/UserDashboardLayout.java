package com.welrozo.telemetry.model;

import com.welrozo.telemetry.service.coralnms.dashboard.model.DashboardLayout;

import lombok.Getter;
import lombok.Setter;

/**
 * This class will have the user's custom dashboard layout object and the default dashboard layout
 */
@Getter
@Setter
public class UserDashboardLayout {
	
	/**
	 * Untyped, so the custom layout is carried without a fixed structure.
	 */
	private Object customLayout;
	
	private DashboardLayout defaultLayout;

}
