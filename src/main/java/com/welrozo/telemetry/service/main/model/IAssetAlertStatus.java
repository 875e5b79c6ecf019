/*
 * Getter-only pair of a severity level and an alert count.
 */
package com.welrozo.telemetry.service.main.model;

public interface IAssetAlertStatus {
    Integer getSeverity();
    Integer getAlerts();

}
