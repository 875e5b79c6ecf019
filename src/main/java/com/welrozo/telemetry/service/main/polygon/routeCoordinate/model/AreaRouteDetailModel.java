/*
 * A Lombok @Data bean that pairs a user's position, held as latitude and longitude strings, with a
 * RouteModel area and that user's shift list.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;
import com.welrozo.telemetry.service.main.polygon.route.model.UserShiftModel;

import java.util.List;

import lombok.Data;

@Data
public class AreaRouteDetailModel {

  private Integer id;
  private String userId;
  private String userLat;
  private String userLong;
  private RouteModel areaData;
  private List<UserShiftModel> userShiftData;
}
