/*
 * Offers create, read, update, control and CSV upload endpoints for SCADA assets under
 * /api/v2/SCADAAsset. Every handler passes its input straight to SCADAAssetService, which returns
 * a RequestResponse. A status of 0 becomes HTTP 200, and any other status returns the same body
 * with HTTP 400, so error text from the service reaches the client unchanged. The controller holds
 * no state besides the injected service.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.ServerGroupModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v2/SCADAAsset")
public class SCADAAssetController {
    @Autowired
    private SCADAAssetService service;


    /**
     * Registers a new asset from the JSON body through the service's create method.
     */
    @PostMapping(value = "/register")
    public ResponseEntity<RequestResponse> add(@RequestBody SCADAAssetModel data) {
        RequestResponse returnValue = this.service.create(data);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Spring ranks the literal /list ahead of this pattern, and /uuid/{id} has two segments, so
     * neither reaches here; the id must parse as a Long or Spring rejects the request.
     */
    @GetMapping(value = "/{id}")
    public ResponseEntity<RequestResponse> getById(@PathVariable("id") Long id) {
        RequestResponse returnValue = this.service.getById(id);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @GetMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = this.service.getAll();
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Both the body and the path id go to the service, which decides how the path id relates to
     * any id inside the body.
     */
    @PutMapping(value = "/{id}")
    public ResponseEntity<RequestResponse> update(@RequestBody SCADAAssetModel data, @PathVariable("id") Long id) {
        RequestResponse returnValue = this.service.update(data, id);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Forwards a ServerGroupModel body to updateByServerGroupId; unlike the id-based update, it
     * takes no path variable.
     */
    @PutMapping(value = "/updateControl")
    public ResponseEntity<RequestResponse> updateByServerGroupId(@RequestBody ServerGroupModel data) {
        RequestResponse returnValue = this.service.updateByServerGroupId(data);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Looks an asset up by a string identifier rather than the numeric Long id that /{id} uses.
     */
    @GetMapping(value = "/uuid/{id}")
    public ResponseEntity<RequestResponse> getByUuid(@PathVariable("id") String id) {
        RequestResponse returnValue = this.service.getByUuid(id);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Expects a multipart form field named file; when that part is absent, Spring rejects the
     * request before the service is called.
     */
    @PostMapping(value = "/uploadCSVStatus")
    public ResponseEntity<RequestResponse> uploadCSVStatus(@RequestParam("file") MultipartFile file) {
        RequestResponse returnValue = this.service.uploadCSVStatus(file);
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
