/*
 * One telemetry attribute as name, value and type strings, with an integer status and a message.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SensorAttributeModel {
    private String attributeName;
    private String attributeValue;
    private String attributeType;
    private Integer status;
    private String message;
}
