/*
 * Request body for zone broadcasts, pairing a target zone with the text to send.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ZoneMessageModel {

    private String zone;

    private String message;
}
