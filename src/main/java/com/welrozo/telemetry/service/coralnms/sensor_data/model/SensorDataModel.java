/*
 * One sensor reading sent back to clients: attribute name, value and type, plus the event and
 * received epochs, built empty or with all fields at once.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SensorDataModel {
    private String attributeName;
    private String attributeValue;
    private String attributeType;
    private Long eventEpoch;
    private Long receivedEpoch;
}
