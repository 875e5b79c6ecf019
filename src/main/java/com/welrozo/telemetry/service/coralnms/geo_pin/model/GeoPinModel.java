/*
 * Describes a named geo pin; the coordinates are kept as text, and this class does no numeric
 * parsing or range check.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GeoPinModel {

    private Long id;

    private String name;

    private String geoX;

    private String geoY;

}
