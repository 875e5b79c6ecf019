/*
 * Label/value pair posted to the sensor data endpoint and forwarded for collection.
 */
package com.welrozo.telemetry.service.timeseries.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TimeSeriesLabelModel {
	private String label;
	private double value;
}
