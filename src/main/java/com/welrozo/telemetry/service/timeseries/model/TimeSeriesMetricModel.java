/*
 * Labels of one returned series: instance and metricData drive filtering and series naming in
 * MetricsService.
 */
package com.welrozo.telemetry.service.timeseries.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeSeriesMetricModel {
	private String __name__;
	private String instance;
	private String job;
	private String metricData;

}
