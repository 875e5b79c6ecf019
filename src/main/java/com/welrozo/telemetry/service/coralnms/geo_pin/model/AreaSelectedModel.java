/*
 * Holds a map selection as two LatLong corners, north-east and south-west, which together bound a
 * rectangle.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class AreaSelectedModel {

    @Getter
    @Setter
    private LatLong _northEast;

    @Getter
    @Setter
    private LatLong _southWest;
}
