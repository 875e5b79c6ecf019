package com.welrozo.telemetry.service.main.polygon.route.model;

import com.welrozo.telemetry.service.main.polygon.area.model.CoordinateModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A route, or an area given in the same shape, with its points in order. shapeId is the type.
 */
@Getter
@Setter
public class RouteModel {
    private Integer id;
    private String name;
    private String shapeId;
    private List<CoordinateModel> coordinates;
}
