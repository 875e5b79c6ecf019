/*
 * Getter-only alert view that adds an image name to id, time, name, severity and codes.
 */
package com.welrozo.telemetry.service.main.model;

public interface AlertWithImageModel {
    Long getId();
    Long getAlertGeneratedOn();

    String getName();

    Integer getSeverity();

    String getImageName();

    String getServiceCode();

    String getCategoryCode();

}
