/*
 * Exposes read, write and delete endpoints for EAMS records keyed by MAC address under
 * /api/v2/eams, each delegating to the shared EAMS service. Each handler creates an empty
 * RequestResponse, rejects a blank MAC address with 400 where it takes one, calls the service, and
 * turns the returned status into an HTTP status, with 0 meaning success. On success the handler
 * overwrites the service's message fields with its own text. On a non-zero status the service's
 * message is returned as it came. Exceptions that escape the service or JSON serialization become
 * 500 with the exception message in messageDetail.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.EAMSService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/eams")
public class EAMSController {
    private static final Logger logger = LogManager.getLogger(EAMSController.class);

    private final EAMSService eamsService;
    /**
     * Used only by setDeviceInfo to turn the incoming map back into a JSON string before it is
     * stored.
     */
    private final ObjectMapper objectMapper;

    public EAMSController(EAMSService eamsService, ObjectMapper objectMapper) {
        this.eamsService = eamsService;
        this.objectMapper = objectMapper;
    }

    @GetMapping(value = {"/system-info/{macAddress}"})
    public ResponseEntity<RequestResponse> getSystemInfo(@PathVariable("macAddress") String macAddress) {
        // Built up front so the catch block can report through it if the service call throws
        // before replacing it.
        RequestResponse response = new RequestResponse();
        logger.info("GET /system-info called with macAddress={}", macAddress);

        try {
            if (macAddress == null || macAddress.trim().isEmpty()) {
                logger.warn("GET /system-info failed: macAddress is empty");
                response.setStatus(-1);
                response.setMessage("MAC Address is required.");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }

            // The service answers -1 both when no row matches and when it catches a repository
            // error, so both cases reach the 404 branch below. Only exceptions the service lets
            // through produce 500.
            response = eamsService.getSystemInfo(macAddress);

            if (response.getStatus() == 0) {
                logger.info("System info fetched successfully for macAddress={}", macAddress);
                response.setMessage("SUCCESS");
                response.setMessageDetail("System info fetched successfully.");
                return ResponseEntity.ok(response);
            } else {
                logger.warn("System info not found for macAddress={}", macAddress);
                return ResponseEntity.status(HttpStatus.NOT_FOUND).body(response);
            }
        } catch (Exception e) {
            logger.error("Exception while fetching system info for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Failed to fetch system info.");
            response.setMessageDetail(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    @GetMapping("/system-info")
    public ResponseEntity<RequestResponse> getAllSystemInfo() {
        RequestResponse response = new RequestResponse();
        logger.info("GET /system-info called {}");

        try {
            // The service sets status 0 even for an empty table, so an empty list comes back as
            // 200 with empty data. The 404 branch is reached only when the service reports a
            // caught error.
            response = eamsService.getAllSystemInfo();

            if (response.getStatus() == 0) {
                logger.info("All system info fetched successfully {}");
                response.setMessage("SUCCESS");
                response.setMessageDetail("All system info fetched successfully.");
                return ResponseEntity.ok(response);
            } else {
                logger.warn("All system info not found {}");
                return ResponseEntity.status(HttpStatus.NOT_FOUND).body(response);
            }
        } catch (Exception e) {
            logger.error("Exception while fetching all system info {}", e);
            response.setStatus(-1);
            response.setMessage("Failed to fetch all system info.");
            response.setMessageDetail(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    @PostMapping(value = {"/device-info/{macAddress}"})
    public ResponseEntity<RequestResponse> setDeviceInfo(@PathVariable("macAddress") String macAddress,
            @RequestBody Map<String, String> deviceInfo) {
        RequestResponse response = new RequestResponse();
        logger.info("POST /device-info called with macAddress={}", macAddress);

        try {
            if (macAddress == null || macAddress.trim().isEmpty()) {
                logger.warn("POST /device-info failed: macAddress is empty");
                response.setStatus(-1);
                response.setMessage("MAC Address is required.");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }

            // Serializes the string map into one JSON object text, which the service writes onto
            // the record's hardware-component field.
            String deviceInfoJson = objectMapper.writeValueAsString(deviceInfo);
            response = eamsService.setDeviceInfo(macAddress, deviceInfoJson);

            // The service only updates an existing record here, never creates one. A non-zero
            // status therefore means no record exists yet for this MAC address, as created by the
            // system-info POST, or the save failed.
            if (response.getStatus() == 0) {
                logger.info("Device info saved successfully for macAddress={}", macAddress);
                response.setMessage("SUCCESS");
                response.setMessageDetail("Device info created or updated successfully.");
                return ResponseEntity.ok(response);
            } else {
                logger.warn("Failed to save device info for macAddress={}", macAddress);
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        } catch (Exception e) {
            logger.error("Exception while saving device info for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Failed to create or update device info.");
            response.setMessageDetail(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    /**
     * Bound to DELETE on the system-info path. It removes the whole record for the MAC address,
     * including both its system and device info, through the service's deleteDeviceInfo.
     */
    @DeleteMapping(value = {"/system-info/{macAddress}"})
    public ResponseEntity<RequestResponse> deleteDeviceInfo(@PathVariable("macAddress") String macAddress) {
        RequestResponse response = new RequestResponse();
        logger.info("DELETE /device-info called with macAddress={}", macAddress);

        try {
            if (macAddress == null || macAddress.trim().isEmpty()) {
                logger.warn("DELETE /device-info failed: macAddress is empty");
                response.setStatus(-1);
                response.setMessage("MAC Address is required.");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }

            response = eamsService.deleteDeviceInfo(macAddress);

            // Status -1 here covers three cases, all answered with 400: a missing record, a delete
            // that affected no rows, or a caught repository error.
            if (response.getStatus() == 0) {
                logger.info("Device info deleted successfully for macAddress={}", macAddress);
                response.setMessage("SUCCESS");
                response.setMessageDetail("Device info deleted successfully.");
                return ResponseEntity.ok(response);
            } else {
                logger.warn("Failed to delete device info for macAddress={}", macAddress);
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        } catch (Exception e) {
            logger.error("Exception while deleting device info for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Failed to delete device info.");
            response.setMessageDetail(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }
}
