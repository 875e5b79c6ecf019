/*
 * Reads and writes sensor readings for a sensor found by its provisioning id. getList looks the
 * sensor up, asks the data repository for that sensor's rows for one attribute, and copies each
 * row into a SensorDataModel wrapped in a RequestResponse. saveTelemetryData resolves the report's
 * sensor key the same way and saves one row per attribute. Both paths depend on the provisioning
 * id lookup, so an unknown id yields no data.
 */
package com.welrozo.telemetry.service.coralnms.sensor_data.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SensorData;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SensorDataRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SensorRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorAttributeModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.SensorDataModel;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.TelemetryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SensorDataService {
    @Autowired private SensorDataRepository dataRepo;
    @Autowired private SensorRepository sensorRepository;

    /**
     * Returns status 0 and "OK" with the copied list whenever the sensor exists, even if the
     * repository returns no rows. If no sensor matches, it returns status -1 with a "Records not
     * found" detail and no data. The 30 is passed unchanged to the repository query.
     */
    public RequestResponse getList(String provisioningId, String attributeName) {
        List<SensorDataModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        Optional<Sensor> sensor = sensorRepository.findByProvisioningId(provisioningId);
        if(sensor.isPresent()) {
            List<SensorData> list = dataRepo.getSensorData(sensor.get().getId(), attributeName, 30);
            for (SensorData sensorData : list) {
                SensorDataModel data = new SensorDataModel();
                data.setAttributeName(sensorData.getAttributeName());
                data.setAttributeValue(sensorData.getAttributeValue());
                data.setEventEpoch(sensorData.getEventEpoch());
                data.setReceivedEpoch(sensorData.getReceivedEpoch());
                addValue.add(data);
            }
            returnValue.setStatus(0);
            returnValue.setMessage("OK");
            returnValue.setData(addValue);
            return returnValue;
        }else{
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("Records not found");
        }
        return returnValue;
    }

    /**
     * Unknown sensor keys are ignored without any error or return value. Each attribute is saved
     * as its own row, stamped with the report's event epoch and the current time in milliseconds
     * as the received epoch. For example, a report with three attributes produces three rows that
     * share one event epoch. The attribute list must be non-null, or the loop throws
     * NullPointerException.
     */
    public void saveTelemetryData(TelemetryModel data) {
        Optional<Sensor> sensor = sensorRepository.findByProvisioningId(data.getSensorKey());
        if(sensor.isPresent()){
            for(SensorAttributeModel sensorAttribute : data.getAttributes()) {
                SensorData sensorData = new SensorData();
                sensorData.setSensor(sensor.get());
                sensorData.setAttributeName(sensorAttribute.getAttributeName());
                sensorData.setAttributeValue(sensorAttribute.getAttributeValue());
                sensorData.setEventEpoch(data.getEventEpoch());
                sensorData.setReceivedEpoch(System.currentTimeMillis());
                dataRepo.save(sensorData);
            }
        }
    }
}
