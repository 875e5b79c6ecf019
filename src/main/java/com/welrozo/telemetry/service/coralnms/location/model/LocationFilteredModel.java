/*
 * Lombok generates getters and setters for this location view, where the parent is a ReturnField
 * rather than the integer id used in LocationModel.
 */
package com.welrozo.telemetry.service.coralnms.location.model;

import com.welrozo.telemetry.helper.ReturnField;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationFilteredModel {

    private Integer id;
    private String name;
    private UUID uuid;
    /**
     * Holds a ReturnField object, whereas LocationModel carries the parent only as an Integer.
     */
    private ReturnField parentLocation;
    private String code;
    private String backgroundImageURL;
    private String xcoordinate;
    private String ycoordinate;
    private String configuration;

}
