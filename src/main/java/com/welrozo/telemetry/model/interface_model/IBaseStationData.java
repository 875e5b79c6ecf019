/*
 * Getter-only view of one base station: identity, address, NGAP status and uptime with their fetch
 * times, and alert open and close times.
 */
package com.welrozo.telemetry.model.interface_model;

public interface IBaseStationData {

    Long getId();

    String getCellId();

    String getCategory();

    String getIpAddress();

    Boolean getNgapStatus();

    Long getNgapStatusEpoch();

    String getNodeName();

    String getLastKnownUptime();

    Long getLastKnownUptimeFetchEpoch();

    Boolean getStatus();

    Long getAlertGeneratedOn();

    Long getAlertClosedOn();
}
