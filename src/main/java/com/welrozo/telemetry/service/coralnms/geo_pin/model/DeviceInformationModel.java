/*
 * Carries one device's identity, owner, battery level and per-SIM signal readings; any of these
 * may be null when absent.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class DeviceInformationModel {

    private String deviceId;

    private String username;

    /**
     * Boxed Integer, so a missing battery reading stays null instead of becoming 0.
     */
    private Integer batteryPercentage;

    private RsRpSimModel rsrpData;

}
