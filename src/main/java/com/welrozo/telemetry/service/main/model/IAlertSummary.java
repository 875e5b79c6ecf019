/*
 * Getter-only pair of a service label and an integer count.
 */
package com.welrozo.telemetry.service.main.model;

public interface IAlertSummary {
    String getService();
    Integer getCount();

}
