/*
 * Mutable bean, with Lombok getters and setters, holding one IMSI's coordinates as strings plus
 * user and device details.
 */
package com.welrozo.telemetry.model.geospatial;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IMSIGeoTagModel {

    private String imsi;

    private String geoX;

    private String geoY;

    private String userName;

    private String alias;

    private String direction;

    private String deviceType;

    private Boolean linkStatus;
}
