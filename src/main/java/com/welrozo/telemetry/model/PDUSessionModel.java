package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor follows field order, so reordering fields changes its parameters.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PDUSessionModel {
    /*
    IMSI	Type String
    Extension Number	Type String
    Extension Name	Type String
    PDU Type	Type String
    IP Address	Type String
    Active Since	Type Long
    BaseStation Name	Type String
     */

    private String imsi;
    private String extensionNumber;
    private String extensionName;
    private String pduType;
    private String ipAddress;
    /**
     * This is the only non-text field, and it may be null.
     */
    private Long activeSince;
    private String baseStation;
}
