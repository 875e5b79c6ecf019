/*
 * Getter-only view exposing one integer device count.
 */
package com.welrozo.telemetry.model.interface_model;

public interface IDeviceCount {

    Integer getDeviceCount();
}
