/*
 * Wraps a response whose data field is an array of SensorDataModel entries.
 */
package com.welrozo.telemetry.service.coralnms.data.model;

import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorDataModel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CallServerResponse {
    private SensorDataModel[] data;
}
