/*
 * Mutable Lombok data holder for a named shift's date range, daily from/to times and attached
 * route.
 */
package com.welrozo.telemetry.service.main.polygon.route.model;

import lombok.Data;

@Data
public class UserShiftModel {

    private Integer id;
    private String shiftName;
    private String shiftFromDate;
    private String shiftToDate;
    private String fromTime;
    private String toTime;
    private RouteModel routeData;

    public UserShiftModel() {
    }

}
