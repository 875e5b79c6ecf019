/*
 * REST controller for alert history under /api/v2/alertHistory. It sends list searches to
 * AlertHistoryViewService and deletions to AlertHistoryService, and both endpoints turn the
 * service's RequestResponse into 200 when its issue is OK and 400 otherwise, with that response as
 * the body either way.
 */
package com.welrozo.telemetry.service.main.alertHistory.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.alertHistory.service.AlertHistoryService;
import com.welrozo.telemetry.service.main.alertHistory.service.AlertHistoryViewService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/alertHistory")
public class AlertHistoryController {
    /**
     * Serves the list endpoint, which the class name suggests reads from a view.
     */
    @Autowired
    AlertHistoryViewService alertHistoryViewService;
    
    /**
     * Serves only the delete endpoint.
     */
    @Autowired
    AlertHistoryService alertHistoryService;

    /**
     * Uses POST so the search criteria can travel in the JSON body as a SearchRequest.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllAlertHistory(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertHistoryViewService.getAllAlertHistory(searchRequest);

        // Any issue other than OK, whatever its value, gives 400.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id arrives wrapped in an InputIdModel body rather than as a path variable.
     */
    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The whole body object is passed on, so unpacking and checking the id are left to the
        // service.
        RequestResponse returnValue = alertHistoryService.deleteAlertHistoryById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
