package com.welrozo.telemetry.service.coralnms.dashboard.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.welrozo.telemetry.model.DashboardLayoutWidgetModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * One section entry of a dashboard layout. Only widgetIds is read by the server; any other key of
 * the layout file is kept as it is and written back to the client.
 */
@Getter
@Setter
public class LayoutSectionModel {

	private List<DashboardLayoutWidgetModel> widgetIds = new ArrayList<>();

	@Setter(AccessLevel.NONE)
	private Map<String, Object> otherProperties = new LinkedHashMap<>();

	@JsonAnySetter
	public void setOtherProperty(String key, Object value) {
		otherProperties.put(key, value);
	}

	@JsonAnyGetter
	public Map<String, Object> getOtherProperties() {
		return otherProperties;
	}

}
