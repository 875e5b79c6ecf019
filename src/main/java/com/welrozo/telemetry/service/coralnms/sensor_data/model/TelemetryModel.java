/*
 * One telemetry report: the sensor key, a shared event epoch and its attributes.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TelemetryModel {
    private String sensorKey;
    private Long eventEpoch;
    private List<SensorAttributeModel> attributes;
}
