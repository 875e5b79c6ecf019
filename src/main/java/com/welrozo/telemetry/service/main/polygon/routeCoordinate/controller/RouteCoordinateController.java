/*
 * Exposes route-coordinate operations as POST endpoints under /api/v2/routeCoordinate and keeps no
 * state of its own. Each handler passes its input straight to the injected RouteCoordinateService.
 * Each then converts the returned RequestResponse the same way: an issue equal to
 * Constants.NodeStatus.OK gives HTTP 200 with the body, and any other issue gives 400 with the
 * same body. Input arrives either as a JSON body bound to a model class or as a path segment. Only
 * the shift-progress endpoint passes the caller's Principal on to the service.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.controller;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.RouteCoordinateModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.RouteProgressModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.UserDetailHistoryModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.service.RouteCoordinateService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/routeCoordinate")
@RestController
public class RouteCoordinateController {

  /**
   * Spring injects this field after construction, so it stays null if the controller is created
   * with new outside the container.
   */
  @Autowired
  RouteCoordinateService routeCoordinateService;

  /**
   * The two create handlers share a Java name and differ only in body type, and Spring routes them
   * by path. Here the Principal is accepted but not forwarded: the service gets the fixed label
   * "API" instead.
   */
  @PostMapping(value = "/create")
  public ResponseEntity<RequestResponse> create(@RequestBody RouteCoordinateModel data, Principal user) {

    RequestResponse returnValue = routeCoordinateService.createMultiData(data, "API");

    // If the issue equals OK the response is 200, and any other value gives 400 with the same
    // body. Because equals is called on the issue, the service must never return a null issue.
    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }

  /**
   * The body binds to RouteProgressModel, and the authenticated Principal is handed unchanged to
   * routeProgress.
   */
  @PostMapping(value = "/shiftProgress")
  public ResponseEntity<RequestResponse> create(@RequestBody RouteProgressModel data, Principal user) {

    RequestResponse returnValue = routeCoordinateService.routeProgress(data, user);

    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }

  /**
   * The username comes from the path segment, and no request body is read even though the mapping
   * is POST.
   */
  @PostMapping(value = "/user/{username}")
  public ResponseEntity<RequestResponse> getAreaByUser(@PathVariable("username") String username) {

    RequestResponse returnValue = routeCoordinateService.getUserDetails(username);

    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }

  /**
   * The whole body, an extension plus a fromDate/toDate pair, goes unchanged to
   * getUserDetailsHistory.
   */
  @PostMapping(value = "/user")
  public ResponseEntity<RequestResponse> getAreaByUserHistory(@RequestBody UserDetailHistoryModel data) {

    RequestResponse returnValue = routeCoordinateService.getUserDetailsHistory(data);

    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }

  /**
   * Pairs with /clear-monitor below, which takes no input and calls clearMonitorUser.
   */
  @PostMapping(value = "/monitor/{monitorUser}")
  public ResponseEntity<RequestResponse> createMonitor(@PathVariable("monitorUser") String monitorUser) {
    RequestResponse returnValue = routeCoordinateService.monitorUser(monitorUser);

    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }

  @PostMapping(value = "/clear-monitor")
  public ResponseEntity<RequestResponse> clearMonitor() {
    RequestResponse returnValue = routeCoordinateService.clearMonitorUser();

    return returnValue.getIssue()
        .equals(Constants.NodeStatus.OK)
            ? ResponseEntity.ok(returnValue)
            : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

  }
}
