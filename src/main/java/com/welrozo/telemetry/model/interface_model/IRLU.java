/*
 * Getter-only view exposing a code, host name and virtual IP.
 */
package com.welrozo.telemetry.model.interface_model;

public interface IRLU {

    String getRLUCode();

    String getHostName();

    String getVirtualIP();

}
