/*
 * Getter-only pair of a day label and its integer value.
 */
package com.welrozo.telemetry.model.interface_model;

public interface IDailyOutageModel {

    String getDay();

    Integer getvalue();
}
