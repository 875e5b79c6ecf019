package com.welrozo.telemetry.service.main.polygon.route.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A shift with its bounds as formatted date strings.
 */
@Getter
@Setter
public class ShiftTimeModel {
    private Integer id;
    private String name;
    private String fromDateTime;
    private String toDateTime;
}
