/*
 * Getter-only row pairing an RLU code and virtual IP with a server node's address, priority,
 * severity and status.
 */
package com.welrozo.telemetry.model.interface_model;

public interface ITelephonyTreeData {
    Long getId();

    String getRluCode();

    String getVirtualIP();

    String getServerCode();

    String getNodeIP();

    Integer getPriority();

    String getHostName();

    Integer getSeverity();

    Long getSeverityUpdatedOn();

    String getNodeName();

    Boolean getStatus();
}
