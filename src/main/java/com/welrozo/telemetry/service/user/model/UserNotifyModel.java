/*
 * Describes a user-related event by username, type, severity, numeric level and text; Lombok's
 * equals, hashCode and toString use all five fields.
 */
package com.welrozo.telemetry.service.user.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class UserNotifyModel {
    private String username;
    private String eventType;
    private String eventSeverity;
    private Integer eventLevel;
    private String description;
}
