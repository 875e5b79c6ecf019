/*
 * Lombok-accessor holder for a monitored service's id, name and OID, all kept as strings.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MonitorServiceJsonModel {

    private String serviceId;
    private String serviceName;
    private String serviceOid;

}
