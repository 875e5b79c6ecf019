package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Start or end of a route run. status is "start" or "end"; id is the route history id returned by
 * the start and passed back with the end.
 */
@Getter
@Setter
public class RouteProgressModel {

  private Integer id;
  private String status;
  private boolean abort;
  private Integer routeId;
  private Integer shiftId;
  private String userId;
  private Long startEpoch;
  private Long endEpoch;
  private String description;
  private String uuid;
}
