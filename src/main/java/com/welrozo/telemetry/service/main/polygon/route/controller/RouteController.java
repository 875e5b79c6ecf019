/*
 * Exposes route operations over HTTP under /api/v2/route and mirrors the area controller's layout.
 * Each handler forwards its body, path value or Principal to RouteService. An issue equal to
 * Constants.NodeStatus.OK gives HTTP 200, and any other issue gives HTTP 400 with the same body.
 * The two user-listing routes pass either a route id or a shape id to one private helper, which
 * calls getRouteUser.
 */
package com.welrozo.telemetry.service.main.polygon.route.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;
import com.welrozo.telemetry.service.main.polygon.route.service.RouteService;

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

@RequestMapping("/api/v2/route")
@RestController
public class RouteController {

    /**
     * Spring injects this service, and it is the only collaborator all the handlers use.
     */
    @Autowired
    RouteService routeService;

    /**
     * The RouteModel comes from the JSON body, and the Principal is forwarded so the service knows
     * the caller.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody RouteModel data, Principal principal) {

        RequestResponse returnValue = routeService.createData(data, principal);

        // A status other than OK still returns the service's response body, now with 400.
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody RouteModel data, Principal principal) {

        RequestResponse returnValue = routeService.updateById(data, principal);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The id to delete comes from an InputIdModel in the body, not from the path.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id, Principal principal) {
        RequestResponse returnValue = routeService.deleteById(id, principal);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * This is the only GET route here and takes no filter.
     */
    @GetMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = routeService.getAll();

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * The SearchRequest body is passed unchanged, and the service does all filtering with it.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllRoutes(@RequestBody SearchRequest searchRequestData) {
        RequestResponse returnValue = routeService.getAllRoutes(searchRequestData);
        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Spring converts routeId to an Integer, so a non-numeric segment fails conversion and never
     * reaches the service.
     */
    @PostMapping("/listOfUser/{routeId}")
    public ResponseEntity<RequestResponse> getAllUsersByRoute(@PathVariable("routeId") Integer routeId) {
        return getAllUsers(routeId, null);
    }

    /**
     * The shape id stays a String, and the route id is passed as null.
     */
    @PostMapping("/listOfUserByShapeId/{shapeId}")
    public ResponseEntity<RequestResponse> getAllUsersByShape(@PathVariable("shapeId") String shapeId) {
        return getAllUsers(null, shapeId);
    }

    /**
     * Each caller sets exactly one of routeId or shapeId and leaves the other null. Both go
     * unchanged to getRouteUser, which gets both arguments and must tell them apart.
     */
    private ResponseEntity<RequestResponse> getAllUsers(Integer routeId, String shapeId) {
        RequestResponse returnValue = routeService.getRouteUser(routeId,shapeId);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * This route takes the same InputIdModel body as /delete but calls deleteByType instead of
     * deleteById.
     */
    @PostMapping("/delete/shapeId")
    public ResponseEntity<RequestResponse> deleteByType(@RequestBody InputIdModel id, Principal principal) {
        RequestResponse returnValue = routeService.deleteByType(id, principal);

        if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

}
