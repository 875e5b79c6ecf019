/*
 * The JSON body of the /create endpoint: one device's batch of location samples, plus its battery
 * percentage and rsrpData.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import com.welrozo.telemetry.service.coralnms.geo_pin.model.RsRpSimModel;

import java.util.List;

import lombok.Data;

@Data
public class RouteCoordinateModel {

  private String deviceId;
  private String userName;
  private Integer batteryPercentage;
  private RsRpSimModel rsrpData;
  private List<CoordinateDataModel> location;
}
