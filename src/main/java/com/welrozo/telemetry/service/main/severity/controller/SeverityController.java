/*
 * Serves the severity list over HTTP. A GET to the listing path under this base asks
 * SeverityService for every severity, then turns the RequestResponse status into the HTTP status
 * and sends the body unchanged either way.
 */
package com.welrozo.telemetry.service.main.severity.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.severity.service.SeverityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/severity")
@RestController
public class SeverityController {
    @Autowired
    private SeverityService severityService;

    @GetMapping(value = "/listAllSeverity")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = severityService.getAll();

        // Status 0 means success and maps to 200 OK. Any other status gives 400 with the same
        // body, so clients still receive the message.
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
