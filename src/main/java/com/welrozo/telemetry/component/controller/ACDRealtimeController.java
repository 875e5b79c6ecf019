/*
 * Exposes read-only HTTP endpoints for real-time ACD agent and call data, and delegates every
 * query to ACDRealTimeService. Each endpoint returns HTTP 200 when the response status is 0 and
 * HTTP 400 with the same body otherwise. Only /agents builds its own response; the other three
 * take the complete RequestResponse from the service.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.ACDRealTimeService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.AgentRealTimeModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/acdRealTime")
public class ACDRealtimeController {
	@Autowired
	private ACDRealTimeService agentRealTimeService;

	@GetMapping("/agents")
	public ResponseEntity<RequestResponse> list() {
		RequestResponse returnValue = new RequestResponse();
		// The status is read from the freshly created object, before the service runs. The outcome
		// therefore depends only on RequestResponse's initial status, and an empty agent list
		// still comes back as 200.
		if (returnValue.getStatus() == 0) {
			List<AgentRealTimeModel> data = agentRealTimeService.getAgentRealTime();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@GetMapping("/inbound")
	public ResponseEntity<RequestResponse> getAllInBound() {
		// The service sets both the status and the payload here, so any failure it reports reaches
		// the client as a 400 carrying its message.
		RequestResponse returnValue = agentRealTimeService.getAllInBound();
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@GetMapping("/outbound")
	public ResponseEntity<RequestResponse> getAgentAllOutBound() {
		// Same pattern as /inbound, using the outbound figures.
		RequestResponse returnValue = agentRealTimeService.getAllOutBound();
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@GetMapping("/acd")
	public ResponseEntity<RequestResponse> getAllAgentRealTimeData() {
		// Same pattern again, for the combined agent real-time data.
		RequestResponse returnValue = agentRealTimeService.getAllAgentRealTimeData();
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}	
}
