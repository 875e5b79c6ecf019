/*
 * Accepts POSTed SCADA alert and IMSI payloads under /api/v2/sync and hands each one to its
 * service for storage. Each method logs the incoming payload, forwards it, and maps the returned
 * status to an HTTP code, where 0 means success. The two endpoints fail differently: a SCADA
 * failure is answered with 500, and an IMSI failure with 400.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.AlertWithAssetDataModel;
import com.welrozo.telemetry.model.ImsiWithAssetDataModel;
import com.welrozo.telemetry.service.coralnms.imsi.service.IMSIService;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

// Receives SCADA alert and IMSI data synced to the central NMS

@RestController
@RequestMapping("/api/v2/sync")
public class ReceiveDataOnCentralNmsController {
    private static final Logger logger = LogManager.getLogger(ReceiveDataOnCentralNmsController.class);
    @Autowired
    private SCADAAssetService scadaAssetService;
    @Autowired
    private IMSIService imsiService;

    @PostMapping("/scada")
    public ResponseEntity<RequestResponse> receivedSCADAAsset(@RequestBody AlertWithAssetDataModel alertData) {
        // The payload is logged through its string form before any processing, so it appears in
        // the logs even when saving fails.
        logger.info("Received alert data from client: {}", alertData);
        RequestResponse response = this.scadaAssetService.saveReceivedSCADAAsset(alertData);
        if(response.getStatus() == 0)
            return new ResponseEntity<>(response, HttpStatus.OK);

        // Any non-zero status from the SCADA service lands here, so callers see a server error
        // rather than a bad request.
        return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @PostMapping("/imsi")
    public ResponseEntity<RequestResponse> receiveImsiData(@RequestBody ImsiWithAssetDataModel imsiData) {
        logger.info("Received IMSI data from client: {}", imsiData);
        RequestResponse response = this.imsiService.createReceivedImsiData(imsiData);

        if (response.getStatus() == 0) {
            return ResponseEntity.ok (response);
        } else {
            return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
        }
    }

}
