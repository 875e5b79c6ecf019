/*
 * Getter-only view of one server node's name and IP address.
 */
package com.welrozo.telemetry.model.interface_model;

public interface IServerNode {
    String getNodeName();

    String getIPAddress();
}
