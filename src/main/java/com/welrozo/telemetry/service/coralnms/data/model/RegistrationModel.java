/*
 * Holds one extension's registration record, with registeredOn and expiredOn kept as strings and
 * status as a Boolean; both constructors let it be filled field by field or all at once.
 */
package com.welrozo.telemetry.service.coralnms.data.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RegistrationModel {
    private String extension;
    private String extensionSubType;
    private String extensionType;
    private String contact;
    private String name;
    private String rluCode;
    private String userAgent;
    private String registeredOn;
    private String assignedUser;

    private String expiredOn;
    private Boolean status;
    private Long currentEpoch;
}
