/*
 * Lombok getter/setter bean for location data sent by clients, in which the parent location is
 * given only by its integer id.
 */
package com.welrozo.telemetry.service.coralnms.location.model;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationModel {

    private Integer id;
    private String name;
    private UUID uuid;
    private Integer parentLocation;
    private String code;
    private String backgroundImageURL;
    private String xCoordinate;
    private String yCoordinate;
    private String configuration;

}
