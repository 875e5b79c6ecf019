/*
 * Exposes read and update endpoints for SCADA assets under /api/v2/asset, each delegating to
 * SCADAAssetService and mapping the outcome to HTTP 200 or 400. There are two handler styles. The
 * tree, location-assignment and coordinate endpoints take a RequestResponse from the service and
 * return it unchanged. The list, location-tree, summary and count endpoints build their own
 * RequestResponse and put the service's result into its data. In every handler a status of 0 means
 * success, and any other status returns the same body with HTTP 400.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.interface_model.IAssetSummaryModel;
import com.welrozo.telemetry.model.interface_model.IDeviceCount;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.AssetLocationModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.AssetTreeForLocation;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.security.Principal;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/asset")
@RestController
public class AssetsController {

    /**
     * Used only by getAssetTree, to record failed tree builds on the server.
     */
    private static final Logger logger = LogManager.getLogger(AssetsController.class);

    @Autowired
    SCADAAssetService scadaAssetService;

    @GetMapping("/list")
    public ResponseEntity<RequestResponse> list() {
        // The response is built here, so the status checked below is whatever a new
        // RequestResponse holds; the service is queried only when that reads 0.
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            List<SCADAAssetModel> data = this.scadaAssetService.findAll();
            returnValue.setData(data);
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @GetMapping("/tree")
    public ResponseEntity<RequestResponse> getAssetTree(Principal principal) {
        // The tree is built per user from principal.getName(), so a null Principal would throw a
        // NullPointerException here before the service runs.
        RequestResponse returnValue = this.scadaAssetService.getAssetTree(principal.getName());
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        // Failure details are written to the log as well as returned to the client in the body.
        logger.error("Error while processing asset tree : {} {} {}", returnValue.getStatus(), returnValue.getMessage(), returnValue.getMessageDetail());
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Same per-user lookup as /tree but narrowed to one location id from the path; the result is
     * wrapped as AssetTreeForLocation data, carrying a display mode and a tree list.
     */
    @GetMapping("/locationAssets/{locationId}")
    public ResponseEntity<RequestResponse> getAssetTreeForLocation(Principal principal, @PathVariable("locationId") Integer locationId) {
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            AssetTreeForLocation data = this.scadaAssetService.getAssetTreeLocation(principal.getName(), locationId);
            returnValue.setData(data);
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Both /summary/all and /summary/not-working return the same IAssetSummaryModel list shape,
     * filled by two different service queries.
     */
    @GetMapping("/summary/all")
    public ResponseEntity<RequestResponse> getAssetSummary() {
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            List<IAssetSummaryModel> data = this.scadaAssetService.getAssetSummary();
            returnValue.setData(data);
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @GetMapping("/summary/not-working")
    public ResponseEntity<RequestResponse> getAssetSummaryNotWorking() {
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            List<IAssetSummaryModel> data = this.scadaAssetService.getAssetSummaryNotWorking();
            returnValue.setData(data);
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Returns a single IDeviceCount object as data rather than a list.
     */
    @GetMapping("/count")
    public ResponseEntity<RequestResponse> getAssetCount() {
        RequestResponse returnValue = new RequestResponse();
        if (returnValue.getStatus() == 0) {
            IDeviceCount data = this.scadaAssetService.getDeviceCount();
            returnValue.setData(data);
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(value = "/updateAssetLocation")
    public ResponseEntity<RequestResponse> setAssetLocation(@RequestBody AssetLocationModel assetLocationModel) {
        // Only assetId and locationId are read from the body, and the returned status alone
        // decides between 200 and 400.
        RequestResponse returnValue = this.scadaAssetService.assignLocationToAsset(assetLocationModel.getAssetId(), assetLocationModel.getLocationId());
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(value = "/updateCoordinate")
    public ResponseEntity<RequestResponse> updateById(@RequestBody SCADAAssetModel data) {
        // The whole body is forwarded; which of its fields updateCoordinates applies is decided in
        // the service.
        RequestResponse returnValue = this.scadaAssetService.updateCoordinates(data);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
