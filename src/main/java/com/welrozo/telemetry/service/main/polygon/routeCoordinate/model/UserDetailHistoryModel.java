/*
 * The body of the POST /user history endpoint: an extension and a fromDate/toDate range, both Long
 * values.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserDetailHistoryModel {

  private String extension;
  private Long fromDate;
  private Long toDate;
}
