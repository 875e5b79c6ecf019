/*
 * Looks up a widget's configuration by code, queries a time-series database's query_range endpoint
 * over the widget's configured window, and reshapes the returned series. The result is either a
 * flat list of readings or a chart with one shared time axis. Posted sensor data takes a different
 * path: the widget is found by sensor id, its creator is compared with the caller, and the data
 * goes to MetricsCollectionProcess. Each fetch builds a fresh RestTemplate. Any exception during
 * the request or parsing is logged, and the partly built or empty result is returned.
 */
package com.welrozo.telemetry.service.timeseries.service;

import com.welrozo.telemetry.background.MetricsCollectionProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesChart;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataSet;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesLabelModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesResponseModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesValueModel;

import java.security.Principal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MetricsService {

	private static final Logger logger = LogManager.getLogger(MetricsService.class);

	@Autowired
	WidgetListRepository widgetListRepository;

	@Autowired
	MetricsCollectionProcess metricsCollectionProcess;

	public List<TimeSeriesDataModel> getData(String widgetId) {
		List<TimeSeriesDataModel> returnValue = new ArrayList<>();
		RestTemplate restTemplate = new RestTemplate();
		Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(widgetId);
		if (widgetConfiguration.isPresent()) {
			// The window is in epoch seconds: a duration of 30 gives start = end - 1800, and a
			// null duration falls back to 10 minutes (600 s).
			Long endTime = Instant.now().toEpochMilli() / 1000l;
			Long startTime = endTime
					- ((widgetConfiguration.get().getMetricsDataDuration() == null ? 10
							: widgetConfiguration.get().getMetricsDataDuration()) * 60);
			String instanceName = widgetConfiguration.get().getMetricsInstanceName();
			// Each series' instance label is compared against this value, so an instance name
			// already stored with a port would never match. An empty or null name disables
			// instance filtering.
			String instanceFilter = instanceName == null || instanceName.isEmpty() ? "" : instanceName + ":9100";
			String metricsName = widgetConfiguration.get().getMetricsName();
			String labelFilter = "";
			// A name like "cpu/user" is split into query name "cpu" and a filter on the metricData
			// label "user"; anything after a second slash is ignored. A null metrics name throws
			// here, outside the try block.
			if (widgetConfiguration.get().getMetricsName().contains("/")) {
				metricsName = widgetConfiguration.get().getMetricsName().split("/")[0];
				labelFilter = widgetConfiguration.get().getMetricsName().split("/")[1];
			}
			// labelFilter is not put into the query: the empty %s argument leaves the bare metric
			// name, and filtering happens on the results below. The step is 14 seconds.
			String url = String.format("%s/api/v1/query_range?query=%s%s&start=%s.000&end=%s.000&step=14",
					Constants.TIME_SERIES_DB_URL, metricsName, "", startTime.toString(), endTime.toString());
			try {
				TimeSeriesResponseModel response = restTemplate.getForObject(url, TimeSeriesResponseModel.class);
				String attributeName = widgetConfiguration.get().getName();
				TimeSeriesDataModel data = null;

				if (response != null && response.getStatus().equals("success")) {
					for (TimeSeriesValueModel valueModel : response.getData().getResult()) {
						// A series is kept only when it passes both the instance filter and the
						// label filter; an empty filter accepts every series.
						if ((instanceFilter.isEmpty()
								|| (valueModel.getMetric().getInstance().equals(instanceFilter)))) {
							if (labelFilter.isEmpty() || (valueModel.getMetric().getMetricData().equals(labelFilter))) {
								for (String[] value : valueModel.getValues()) {
									Long epoch = Long.parseLong(value[0]);
									String epochValue = value[1];
									// With a division set, values are scaled. With invert on,
									// maxValue - raw/division stays fractional: max 100, raw 250,
									// division 10 gives "75.0". Otherwise raw/division is
									// truncated: 257/10 gives "25". The divisor is read as an int,
									// so a fractional division loses its fraction.
									if (widgetConfiguration.get().getMetricsDataDivision() != null) {
										if (widgetConfiguration.get().getMetricsInvertValue() != null
												&& widgetConfiguration.get().getMetricsInvertValue()) {
											epochValue = Double.toString(
													widgetConfiguration.get().getMaxValue().doubleValue()
															- (Double.parseDouble(value[1]) / widgetConfiguration.get()
																	.getMetricsDataDivision().intValue()));
										} else {
											epochValue = Long
													.toString((long) (Double.parseDouble(value[1]) / widgetConfiguration.get()
															.getMetricsDataDivision().intValue()));
										}
									}
									data = new TimeSeriesDataModel();
									data.setAttributeName(attributeName);
									data.setAttributeValue(epochValue);
									data.setEventEpoch(epoch);
									data.setReceivedEpoch(epoch);
									// For speed widgets nothing is added per sample; data keeps
									// being overwritten, so only the last sample of the last
									// matching series survives for the check after the loops.
									if (!widgetConfiguration.get().getWidgetType().getCode().startsWith("speed"))
										returnValue.add(data);
								}
							}
						}
					}

					// speed widgets only show the last value
					if (widgetConfiguration.get().getWidgetType().getCode().startsWith("speed") && data != null)
						returnValue.add(data);
				}
			} catch (Exception e) {
				// Readings added before the failure stay in the list and are returned as they are.
				logger.error("Unable to fetch data for widget {}", widgetId, e);
			}
		}
		return returnValue;
	}

	/**
	 * On success the status stays at RequestResponse's initial value. Status -1 with a message
	 * marks either a missing widget or a caller who is not the widget's creator. The data is
	 * submitted under the widget's base code and widget name.
	 */
	public RequestResponse updateSensorData(Principal principal, String sensorId, TimeSeriesLabelModel[] data) {
		RequestResponse returnValue = new RequestResponse();
		Optional<WidgetList> widgetConfiguration = widgetListRepository.findBySensorId(sensorId);
		if (widgetConfiguration.isPresent()) {
			if (widgetConfiguration.get().getCreatedBy().equals(principal.getName())) {
				metricsCollectionProcess.submitData(widgetConfiguration.get().getBaseCode(),
						widgetConfiguration.get().getWidgetName(), data);
			} else {
				returnValue.setStatus(-1);
				returnValue.setMessage("Widget not associated with user");
			}
		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to locate widget");
		}
		return returnValue;
	}

	/**
	 * Aligns all series on one time axis: each sample's epoch becomes a row key, and position i of
	 * every series is read from the same row.
	 */
	public TimeSeriesChart getMultiSeriesChart(Principal principal, String sensorId) {
		TimeSeriesChart returnValue = new TimeSeriesChart();
		Optional<WidgetList> widgetConfiguration = widgetListRepository.findByCode(sensorId);
		if (widgetConfiguration.isPresent()) {
			Long endTime = Instant.now().toEpochMilli() / 1000l;
			Long startTime = endTime
					- ((widgetConfiguration.get().getMetricsDataDuration() == null ? 10
							: widgetConfiguration.get().getMetricsDataDuration()) * 60);
			// newest timestamps first
			TreeMap<Long, Double[]> timeIndex = new TreeMap<>(Comparator.reverseOrder());
			RestTemplate restTemplate = new RestTemplate();
			// The query name is the widget's base code with hyphens turned into underscores, e.g.
			// "a-b" becomes "a_b"; no instance or label filter is applied.
			String metricsName = widgetConfiguration.get().getBaseCode().replace("-", "_");
			String url = String.format("%s/api/v1/query_range?query=%s%s&start=%s.000&end=%s.000&step=14",
					Constants.TIME_SERIES_DB_URL, metricsName, "", startTime.toString(), endTime.toString());
			logger.info("Fetching data for metrics {} {}", metricsName, url);
			try {
				TimeSeriesResponseModel response = restTemplate.getForObject(url, TimeSeriesResponseModel.class);
				if (response != null && response.getStatus().equals("success")) {

					// The first pass sizes the series array to the result count and names each
					// series from its metricData label, so slot i in every row refers to result i.
					Integer currentIndex = -1;
					Integer dataSetCount = response.getData().getResult().size();
					returnValue.setSeries(new TimeSeriesDataSet[dataSetCount]);
					for (TimeSeriesValueModel valueModel : response.getData().getResult()) {
						currentIndex++;
						returnValue.getSeries()[currentIndex] = new TimeSeriesDataSet();
						returnValue.getSeries()[currentIndex].setSeriesName(valueModel.getMetric().getMetricData());
					}

					currentIndex = -1;
					for (TimeSeriesValueModel valueModel : response.getData().getResult()) {
						currentIndex++;
						for (String[] value : valueModel.getValues()) {
							Long epoch = Long.parseLong(value[0]);
							Double[] dataItem = null;
							// Rows are shared across series by epoch: two series both sampled at
							// 1000 fill slots 0 and 1 of one row, while a series lacking that
							// epoch leaves its slot null.
							if (timeIndex.containsKey(epoch)) {
								dataItem = timeIndex.get(epoch);
							} else {
								dataItem = new Double[dataSetCount];
								timeIndex.put(epoch, dataItem);
							}
							dataItem[currentIndex] = Double.parseDouble(value[1]);
						}
					}
					// Each series gets an array as long as the number of distinct epochs, so every
					// value array lines up with the label list.
					for (TimeSeriesDataSet dataSet : returnValue.getSeries()) {
						dataSet.setValues(new Double[timeIndex.size()]);
					}
					Integer valueIndex = -1;
					// Because the map runs in descending order, labels and values go from the
					// latest time backwards: epochs 1000 and 1014 give labels [1014, 1000].
					for (Map.Entry<Long, Double[]> dataItem : timeIndex.entrySet()) {
						valueIndex++;
						returnValue.getLabel().add(dataItem.getKey());
						currentIndex = -1;
						for (Double timeData : dataItem.getValue()) {
							currentIndex++;
							returnValue.getSeries()[currentIndex].getValues()[valueIndex] = timeData;
						}

					}
				}
			} catch (Exception e) {
				// If parsing fails midway, the chart is returned as built so far, possibly with
				// named series whose value arrays were never set.
				logger.error("Unable to fetch data for widget {}", sensorId, e);
			}
		}
		return returnValue;
	}
}
