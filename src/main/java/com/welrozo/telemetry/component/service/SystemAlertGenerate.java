package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SystemAlertGenerate {

    /**
     * Takes swap, CPU, disk and RAM series plus a process chart; the body does nothing with them.
     */
    public void SnmpProcess(List<TimeSeriesDataModel> swaprMemory, List<TimeSeriesDataModel> cpuLoad, List<TimeSeriesDataModel> diskSpace, ChartDataModel listProcess, List<TimeSeriesDataModel> ramInfo) {
    }

}
