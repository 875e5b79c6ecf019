/*
 * Exposes three POST endpoints under /api/v2/message/request, all named sendEvent and told apart
 * by path and body type. An extension event goes to the SNMP service. An outage message is turned
 * into JSON with Jackson and broadcast on the STOMP events topic. Telemetry is saved through the
 * sensor data service, has each attribute's status reset, and is broadcast on the telemetry topic.
 * The constructor hands the injected messaging template to the static Messaging holder, which the
 * broadcasting handlers here and the websocket controller read back.
 */
package com.welrozo.telemetry.service.messaging.controller;

import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.SnmpService;
import com.welrozo.telemetry.model.ExtensionModel;
import com.welrozo.telemetry.service.coralnms.outage.model.OutageModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorAttributeModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.TelemetryModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.service.SensorDataService;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/message/request")
@RestController
public class MessageController {

    private static final Logger logger = LogManager.getLogger(MessageController.class);

    
    @Autowired
    SensorDataService sensorDataService;

    @Autowired
    SCADAAssetService scadaAssetService;

    @Autowired
    SnmpService snmpService;

    /**
     * Runs when Spring creates the controller, so the template is already in Messaging before any
     * handler below can be called.
     */
    public MessageController(SimpMessagingTemplate simpMessagingTemplate) {
        Messaging.setMessagingTemplate(simpMessagingTemplate);
    }

    
    /**
     * SNMP failures are only logged, so the caller gets HTTP 200 with status 0 whether or not the
     * extension update went out.
     */
    @PostMapping(value = "/sendExtensionEvent")
    public ResponseEntity<RequestResponse> sendEvent(     
         @RequestBody ExtensionModel extension
    ) {
        logger.info("Received Extension event");
        try{
            this.snmpService.sendExtensionUpdate(extension);
        }
        catch(Exception ex){
            logger.error("Sending message", ex);
        }
        // Built after the try block whatever its outcome; status 0 selects the ok branch.
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(0);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);        
        }
    }

    @PostMapping(value = "/sendMessage")
    public ResponseEntity<RequestResponse> sendEvent(     
         @RequestBody OutageModel message
    ) {
        logger.info("Sending message : 1");
        try{
            // A fresh ObjectMapper per request turns the outage model into a JSON string, and that
            // text becomes the broadcast payload.
            ObjectMapper obj=new ObjectMapper();
                String data=obj.writeValueAsString(message);

                logger.info("Sending message : {}", data);
            // The fixed "events" argument gives the destination /app/v2/messaging/topic/events.
            Messaging.getMessagingTemplate().convertAndSend(String.format("/app/v2/messaging/topic/%s", "events"), data);
        }
        catch(Exception ex){
            logger.error("Sending message", ex);
        }
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(0);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);        
        }
    }

    @PostMapping(value = "/sendTelemetry")
    public ResponseEntity<RequestResponse> sendEvent(     
         @RequestBody TelemetryModel message
    ) {
        logger.info("Sending message : 1");
        try{
            // Saving comes before the statuses are overwritten. If saving throws, nothing is
            // broadcast and the caller gets an error reply.
            sensorDataService.saveTelemetryData(message);
            
            // Overwrites the attributes in the same message object, so the broadcast shows every
            // attribute with status 0 and message OK whatever the client sent. A null attribute
            // list throws here, after the save, and ends in a 500.
            for(SensorAttributeModel attribute : message.getAttributes()){
                attribute.setStatus(0);
                attribute.setMessage("OK");
            }
            ObjectMapper obj=new ObjectMapper();
                String data=obj.writeValueAsString(message);
            logger.info("Sending message : {}", data);
            // Resolves to /app/v2/messaging/topic/telemetry.
            Messaging.getMessagingTemplate().convertAndSend(String.format("/app/v2/messaging/topic/%s", "telemetry"), data);
        }
        catch(Exception ex){
            logger.error("Sending message", ex);
            // Serialization and broadcast errors also land here, so a 500 can arrive after the
            // telemetry was already saved.
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(0);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);        
        }
    }

}
