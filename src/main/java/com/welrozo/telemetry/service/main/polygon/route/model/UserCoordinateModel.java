/*
 * Mutable data holder, with Lombok-generated accessors, linking a user's coordinates, held as
 * strings, to shift timing.
 */
package com.welrozo.telemetry.service.main.polygon.route.model;

import lombok.Data;

@Data
public class UserCoordinateModel {

    private String userId;
    private String userLat;
    private String userLong;
    private ShiftTimeModel shiftData;

    public UserCoordinateModel() {
    }

}
