/*
 * HTTP endpoints for the link-view node layout, keyed by a view mode and a location taken from the
 * path. A GET reads nodes and a DELETE removes stored node positions for that pair. Both endpoints
 * delegate to LinkViewService, log the request and the outcome, and map a status of 0 to 200 or
 * anything else to 400.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.LinkViewService;
import com.welrozo.telemetry.helper.RequestResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/link-view")
public class LinkViewController {
	private static final Logger logger = LogManager.getLogger(LinkViewController.class);

	@Autowired
	private LinkViewService linkViewService;

	@GetMapping("/nodes/{viewMode}/{location}")
	public ResponseEntity<RequestResponse> getNodesByViewMode(@PathVariable String viewMode,
			@PathVariable String location) {
		// The template has four placeholders, so viewMode and location are each passed twice: once
		// to fill in the path and once for the labelled values.
		logger.info("GET /api/v2/link-view/nodes/{}/{} - viewMode: {}, location: {}", viewMode, location, viewMode,
				location);
		// The service builds the full response, including the message that is logged below on
		// failure.
		RequestResponse returnValue = linkViewService.getNodesByViewMode(viewMode, location);
		if (returnValue.getStatus() == 0) {
			logger.info("Nodes retrieved successfully for viewMode: {}, location: {}", viewMode, location);
			return ResponseEntity.ok(returnValue);
		}
		// Failures are logged at error level with the service's message before the same body is
		// returned as a 400.
		logger.error("Failed to retrieve nodes for viewMode: {}, location: {}, error: {}", viewMode, location,
				returnValue.getMessage());
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@DeleteMapping("/nodes/{viewMode}/{location}")
	public ResponseEntity<RequestResponse> deleteNodePositions(@PathVariable String viewMode,
			@PathVariable String location) {
		logger.info("DELETE /api/v2/link-view/nodes/{}/{} - viewMode: {}, location: {}", viewMode, location, viewMode,
				location);
		// Only positions matching both the view mode and the location are targeted; the service
		// carries out the deletion.
		RequestResponse returnValue = linkViewService.deleteNodePositionsByViewModeAndLocation(viewMode, location);
		if (returnValue.getStatus() == 0) {
			logger.info("Node positions deleted successfully for viewMode: {}, location: {}", viewMode, location);
			return ResponseEntity.ok(returnValue);
		}
		// Same error logging as the GET endpoint, for the delete case.
		logger.error("Failed to delete node positions for viewMode: {}, location: {}, error: {}", viewMode, location,
				returnValue.getMessage());
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
