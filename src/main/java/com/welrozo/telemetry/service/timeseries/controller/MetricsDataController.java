/*
 * Exposes HTTP endpoints under /api/v2/metrics that hand each request to MetricsService and wrap
 * the outcome in a RequestResponse. Two GET routes fetch widget data, as a flat list or as a
 * multi-series chart. A POST route passes posted label/value pairs for a sensor to the service,
 * together with the caller's Principal. Every handler returns 200 when the response status is 0
 * and 400 otherwise.
 */
package com.welrozo.telemetry.service.timeseries.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesLabelModel;
import com.welrozo.telemetry.service.timeseries.service.MetricsService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/metrics")
@RestController
public class MetricsDataController {

	private static final Logger logger = LogManager.getLogger(MetricsDataController.class);

	@Autowired
	MetricsService metricsService;

	@GetMapping(path = { "/data/{id}" })
	public ResponseEntity<RequestResponse> getData(@PathVariable("id") String id) {
		// Only setData is called here, so the status tested below is whatever RequestResponse
		// holds after construction. A failed fetch inside the service yields an empty list, not an
		// error status.
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(metricsService.getData(id));
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping(path = { "/multiSeries/{id}" })
	public ResponseEntity<RequestResponse> getMultiSeriesChart(@PathVariable("id") String id, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(metricsService.getMultiSeriesChart(principal, id));
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(path = { "/data/{id}" })
	public ResponseEntity<RequestResponse> updateData(@PathVariable("id") String id,
			@RequestBody TimeSeriesLabelModel[] data, Principal principal) {
		logger.info("Data Received for sensor {} : {}", id, data);
		// Unlike the GET handlers, the service builds this RequestResponse itself. It sets status
		// -1 when the widget is missing or belongs to another user, which becomes a 400 here.
		RequestResponse returnValue = metricsService.updateSensorData(principal, id, data);
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

}
