/*
 * A named, typed chart series whose points are strings; the values list starts empty so points can
 * be appended directly.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SeriesModel {
    private String seriesName;
    private String seriesType;
    List<String> values;

    public SeriesModel() {
        values = new ArrayList<>();
    }
}
