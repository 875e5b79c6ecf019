/*
 * Device-description bean with Lombok accessors and only the implicit empty constructor;
 * snake_case fields give accessors such as getFirmware_version.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceDetailModel {
    private String oui;
    private String manufacturer;
    private String productClass;
    private String firmware_version;
    private String form_code;
    private String configuration_version;
}
