/*
 * Serves active-call data and bandwidth details for a dashboard widget identified by a path code.
 * The two endpoints decide success in different ways. The active-calls endpoint compares the
 * response's issue field with Constants.NodeStatus.OK, while the bandwidth endpoint checks for a
 * status of 0.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.ChannelActiveCallService;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/data")
public class ChannelActiveCallController {
	@Autowired
	private ChannelActiveCallService channelActiveCallService;

	@GetMapping("/active-calls/{widgetCode}")
	public ResponseEntity<RequestResponse> getActiveCalls(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// The service returns only the payload, so the issue value tested on the next line is
		// whatever the new RequestResponse holds, not something set by the service.
		returnValue.setData(channelActiveCallService.fetchChannelActiveCallData(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		}
 
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/active-calls-bandwidth/{widgetCode}")
	public ResponseEntity<RequestResponse> getBandWidthDetails(@PathVariable("widgetCode") String widgetCode) {
		// Here the service builds the whole response, and its status alone chooses between 200 and
		// 400.
		RequestResponse returnValue = channelActiveCallService.fetchChannelActiveBandWidthDetails(widgetCode);
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
