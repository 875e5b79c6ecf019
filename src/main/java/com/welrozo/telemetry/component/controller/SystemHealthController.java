/*
 * Exposes GET endpoints under /api/v2/healthCheck for RAM, disk, process list, swap and CPU load
 * readings, each keyed by a widgetId path segment. Every endpoint builds an empty RequestResponse
 * and checks its status. If that status is 0, the endpoint calls the matching SystemHealthService
 * method with the widgetId and returns the result with HTTP 200. In none of the five endpoints is
 * the status returned by the service inspected, so a failure it reports still goes out as 200.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.SystemHealthService;
import com.welrozo.telemetry.helper.RequestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/healthCheck")
@Configuration
public class SystemHealthController {

    @Autowired
    private SystemHealthService systemHealthService;


    // Get Ram Information
    @GetMapping("/ram/{widgetId}")
    public ResponseEntity<RequestResponse> RamInfo(@PathVariable("widgetId") String widgetId) {
        // This response is used only for the status check and as the 400 body; the data that is
        // returned comes from the service call instead.
        RequestResponse returnValue = new RequestResponse();

        // The status read here belongs to a newly built response, so the branch rests on
        // RequestResponse's initial status rather than on the widgetId or any earlier step.
        if (returnValue.getStatus() == 0) {
            RequestResponse data = systemHealthService.getRamInfo(widgetId);
            return ResponseEntity.ok(data);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    // hard-disk API

    @GetMapping(value = "/hdd/{widgetId}")
    public ResponseEntity<RequestResponse> getHardDisk(@PathVariable("widgetId") String widgetId) {

        RequestResponse returnValue = new RequestResponse();

        if (returnValue.getStatus() == 0) {
            // The service's response is passed back as is, and its status is not checked before
            // the 200 is sent.
            RequestResponse data = systemHealthService.getHardDisk(widgetId);
            return ResponseEntity.ok(data);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


    // process-list API

    @GetMapping(value = "/listProcess/{widgetId}")
    public ResponseEntity<RequestResponse> getProcessList(@PathVariable("widgetId") String widgetId) {

        RequestResponse returnValue = new RequestResponse();

        if (returnValue.getStatus() == 0) {
            RequestResponse data = systemHealthService.getProcessList(widgetId);
            return ResponseEntity.ok(data);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


    // swap-memory API

    @GetMapping(value = "/swapMemory/{widgetId}")
    public ResponseEntity<RequestResponse> getSwapMemory(@PathVariable("widgetId") String widgetId) {

        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            RequestResponse data = systemHealthService.getSwapMemory(widgetId);
            return ResponseEntity.ok(data);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    // CPU load Info
    @GetMapping(value = "/cpuLoad/{widgetId}")
    public ResponseEntity<RequestResponse> getCpuLoad(@PathVariable("widgetId") String widgetId) {

        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            // The widgetId from the path goes to the service unchanged, with no validation at this
            // level.
            RequestResponse data = systemHealthService.getCpuLoad(widgetId);
            return ResponseEntity.ok(data);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


}
