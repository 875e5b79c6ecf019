/*
 * Turns a posted category-sensor body into a new CategorySensor entity, saves it through the
 * repository and answers 200 or 400 according to the status in the response wrapper.
 */
package com.welrozo.telemetry.service.main.catgeorySensor.controller;

import com.welrozo.telemetry.db.telemetry.main.entity.CategorySensor;
import com.welrozo.telemetry.db.telemetry.main.repository.CategorySensorRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.catgeorySensor.model.CategorySensorModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(path = "/api/v2/categorySensor")
@RestController
public class CategorySensorController {

    @Autowired
    CategorySensorRepository categorySensorRepository;

    @PostMapping(path = "/update")
    public ResponseEntity<RequestResponse> update(@RequestBody CategorySensorModel data) {

        RequestResponse returnValue = new RequestResponse();

        // A new entity is built on each call and takes only these four fields from the body, so
        // any of them missing from the JSON is copied as null.
        CategorySensor dataToSave = new CategorySensor();
        dataToSave.setId(data.getId());
        dataToSave.setCategoryCode(data.getCategoryCode());
        dataToSave.setSensorType(data.getSensorType());
        dataToSave.setConfiguration(data.getConfiguration());

        // The save happens before the status check, so the row is written regardless of the reply.
        categorySensorRepository.save(dataToSave);
        
        // Status 0 gives 200 OK and any other value gives 400, with the wrapper as the body in
        // both cases.
        if (returnValue.getStatus() == 0) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
