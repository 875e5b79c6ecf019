package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.PreferenceService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.PreferenceModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for managing Preferences - Link View, Node Positions, etc
 * All operations are scoped by viewMode and assetId
 *
 */
@RestController
@RequestMapping("/api/v2/preferences")
public class PreferenceController {

    private static final Logger logger = LogManager.getLogger(PreferenceController.class);

    @Autowired
    private PreferenceService preferenceService;

    /**
     * Save/Update link-view preference
     *
     * @param linkViewPreference contains viewMode, assetId, and preference data
     * @return RequestResponse with success/failure status
     */
    @PostMapping("/link-view")
    public ResponseEntity<RequestResponse> savePreference(@RequestBody PreferenceModel.LinkViewPreference linkViewPreference) {
        // The values logged come from the request body. Spring rejects a missing body with 400
        // before this method runs.
        logger.info("Update link-view - viewMode: {}, assetId: {}",
                   linkViewPreference.getViewMode(), linkViewPreference.getAssetId());
        RequestResponse returnValue = preferenceService.saveLinkViewPreference(linkViewPreference);
        // Status 0 means saved. Any other status is logged at error level with the service message
        // and answered with 400.
        if (returnValue.getStatus() == 0) {
            logger.info("Preference saved successfully - viewMode: {}, assetId: {}",
                       linkViewPreference.getViewMode(), linkViewPreference.getAssetId());
            return ResponseEntity.ok(returnValue);
        } else {
            logger.error("Failed to save preference - viewMode: {}, assetId: {}, error: {}",
                        linkViewPreference.getViewMode(), linkViewPreference.getAssetId(), returnValue.getMessage());
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Get link-view preference
     *
     * @param viewMode - view mode
     * @param assetId - asset ID, empty if not given
     * @return RequestResponse with preference data
     */
    @GetMapping("/link-view")
    public ResponseEntity<RequestResponse> getPreference(
            @RequestParam String viewMode,
            @RequestParam(required = false, defaultValue = "") String assetId) {

        // viewMode is required, so Spring answers 400 before this method when it is absent. An
        // omitted assetId arrives as "" and never as null.
        logger.info("Get link-view - viewMode: {}, assetId: {}", viewMode, assetId);
        RequestResponse returnValue = preferenceService.getLinkViewPreference(viewMode, assetId);

        // Every non-zero status is logged as "not found", whatever reason the service gave, and
        // answered with 400.
        if (returnValue.getStatus() == 0) {
            logger.info("Preference retrieved successfully - viewMode: {}, assetId: {}", viewMode, assetId);
            return ResponseEntity.ok(returnValue);
        } else {
            logger.warn("Preference not found - viewMode: {}, assetId: {}", viewMode, assetId);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Delete link-view preference
     *
     * @param viewMode - view mode
     * @param assetId - asset ID, empty if not given
     * @return RequestResponse with success/failure status
     */
    @DeleteMapping("/link-view")
    public ResponseEntity<RequestResponse> deletePreference(
            @RequestParam String viewMode,
            @RequestParam(required = false, defaultValue = "") String assetId) {

        logger.info("Delete link-view - viewMode: {}, assetId: {}", viewMode, assetId);
        // Receives the same parameter defaults as the GET, so identical query strings pass
        // identical values to the service.
        RequestResponse returnValue = preferenceService.deletePreference(viewMode, assetId);

        if (returnValue.getStatus() == 0) {
            logger.info("Preference deleted successfully - viewMode: {}, assetId: {}", viewMode, assetId);
            return ResponseEntity.ok(returnValue);
        } else {
            // Failure is logged at warn level here, while a failed save is logged at error level.
            logger.warn("Failed to delete preference - viewMode: {}, assetId: {}, error: {}",
                       viewMode, assetId, returnValue.getMessage());
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    // ===========================
    // Node Position APIs
    // ===========================

    /**
     * Save/Update node position preference
     *
     * @param nodePosition contains viewMode, assetId, nodeId and position data
     * @return RequestResponse with success/failure status
     */
    @PostMapping("/node-position")
    public ResponseEntity<RequestResponse> saveNodePosition(@RequestBody PreferenceModel.NodePosition nodePosition) {
        // nodeId comes from the body and is not checked here. Any value, including null, is passed
        // on to the service.
        logger.info("Update node-position - viewMode: {}, assetId: {}, nodeId: {}",
                   nodePosition.getViewMode(), nodePosition.getAssetId(), nodePosition.getNodeId());
        RequestResponse returnValue = preferenceService.saveNodePosition(nodePosition);
        if (returnValue.getStatus() == 0) {
            logger.info("Node position saved successfully - viewMode: {}, assetId: {}, nodeId: {}",
                       nodePosition.getViewMode(), nodePosition.getAssetId(), nodePosition.getNodeId());
            return ResponseEntity.ok(returnValue);
        } else {
            logger.error("Failed to save node position - viewMode: {}, assetId: {}, nodeId: {}, error: {}",
                        nodePosition.getViewMode(), nodePosition.getAssetId(), nodePosition.getNodeId(),
                        returnValue.getMessage());
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Get node position preference
     *
     * @param viewMode - view mode, empty if not given
     * @param assetId - asset ID, empty if not given
     * @param nodeId - required node ID
     * @return RequestResponse with position data for the node
     */
    @GetMapping("/node-position")
    public ResponseEntity<RequestResponse> getNodePosition(
            @RequestParam(required = false, defaultValue = "") String viewMode,
            @RequestParam(required = false, defaultValue = "") String assetId,
            @RequestParam String nodeId) {

        // Unlike link-view, viewMode may be omitted here as well and then arrives as "". Only
        // nodeId is required.
        logger.info("Get node-position - viewMode: {}, assetId: {}, nodeId: {}", viewMode, assetId, nodeId);
        RequestResponse returnValue = preferenceService.getNodePosition(viewMode, assetId, nodeId);

        // Any non-zero status, not only a missing entry, is logged as "not found" and answered
        // with 400.
        if (returnValue.getStatus() == 0) {
            logger.info("Node position retrieved successfully - viewMode: {}, assetId: {}, nodeId: {}",
                       viewMode, assetId, nodeId);
            return ResponseEntity.ok(returnValue);
        } else {
            logger.warn("Node position not found - viewMode: {}, assetId: {}, nodeId: {}",
                       viewMode, assetId, nodeId);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Delete node position preference
     *
     * @param viewMode - view mode, empty if not given
     * @param assetId - asset ID, empty if not given
     * @param nodeId - required node ID
     * @return RequestResponse with success/failure status
     */
    @DeleteMapping("/node-position")
    public ResponseEntity<RequestResponse> deleteNodePosition(
            @RequestParam(required = false, defaultValue = "") String viewMode,
            @RequestParam(required = false, defaultValue = "") String assetId,
            @RequestParam String nodeId) {

        logger.info("Delete node-position - viewMode: {}, assetId: {}, nodeId: {}", viewMode, assetId, nodeId);
        // Uses the same defaults as the node-position GET: viewMode and assetId fall back to "",
        // and nodeId is required.
        RequestResponse returnValue = preferenceService.deleteNodePosition(viewMode, assetId, nodeId);

        if (returnValue.getStatus() == 0) {
            logger.info("Node position deleted successfully - viewMode: {}, assetId: {}, nodeId: {}",
                       viewMode, assetId, nodeId);
            return ResponseEntity.ok(returnValue);
        } else {
            logger.warn("Failed to delete node position - viewMode: {}, assetId: {}, nodeId: {}, error: {}",
                       viewMode, assetId, nodeId, returnValue.getMessage());
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
