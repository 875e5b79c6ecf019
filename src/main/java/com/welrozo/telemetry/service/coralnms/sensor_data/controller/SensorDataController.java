/*
 * Serves sensor data for a provisioning id and attribute name from SensorDataService. The status
 * inside the service's RequestResponse decides the HTTP status: 0 gives 200 OK, and any other
 * value gives 400 Bad Request. The same body is returned in both cases.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.sensor_data.service.SensorDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/sensorData")
public class SensorDataController {

	@Autowired
	private SensorDataService service;
	
	@GetMapping(value = "/list/{provisioningId}/{attributeName}")
	public ResponseEntity<RequestResponse> getData(@PathVariable("provisioningId") String provisioningId,@PathVariable("attributeName") String attributeName) {
		RequestResponse returnValue = service.getList(provisioningId, attributeName);

		// Any non-zero status, not only a specific error code, is sent back as 400.
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
