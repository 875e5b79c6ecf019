/*
 * Answers a liveness probe at /live with a RequestResponse. Its message names the application and
 * build version, both injected from configuration, plus the caller's IP. That IP is worked out by
 * HTTPHelper from the servlet request.
 */
package com.welrozo.telemetry.app;

import com.welrozo.telemetry.helper.HTTPHelper;
import com.welrozo.telemetry.helper.RequestResponse;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.xml.sax.SAXException;

@RequestMapping("/app/v2/status")
@RestController
public class StatusController {

    public static final String OID = ".1.3.6.1.4.1.15939.4.3";

    /**
     * Both values are read from the Spring environment. With no default given, a missing property
     * stops the bean from being created.
     */
    @Value("${application.name}")
    private String applicationName;

    @Value("${build.version}")
    private String buildVersion;

    @GetMapping("/live")
    public ResponseEntity<RequestResponse> currentStatus(HttpServletRequest request) throws ParserConfigurationException, SAXException, JsonProcessingException {
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            returnValue.setMessage(MessageFormat.format("Application : {0}, Version {1}, Client IP {2}", applicationName, buildVersion, HTTPHelper.getRequestIp(request)));
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
