/*
 * Receives sensor updates and telemetry over HTTP. An update is passed straight to SensorService.
 * A telemetry message is first stored through SensorDataService, then every attribute is marked as
 * accepted, and the message is serialised to JSON and broadcast on the messaging topic. Any
 * failure during storing, serialising or sending ends the request with 500 and an empty body.
 */
package com.welrozo.telemetry.app;

import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.sensor.model.SensorModel;
import com.welrozo.telemetry.service.coralnms.sensor.service.SensorService;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorAttributeModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.TelemetryModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.service.SensorDataService;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/message/request")
@RestController
public class SensorAPPController {

    private static final Logger logger = LogManager.getLogger(SensorAPPController.class);

    @Autowired
    private SensorService service;

    @Autowired
    SensorDataService sensorDataService;

    @PutMapping("/{id}")
    public String update(@RequestBody SensorModel data, @PathVariable("id") Long id) {
        // Returns whatever string SensorService.update produces for the given id, with no status
        // mapping.
        return service.update(data, id);
    }

    @PostMapping("/sendTelemetry")
    public ResponseEntity<RequestResponse> sendEvent(@RequestBody TelemetryModel message) {
        logger.info("Sending message : 1");
        try {
            // Storing happens first, so a save failure skips the broadcast and jumps to the 500
            // branch below.
            sensorDataService.saveTelemetryData(message);
            // Status 0 and message "OK" are set on each attribute only after the save call, so the
            // broadcast JSON carries them. A null attribute list throws here and is caught as a
            // 500.
            for (SensorAttributeModel attribute : message.getAttributes()) {
                attribute.setStatus(0);
                attribute.setMessage("OK");
            }
            ObjectMapper obj = new ObjectMapper();
            String data = obj.writeValueAsString(message);
            logger.info("Sending message : {}", data);
            // The format call resolves the destination to "/app/v2/messaging/topic/telemetry". The
            // payload is the JSON string, not the object.
            Messaging.getMessagingTemplate().convertAndSend(String.format("/app/v2/messaging/topic/%s", "telemetry"), data);
        } catch (Exception ex) {
            logger.error("Sending message", ex);
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(0);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
