/*
 * One chart series: its name plus values aligned by index with the chart's labels.
 */
package com.welrozo.telemetry.service.timeseries.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeSeriesDataSet {
	private String seriesName;
	private String seriesType;
	private Double[] values;

}
