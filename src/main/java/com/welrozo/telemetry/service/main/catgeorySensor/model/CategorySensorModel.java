/*
 * Request body for the category-sensor update; Lombok generates its getters and setters.
 */
package com.welrozo.telemetry.service.main.catgeorySensor.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategorySensorModel {

    private Long id;

    private String categoryCode;

    private String sensorType;

    private String configuration;

}
