/*
 * Reports the status of the defined services, with their log levels, through a single GET
 * endpoint. The service list is wrapped in a RequestResponse, and the issue field of that
 * response, not its status, decides the HTTP code.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.ServiceDefinitionService;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ServiceStatusResponseModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/services")
@RestController
public class ServiceController {
    @Autowired
    private ServiceDefinitionService serviceDefinitionService;

    @GetMapping("/status")
    public ResponseEntity<RequestResponse> getAllServiceStatuses() {
        RequestResponse returnValue = new RequestResponse();

        try {
            List<ServiceStatusResponseModel> statusList = serviceDefinitionService.listServicesStatusWithLogLevel();

            // Set the service status list as data in the response
            returnValue.setData(statusList);
            returnValue.setMessage("Services fetched successfully");
            returnValue.setStatus(HttpStatus.OK.value());
            returnValue.setIssue(Constants.NodeStatus.OK);

        } catch (Exception e) {
            // Any exception from the listing call is caught here, and its message goes into
            // messageDetail. The issue is set to ERROR so the check below takes the error path.
            returnValue.setMessage("Failed to fetch services");
            returnValue.setMessageDetail(e.getMessage());
            returnValue.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
        }

        // The HTTP code follows the issue field. A caught exception gives 400 even though the
        // body's status reads 500, and success gives 200, which matches the body's status.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
