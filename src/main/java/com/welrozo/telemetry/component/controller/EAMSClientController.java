/*
 * Accepts a device's system-info payload over POST under /app/v2/eams and stores it through the
 * shared EAMS service. The request map is turned back into a JSON string here, so the service
 * receives text rather than the map. The status code the service returns then decides the HTTP
 * status. A blank MAC address is rejected before any serialization or storage happens.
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/v2/eams")
public class EAMSClientController {
    private static final Logger logger = LogManager.getLogger(EAMSClientController.class);

    private final EAMSService eamsService;
    private final ObjectMapper objectMapper;

    public EAMSClientController(EAMSService eamsService, ObjectMapper objectMapper) {
        this.eamsService = eamsService;
        this.objectMapper = objectMapper;
    }

    @PostMapping(value = {"/system-info/{macAddress}"})
    public ResponseEntity<RequestResponse> setSystemInfo(@PathVariable("macAddress") String macAddress,
            @RequestBody Map<String, Object> systemInfo) {
        // Created before the try so the catch block has an object to fill if serialization throws
        // before the service has returned its own response.
        RequestResponse response = new RequestResponse();
        logger.info("POST /system-info called with macAddress={}", macAddress);

        try {
            // Whitespace-only values count as empty, so a path of "  " gets 400 with status -1 and
            // the service is never called.
            if (macAddress == null || macAddress.trim().isEmpty()) {
                logger.warn("POST /system-info failed: macAddress is empty");
                response.setStatus(-1);
                response.setMessage("MAC Address is required.");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }

            String systemInfoJson = objectMapper.writeValueAsString(systemInfo);
            response = eamsService.setSystemInfo(macAddress, systemInfoJson);

            // Status 0 maps to 200 and anything else maps to 400. That includes the -1 the service
            // sets when it catches its own exception, so such errors arrive as 400, not 500, with
            // the service's message unchanged.
            HttpStatus status = (response.getStatus() == 0) ? HttpStatus.OK : HttpStatus.BAD_REQUEST;
            return ResponseEntity.status(status).body(response);
        } catch (Exception e) {
            logger.error("Exception while saving system info for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Failed to create or update system info.");
            response.setMessageDetail(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }
}
