/*
 * Collects selected varbind values of an SNMP trap into named fields, with Lombok @Data supplying
 * accessors, equals, hashCode and toString.
 */
package com.welrozo.telemetry.model;

import lombok.Data;

@Data
public class SNMPTrap {

    private Integer specificTrap;

    private String deviceId; // 1.3.6.1.4.1.15939.5.8000.1
    private String extensionNumber; // 1.3.6.1.4.1.15939.5.8000.4
    private String remoteParty; // 1.3.6.1.4.1.15939.5.8000.8
    private String nodeStatusName; // 1.3.6.1.4.1.15939.5.8000.11

    /**
     * Matches the OID exactly as a string and stores the value in the field commented with that
     * OID; any other OID is silently ignored, and a null OID throws NullPointerException from the
     * switch.
     */
    public void setValue(String variableOID, String value) {
        switch (variableOID) {
            case "1.3.6.1.4.1.15939.5.8000.1":
                this.deviceId = value;
                break;
            case "1.3.6.1.4.1.15939.5.8000.4":
                this.extensionNumber = value;
                break;
            case "1.3.6.1.4.1.15939.5.8000.8":
                this.remoteParty = value;
                break;
            case "1.3.6.1.4.1.15939.5.8000.11":
                this.nodeStatusName = value;
                break;
        }
    }

}
