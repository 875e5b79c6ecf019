/*
 * Exposes POST endpoints under /api/v2/location to create, read, update, delete, filter, list
 * parents for a dropdown, and change a location's background image. Each handler passes its input
 * straight to LocationService and turns the returned RequestResponse into an HTTP reply. The reply
 * is 200 with that body when its issue equals Constants.NodeStatus.OK, and 400 with the same body
 * otherwise.
 */
package com.welrozo.telemetry.service.coralnms.location.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.coralnms.location.model.LocationModel;
import com.welrozo.telemetry.service.coralnms.location.service.LocationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/location")
@RestController
public class LocationController {

    /**
     * Field-injected service that holds all of the location logic; this controller only maps its
     * results to HTTP status codes.
     */
    @Autowired
    LocationService locationService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody LocationModel data) {
        RequestResponse returnValue = locationService.createLocation(data);
        // The service must always set an issue, because a null issue would throw here instead of
        // giving a 400.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Reading also uses POST, with the id taken from the path; for example, POST
     * /api/v2/location/read/5 asks the service for location 5.
     */
    @PostMapping("/read/{id}")
    public ResponseEntity<RequestResponse> readById(@PathVariable("id") Integer id) {
        RequestResponse returnValue = locationService.getById(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody LocationModel data) {
        RequestResponse returnValue = locationService.updateById(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Unlike read, delete takes the id wrapped in an InputIdModel request body.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = locationService.deleteLocation(id);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The filter and paging criteria arrive in the SearchRequest body and go to the service
     * unchanged.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getLocationByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = locationService.getLocationByFilter(searchRequest);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no request body and returns whatever getAllParentId builds.
     */
    @PostMapping("/dropdown/list")
    public ResponseEntity<RequestResponse> getAllParentId() {
        RequestResponse returnValue = locationService.getAllParentId();
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Receives a whole LocationModel; which of its fields are applied is decided by the service.
     */
    @PostMapping("/updateBackgroundImage")
    public ResponseEntity<RequestResponse> updateBackgroundImageUrl(@RequestBody LocationModel data) {
        RequestResponse returnValue = locationService.updateBackgroundImageUrl(data);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
