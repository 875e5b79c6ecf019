/*
 * Exposes the geo-tagging REST endpoints under /api/v2/geoTagging, each handing its path variable,
 * JSON body or caller Principal to one service call and wrapping the returned RequestResponse.
 * List and lookup calls go to GeoTaggingService, except list(), which goes to
 * UserCoordinateService. The handlers use two success tests. Some read the numeric status and
 * treat 0 as success. Others compare the issue field with Constants.NodeStatus.OK. Either way,
 * success gives HTTP 200 and anything else gives HTTP 400 with the same body, so the client always
 * receives the service's response object.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.geospatial.IMSIGeoTagModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.GeoPinModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.RadioLinkModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.ZoneMessageModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.service.GeoTaggingService;
import com.welrozo.telemetry.service.main.service.UserCoordinateService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/geoTagging")
@RestController
public class GeoTaggingController {

    /**
     * Spring injects this field after construction, so it is non-null only once the context has
     * wired the bean; a controller created with new would have it null.
     */
    @Autowired
    GeoTaggingService geoTaggingService;

    @Autowired
    UserCoordinateService userCoordinateService;

    /**
     * Spring prefers literal patterns over variable ones, so /list/cabRadio, /list/location and
     * /list/locationByZone reach their own handlers, and only other single segments reach this
     * one.
     */
    @GetMapping("/list/{value}")
    public ResponseEntity<RequestResponse> list(@PathVariable("value") String value){
        RequestResponse requestResponse = userCoordinateService.getGeoTagList(value);
        // A status of 0 is this handler's only success signal; any other value, including an error
        // status from the lookup, becomes a 400.
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes an IMSI-keyed coordinate update from the JSON body and passes it to the service
     * unchanged, with no validation here.
     */
    @PostMapping("/imsi")
    public ResponseEntity<RequestResponse> imsi(@RequestBody IMSIGeoTagModel data){
        RequestResponse requestResponse = geoTaggingService.updateIMSICoordinates(data);
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Uses the same IMSIGeoTagModel body as /imsi but routes it to the extension-number update, so
     * the client chooses the key by choosing the path.
     */
    @PostMapping("/extensionNumber")
    public ResponseEntity<RequestResponse> extensionNumber(@RequestBody IMSIGeoTagModel data){
        RequestResponse requestResponse = geoTaggingService.updateExtensionCoordinates(data);
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addGeoPin(@RequestBody GeoPinModel data) {
        RequestResponse requestResponse = geoTaggingService.createGeoPIN(data);
        // These handlers judge success by the issue value rather than the numeric status, so a
        // response with status 0 but a different issue still returns 400.
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody GeoPinModel data) {
        RequestResponse requestResponse = geoTaggingService.updateById(data);
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Emergency is raised by IMSI but cleared by extension number, so a client needs both
     * identifiers to run the full cycle.
     */
    @PostMapping("/setEmergency/{imsi}")
    public ResponseEntity<RequestResponse> setEmergency(@PathVariable("imsi") String imsi) {
        RequestResponse requestResponse = geoTaggingService.enableEmergency(imsi);
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/clearEmergency/{extensionNumber}")
    public ResponseEntity<RequestResponse> clearEmergency(@PathVariable("extensionNumber") String extensionNumber) {
        RequestResponse requestResponse = geoTaggingService.clearEmergency(extensionNumber);
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id is bound as a Long, so a non-numeric path segment fails Spring's type conversion and
     * is rejected before this method runs.
     */
    @PostMapping("/delete/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable("id") Long id) {
        RequestResponse requestResponse = geoTaggingService.deleteGeoPin(id);
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The zone and message text go to the service as they arrive; this layer checks neither for
     * blanks.
     */
    @PostMapping("/textMessage")
    public ResponseEntity<RequestResponse> sendTextMessageToZone(@RequestBody ZoneMessageModel data) {
        RequestResponse requestResponse = geoTaggingService.sendZoneMessage(data);
        if (requestResponse.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/list/cabRadio")
    public ResponseEntity<RequestResponse> getGeoTagListCabRadio(){
        RequestResponse requestResponse = geoTaggingService.getGeoTagListCabRadio();
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Spring fills the Principal from the authenticated request, and the service uses it to decide
     * which coordinates the caller gets.
     */
    @GetMapping("/list/location")
    public ResponseEntity<RequestResponse> getGeoTagListCabRadioCoordinates(Principal principal){
        RequestResponse requestResponse = geoTaggingService.getGeoTagListCabRadioCoordinates(principal);
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/emergencyList")
    public ResponseEntity<RequestResponse> emergencyListData(){
        RequestResponse requestResponse = geoTaggingService.getEmergentStatusList();
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/list/locationByZone")
    public ResponseEntity<RequestResponse> getGeoTaggingListByZone(Principal principal){
        RequestResponse requestResponse = geoTaggingService.getGeoTagByZone(principal);
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The path says radio link, but the call is updateIMSI, and this handler uses the status-based
     * success test.
     */
    @PostMapping("/updateRadioLink")
    public ResponseEntity<RequestResponse> updateImsi(@RequestBody RadioLinkModel data){
        RequestResponse requestResponse = geoTaggingService.updateIMSI(data);
        if(requestResponse.getStatus() == 0){
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
}
