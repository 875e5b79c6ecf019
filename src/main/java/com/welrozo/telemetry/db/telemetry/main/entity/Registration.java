/*
 * JPA entity keyed by extensionId, which the caller assigns; with no @Table, the table name comes
 * from default naming for entity Registration.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Registration {

    @Id
    private String extensionId;
    private String serverCode;
    private String ipAddress;
    private Long epoch;
    private String extension;
    private String extensionSubType;
    private String extensionType;
    private String contact;
    private String extensionName;
    private String rluCode;
    private String userAgent;
    /**
     * Dates are plain strings here, unlike the numeric epoch field, so nothing parses them.
     */
    private String registeredOn;
    private String assignedUser;
    private String expiredOn;
    private Boolean status;
    private Integer severity;
    private String iterationId;
}
