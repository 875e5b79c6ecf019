/*
 * Exposes an HTTP POST endpoint that asks WidgetTypeService to write the exportable widget types
 * to a JSON file on the server, and maps the service's result to an HTTP status.
 */
package com.welrozo.telemetry.service.coralnms.widget_type.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.widget_type.service.WidgetTypeService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/widgetType")
@RestController
public class WidgetTypeController {

    @Autowired
    WidgetTypeService widgetTypeService;

 
    /**
     * Takes no request body. The service reports file problems through the returned
     * RequestResponse rather than by throwing, so the outcome is read from its issue field.
     */
    @PostMapping(value = "/export")
    public ResponseEntity<RequestResponse> storeDataIntoFile() throws IOException {
        RequestResponse returnValue = widgetTypeService.storeDataIntoFile();
        
        // Only an issue equal to NodeStatus.OK yields 200. Any other issue value, including the
        // ERROR set on file failures, yields 400 with the same response body.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
