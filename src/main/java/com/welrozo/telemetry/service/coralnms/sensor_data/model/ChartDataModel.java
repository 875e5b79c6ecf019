/*
 * Chart payload: a label list and a list of series, both created empty so callers can append
 * immediately.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChartDataModel {
    List<String> label;
    List<SeriesModel> series = new ArrayList<>();

    public ChartDataModel() {
        label = new ArrayList<>();
    }
}
