/*
 * Carries a single IP address string, with a Lombok-generated getter and setter.
 */
package com.welrozo.telemetry.service.messaging.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NodeMessageModel {
    private String ipAddress;
}
