/*
 * Holds one user's name with an ordered list of LatLongModel points tracing that user's path.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserPathTraceModel {

  private String userName;
  private List<LatLongModel> location;

}
