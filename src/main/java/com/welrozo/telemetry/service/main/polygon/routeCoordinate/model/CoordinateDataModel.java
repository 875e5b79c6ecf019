/*
 * Holds one location sample, one entry of RouteCoordinateModel.location, with coordinates and
 * accuracy as strings and the time as a Long.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import lombok.Data;

@Data
public class CoordinateDataModel {

  private String gpsAccuracy;
  private Long epochDate;
  private String latitude;
  private String longitude;
  private String locationId;
  private String status;
  private Double deviationFromOriginal;

}
