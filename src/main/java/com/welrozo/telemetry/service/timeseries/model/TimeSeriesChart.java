/*
 * Chart payload pairing a shared list of epoch-second labels with per-series value arrays.
 */
package com.welrozo.telemetry.service.timeseries.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class TimeSeriesChart {
	@Getter
	@Setter
	List<Long> label = new ArrayList<>();

	@Getter
	@Setter
	TimeSeriesDataSet[] series;

}
