package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One widget placeholder of a dashboard layout file. id may carry "$$" where the dashboard's
 * widget prefix goes; once resolved, id, name and widgetType (the widget type code) are those of
 * the matching widget.
 */
@Getter
@Setter
public class DashboardLayoutWidgetModel {

	private String id;
	private String name;
	private String widgetType;

}
