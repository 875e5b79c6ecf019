package com.welrozo.telemetry.service.main.polygon.area.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An area (user zone) with its outline. shapeId is the zone's type.
 */
@Getter
@Setter
public class AreaModel {
    private Integer id;
    private String name;
    private String shapeId;
    private List<CoordinateModel> coordinates;
}
