/*
 * Exposes sensor records over HTTP under /api/v2/sensor and passes every request to SensorService.
 * Registration and update return the service's message string, and the id and list lookups return
 * lists of SensorModel unchanged. Only the per-asset listing is wrapped in a RequestResponse and
 * always sent with status 200.
 */
package com.welrozo.telemetry.service.coralnms.sensor.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.sensor.model.SensorModel;
import com.welrozo.telemetry.service.coralnms.sensor.service.SensorService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/sensor")
public class SensorController {

	@Autowired
	private SensorService service;
	
	@PostMapping(value = "/register")
	public String data(@RequestBody SensorModel data) {
		return service.create(data);
	}
	
	@GetMapping(value = "/{id}")
	public List<SensorModel> getByid(@PathVariable("id") Long id) {
		// The service yields a one-element list for a known id and null for an unknown one, so a
		// missing sensor gives an empty body rather than an error.
		return service.getById(id);
	}
	
	@GetMapping(value = "/list")
	public List<SensorModel> getAll() {
		return service.getAll();
	}
	
	@GetMapping(value = "/list/{assetId}")
	public ResponseEntity<RequestResponse> getAssetSensors(@PathVariable("assetId") String assetId) {
		RequestResponse returnValue = new RequestResponse();
		// A dash means the asset is addressed by its UUID, otherwise by its numeric id
		if(assetId.contains("-")) {
			returnValue.setData(service.getAssetSensor(assetId));
		} else {
			// Without a dash the value must parse as a long: "42" goes to the numeric lookup,
			// while text such as "abc" throws NumberFormatException here.
			returnValue.setData(service.getAssetSensor(Long.parseLong(assetId)));
		}
		return ResponseEntity.ok(returnValue);
	}
	
	@PutMapping(value = "/{id}")
	public String update(@RequestBody SensorModel data,@PathVariable("id") Long id) {
		// Returns null when no sensor has this id.
		return service.update(data,id);
	}
}
