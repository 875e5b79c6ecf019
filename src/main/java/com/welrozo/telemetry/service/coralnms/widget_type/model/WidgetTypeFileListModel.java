package com.welrozo.telemetry.service.coralnms.widget_type.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Widget type row as kept in default-data/widget_type.json and /etc/welrozo/masters/widgetType.json.
 * export is a wrapper, so an entry without it reads as null.
 */
public class WidgetTypeFileListModel {
	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	private String code;

	@Getter
	@Setter
	private String description;

	@Getter
	@Setter
	private Boolean export;
}
