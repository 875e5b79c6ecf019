/*
 * Holds a user's name, latitude, longitude and current position as strings, plus a RouteModel in
 * areaData; Lombok @Data generates the accessors.
 */
package com.welrozo.telemetry.service.main.polygon.area.model;

import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;

import lombok.Data;

@Data
public class UserAreaModel {
    private String user;
    private String userLat;
    private String userLong;
    private String currentPosition;
    private RouteModel areaData;
}
