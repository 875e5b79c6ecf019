/*
 * REST endpoints under /api/v2/widget that delegate to WidgetService: one exports data to a file,
 * the other uploads a widget file together with an id. Each handler maps the service's
 * RequestResponse to HTTP 200 when its issue equals Constants.NodeStatus.OK, and to 400 with the
 * same body otherwise. An IOException from the service propagates out of the handler.
 */
package com.welrozo.telemetry.service.coralnms.widget.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.widget.service.WidgetService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/v2/widget")
@RestController
public class WidgetController {
    @Autowired
    WidgetService widgetService;

    @PostMapping("/export")
    public ResponseEntity<RequestResponse> storeDataIntoFile() throws IOException {
        RequestResponse returnValue = widgetService.storeDataIntoFile();
        // getIssue must return non-null here, or equals throws NullPointerException instead of
        // producing a 400.
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/uploadFile")
    public ResponseEntity<RequestResponse> upload(@RequestParam("file") MultipartFile multipartFile, @RequestParam("id") String id) throws IOException {
        RequestResponse returnValue = widgetService.widgetFileUpload(multipartFile,id);
        if(returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
