/*
 * Holds seven string fields for a UE record; Lombok generates each getter and setter, and there is
 * no other logic.
 */
package com.welrozo.telemetry.service.messaging.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IMSIMessageModel {
    private String ue;
    private String CellId;
    private String extensionNumber;
    private String extensionName;
    private String ipAddress;
    private String fiveGSupi;
    private String dnn;
}
