/*
 * Exposes one POST endpoint that runs a named action against a device identified by a UUID. The
 * work is delegated to SCADAAssetService, and the returned RequestResponse becomes the response
 * body. The body's issue decides the HTTP status.
 */
package com.welrozo.telemetry.app;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/device")
@RestController
public class DeviceController {

    @Autowired
    SCADAAssetService scadaAssetService;

    @PostMapping("/action/{actionType}/{id}")
    public ResponseEntity<RequestResponse> updateAction(@PathVariable("actionType") String actionType, @PathVariable("id") String id) {
        // UUID.fromString throws IllegalArgumentException on a malformed id, so a bad path value
        // fails before the service is ever called.
        RequestResponse returnValue = scadaAssetService.executeDeviceAction(actionType, UUID.fromString(id));
        // The status comes from returnValue, which holds the outcome returned by the service.
        if (Constants.NodeStatus.OK.equals(returnValue.getIssue())) {
            return ResponseEntity.ok(returnValue);
        }
        // Any issue other than OK, including a null issue, sends the same body back with 400.
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
