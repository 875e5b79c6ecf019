/*
 * Lombok getter/setter bean that pairs a location's id with its code and name.
 */
package com.welrozo.telemetry.service.coralnms.location.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationParentModel {
    private Integer locationId;
    private String locationCode;
    private String locationName;
}
