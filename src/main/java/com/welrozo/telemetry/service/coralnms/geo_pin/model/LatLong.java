package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LatLong {

    private Double lat;
    private Double lng;
}
