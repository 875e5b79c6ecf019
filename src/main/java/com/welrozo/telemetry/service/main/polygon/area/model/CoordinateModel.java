package com.welrozo.telemetry.service.main.polygon.area.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One point of an outline. Both values are decimal degrees held as text.
 */
@Getter
@Setter
public class CoordinateModel {
    private String latitude;
    private String longitude;
}
