/*
 * Serves task summaries under /api/v2/taskManagement: overall details, per-group summaries and
 * per-agent summaries. Each endpoint calls one TaskManagementService method with no arguments and
 * returns its RequestResponse, sending 200 when the status is 0 and 400 otherwise.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.TaskManagementService;
import com.welrozo.telemetry.helper.RequestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/taskManagement")
public class TaskManagementController {
    @Autowired
    private TaskManagementService taskManagementService;


    @GetMapping("/taskSummary")
    public ResponseEntity<RequestResponse> getTaskDetails() {
        // The service sets the status, and a non-zero value reaches the caller as a 400 with the
        // body unchanged.
        RequestResponse returnValue = taskManagementService.taskDetails();

        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/groupTask")
    public ResponseEntity<RequestResponse> getGroupWiseTask() {
        RequestResponse returnValue = taskManagementService.getGroupTaskSummary();

        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    @GetMapping("/agentTask")
    public ResponseEntity<RequestResponse> getAgentWiseTask() {
        // Same mapping as the other two endpoints; no request parameters reach the service, so
        // every call gets the same agent summary query.
        RequestResponse returnValue = taskManagementService.getAgentTaskSummary();

        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
