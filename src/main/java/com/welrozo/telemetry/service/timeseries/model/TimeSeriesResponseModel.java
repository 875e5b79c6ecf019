/*
 * Top-level query_range reply: MetricsService reads data only when status equals "success".
 */
package com.welrozo.telemetry.service.timeseries.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeSeriesResponseModel {
	private String status;

	private TimeSeriesResultModel data;

}
