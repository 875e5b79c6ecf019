/*
 * Exposes alternate IP address operations as POST endpoints under /app/v2/AlternateIp. Each
 * endpoint delegates to AlternateIpService and turns the returned RequestResponse into HTTP 200 on
 * success or HTTP 400 otherwise, with the same body in both cases. Create and update pass the
 * authenticated principal's name to the service as the acting user.
 */
package com.welrozo.telemetry.service.main.alternateIp.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.alternateIp.model.AlternateIpModel;
import com.welrozo.telemetry.service.main.alternateIp.service.AlternateIpService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/AlternateIp")
@RestController
public class AlternateIpController {

	@Autowired
	private AlternateIpService alternateIpService;

	/**
	 * API to get Alternate ip addresses
	 * 
	 * @return {@link ResponseEntity}
	 */
	@PostMapping(value = "/catalogue")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue;
		returnValue = alternateIpService.getAll();
		// The catalogue endpoint judges success by status 0, while every other endpoint here
		// compares the issue field to Constants.NodeStatus.OK.
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * API to create Alternate ip address
	 * 
	 * @return {@link ResponseEntity}
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody AlternateIpModel data, Principal principle) {
		RequestResponse returnValue;
		// The caller's name, not any createdBy sent in the body, is what the service stores as the
		// creator.
		returnValue = alternateIpService.createData(data, principle.getName());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * API to update Alternate ip addresses
	 * 
	 * @return {@link ResponseEntity}
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody AlternateIpModel data, Principal principal) {
		RequestResponse returnValue;
		// The id of the record to update travels in the request body, since this path has no id
		// segment.
		returnValue = alternateIpService.updateById(data, principal.getName());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * API to delete Alternate ip address
	 * 
	 * @return {@link ResponseEntity}
	 */
	@PostMapping(value = "/delete/{id}")
	public ResponseEntity<RequestResponse> delete(@PathVariable(value = "id") String id) {
		RequestResponse returnValue;
		// The id arrives as a path segment string and is matched against the String key used by
		// the repository.
		returnValue = alternateIpService.deleteById(id);
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * API to read data using id
	 * 
	 * @return {@link ResponseEntity}
	 */
	@PostMapping(value = "/read/{id}")
	public ResponseEntity<RequestResponse> readById(@PathVariable("id") String id) {
		RequestResponse returnValue;
		// Reads also use POST, and on success the single record is returned in the response data.
		returnValue = alternateIpService.getById(id);
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

}
