/*
 * One widget reading: MetricsService.getData sets both epochs to the same sample time and keeps
 * the value as text.
 */
package com.welrozo.telemetry.service.timeseries.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TimeSeriesDataModel {
	private String attributeName;
	private String attributeValue;
	private Long eventEpoch;
	private Long receivedEpoch;
}
