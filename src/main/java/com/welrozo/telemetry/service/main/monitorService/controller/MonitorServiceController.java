/*
 * Exposes create, update, delete and filtered-list operations on monitor service records over
 * HTTP, all as POST endpoints under one base path. Each handler hands its input straight to
 * MonitorServiceService and only maps the returned RequestResponse to an HTTP status: 200 when its
 * issue value equals Constants.NodeStatus.OK, 400 otherwise, with the same body in both cases.
 */
package com.welrozo.telemetry.service.main.monitorService.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.monitorService.model.MonitorServiceModel;
import com.welrozo.telemetry.service.main.monitorService.service.MonitorServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/monitorService")
@RestController
public class MonitorServiceController {

    /**
     * Field-injected service that does all the work; the controller keeps no state of its own.
     */
    @Autowired
    MonitorServiceService monitorServiceService;


    /**
     * Create takes the whole model as JSON; the service never copies the id it carries.
     */
    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody MonitorServiceModel data) {
        RequestResponse returnValue = monitorServiceService.createMonitorService(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Update finds the record by the id inside the body, not by a path value.
     */
    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody MonitorServiceModel data) {
        RequestResponse returnValue = monitorServiceService.updateById(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Delete is a POST with the id in the path, not an HTTP DELETE.
     */
    @PostMapping(value = "/delete/{id}")
    public ResponseEntity<RequestResponse> deleteById(@PathVariable("id") Long id) {
        RequestResponse returnValue = monitorServiceService.deleteMonitorServiceById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Listing is a POST because paging, sorting and filters travel in the JSON body.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getMonitorServiceByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = monitorServiceService.getMonitorServiceByFilter(searchRequest);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
