/*
 * Serves stored sensor data for one attribute of one provisioned device. The lookup is delegated
 * to SensorDataService.getList, and its RequestResponse is returned as the body. The HTTP status
 * follows that response's status code.
 */
package com.welrozo.telemetry.app;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.service.coralnms.sensor_data.service.SensorDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/sensorData")
@RestController
public class SensorAPPDataController {

    @Autowired
    SCADAAssetService scadaAssetService;

    @Autowired
    private SensorDataService service;

    @GetMapping("/list/{provisioningId}/{attributeName}")
    public ResponseEntity<RequestResponse> getData(@PathVariable("provisioningId") String provisioningId, @PathVariable("attributeName") String attributeName) {
        // Both path values are passed through as plain strings, with no parsing or checks here.
        RequestResponse returnValue = service.getList(provisioningId, attributeName);
        // Status 0 from the service means success and gives 200. Any other value returns the same
        // body with 400.
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
