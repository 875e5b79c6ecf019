/*
 * Holds one SCADA trap's node, slot, stack and status details; the boxed numeric fields let absent
 * values stay null.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok's all-args constructor takes all thirteen fields in declaration order and there is no
 * no-args constructor, so reordering fields changes every caller's argument order.
 */
@Getter
@Setter
@AllArgsConstructor
public class SCADATrapModel {

    private Long nodeId;
    private String oid;
    private String nodeName;
    private String ipAddress;
    private String status;
    private String statusDetails;
    private Integer slotId;
    private String slotName;
    private Integer stackId;
    private String configuredLocation;
    private String deviceMessage;
    private String serviceCode;
    private Integer severity;
}
