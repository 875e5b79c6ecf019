/*
 * Reply body holding one entry per matching series in result.
 */
package com.welrozo.telemetry.service.timeseries.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeSeriesResultModel {
	private String resultType;
	private List<TimeSeriesValueModel> result;
}
