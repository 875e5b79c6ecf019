package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One point of a user's path: coordinates as text and the epoch they were recorded at.
 */
@Getter
@Setter
@AllArgsConstructor
public class LatLongModel {

  private String latitude;
  private String longitude;
  private Long epochDate;
}
