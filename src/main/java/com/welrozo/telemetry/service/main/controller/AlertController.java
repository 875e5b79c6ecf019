/*
 * Exposes alert queries and manual-alert operations over REST, and every handler delegates its
 * work to AlertService. The GET handlers place the service result as data in a new RequestResponse
 * and choose the HTTP status from that wrapper's issue field. The POST handlers return the
 * RequestResponse that the service builds and choose the status from its numeric status. Both
 * styles send the wrapper back as the body, with 200 on success and 400 otherwise.
 */
package com.welrozo.telemetry.service.main.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.model.ManualAlertCloseModel;
import com.welrozo.telemetry.service.main.service.AlertService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Browser requests are accepted from any origin, so front ends served from other hosts can call
 * every endpoint.
 */
@RequestMapping(path = "/api/v2/alert")
@RestController
@CrossOrigin(origins = "*")
public class AlertController {

    @Autowired
    AlertService alertService;

    private static final Logger logger = LogManager.getLogger(AlertController.class);

    @GetMapping(path = "/active/list")
    public ResponseEntity<RequestResponse> getActiveAlerts() {

        logger.info("Get active alerts");

        // The service returns bare data here, so the controller builds the wrapper itself and sets
        // only its data.
        RequestResponse returnValue = new RequestResponse();

        returnValue.setData(alertService.getActiveAlerts());

        // Success means the wrapper's issue equals NodeStatus.OK rather than the status number the
        // POST handlers use, and any other issue yields 400.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping(path = "/active/list/imageDetails")
    public ResponseEntity<RequestResponse> getActiveAlertNotificationWithImage() {

        logger.info("Get active alerts with imageName");

        RequestResponse returnValue = new RequestResponse();

        // This follows the same flow as the plain list, but the data comes from the service's
        // notification query.
        returnValue.setData(alertService.getAlertNotification());

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping(path = "/active/summary")
    public ResponseEntity<RequestResponse> getActiveAlertSummary() {

        logger.info("Get summary alerts");

        RequestResponse returnValue = new RequestResponse();

        returnValue.setData(alertService.getActiveAlertSummary());

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping(path = "/asset/active/{assetId}")
    public ResponseEntity<RequestResponse> getActiveAlertsForAsset(@PathVariable(name="assetId") String assetId) {

        logger.info("Get Active alerts for an Asset");

        RequestResponse returnValue = new RequestResponse();

        // The assetId goes to the service as the raw path string, and no parsing or validation
        // happens here.
        returnValue.setData(alertService.getActiveAlertsForAsset(assetId));

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @GetMapping(path = "/asset/history/{assetId}")
    public ResponseEntity<RequestResponse> getAlertHistoryForAsset(@PathVariable(name="assetId") String assetId) {

        logger.info("Get summary alerts");

        RequestResponse returnValue = new RequestResponse();

        // As in the active-alert lookup, the asset id is passed unchanged and the result becomes
        // the wrapper's data.
        returnValue.setData(alertService.getAlertHistoryForAsset(assetId));

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping(path = "/listAllAlertClose")
    public ResponseEntity<RequestResponse> getAll() {
        // Here the service builds the whole RequestResponse, so its status field decides the HTTP
        // code: 0 gives 200 and any other value gives 400.
        RequestResponse returnValue = alertService.getAll();
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(path = "/createManualAlert")
    public ResponseEntity<RequestResponse> create(@RequestBody ManualAlertCloseModel data) {
        // The controller passes the body to the service without checking it, and the status the
        // service sets chooses between 200 and 400.
        RequestResponse returnValue = alertService.createAlertManualClose(data);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(path = "/updateManualAlert")
    public ResponseEntity<RequestResponse> updateById(@RequestBody ManualAlertCloseModel data) {
        // The path carries no id, so the record to update is identified only through the posted
        // body.
        RequestResponse returnValue = alertService.updateById(data);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(path = "/deleteManualAlert/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable(name = "id") String id) {
        // The id is passed as the raw path string, and the service's status alone decides between
        // 200 and 400.
        RequestResponse returnValue = alertService.deleteManualAlert(id);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(path = "/readManualAlert/{id}")
    public ResponseEntity<RequestResponse> readById(@PathVariable(name = "id") String id) {
        // Reads use POST like the other manual-alert calls, so the id travels in the path and no
        // body is needed.
        RequestResponse returnValue = alertService.getById(id);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
