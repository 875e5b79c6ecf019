/*
 * Serves read-only GET endpoints under /api/v2/operatorRealTime that return operator and call data
 * from OperatorRealTimeService as RequestResponse bodies. Each endpoint sends HTTP 200 for a
 * status of 0 and 400 with the same body for any other status. The /operators endpoint builds its
 * own response and fills it with the service's list. The other three pass the service's response
 * through unchanged.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.OperatorRealTimeService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.AgentRealTimeModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/operatorRealTime")
public class OperatorRealTimeController {

    @Autowired
    private OperatorRealTimeService operatorRealTimeService;


    @GetMapping("/operators")
    public ResponseEntity<RequestResponse> list() {
        RequestResponse returnValue = new RequestResponse();

        // The status checked here comes from a new, still empty response, so the branch depends on
        // RequestResponse's initial status; the service is called only inside the zero branch.
        if (returnValue.getStatus() == 0) {
            List<AgentRealTimeModel> data = operatorRealTimeService.getOperatorRealTime();
            returnValue.setData(data);
            returnValue.setMessage("Successfully fetched Operator Real Time Dashboard.");
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    //agent all in bound call data

    @GetMapping(value = "/inbound")
    public ResponseEntity<RequestResponse> getAllInBound() {
        // The service builds the whole response, including its status, and this method only picks
        // the HTTP code from it.
        RequestResponse returnValue = operatorRealTimeService.getAllInBound();


        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


    //Agent All Out Bound call data

    @GetMapping(value = "/outbound")
    public ResponseEntity<RequestResponse> getAgentAllOutBound() {
        RequestResponse returnValue = operatorRealTimeService.getAllOutBound();

        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }



    // Operator Real time data
    @GetMapping(value = "/acd")
    public ResponseEntity<RequestResponse> getAllAgentRealTimeData() {
        // Same mapping as /inbound and /outbound: status 0 gives 200, and anything else gives 400
        // with the service's message left in the body.
        RequestResponse returnValue = operatorRealTimeService.getAllAgentRealTimeData();

        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


}
