/*
 * Serves GET endpoints under /app/v2/data that wrap service results in a RequestResponse. The
 * three IMS handlers put ActiveExtService data into a fresh RequestResponse. They then answer 200
 * when its issue equals Constants.NodeStatus.OK, or 400 carrying the same body otherwise. The ACD
 * handler instead checks that the fresh object's status is 0, and only then asks
 * ACDRealTimeService for agent data. No state is kept between requests.
 */
package com.welrozo.telemetry.service.coralnms.data.controller;

import com.welrozo.telemetry.component.service.ACDRealTimeService;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.AgentRealTimeModel;
import com.welrozo.telemetry.service.coralnms.data.service.ActiveExtService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/data")
@RestController
public class ActiveExtController {
	@Autowired
	private ActiveExtService activeExtService;

	@Autowired
	private ACDRealTimeService agentRealTimeService;

	@GetMapping("/imsRLUCalls")
	public ResponseEntity<RequestResponse> getIMSRLUCalls() {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(activeExtService.getIMSRLUCalls());
		// The issue is read after setData, so the 200 or 400 choice depends on the object's state
		// once data is attached. getIssue() must not return null here, since it is dereferenced
		// directly.
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/imsRLUExternalCalls")
	public ResponseEntity<RequestResponse> getIMSRLUExternalCalls() {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(activeExtService.getIMSRLUExternalCalls());
		// This handler has the same flow as imsRLUCalls; only the service method differs.
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/imsRegistrations")
	public ResponseEntity<RequestResponse> getIMSRegistrations() {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(activeExtService.getIMSRegistrations());
		// This handler follows the same status decision, with registration data as the payload.
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	
	@GetMapping("/acdRealTimeAgent")
	public ResponseEntity<RequestResponse> list() {
		RequestResponse returnValue = new RequestResponse();
		// Status is checked on a newly built object before any data is fetched. The agent service
		// is called only when that status is 0; otherwise a 400 goes back with no data.
		if (returnValue.getStatus() == 0) {
			List<AgentRealTimeModel> data = agentRealTimeService.getAgentRealTime();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
}
