/*
 * User listing view: the status fields of UserModel plus a numeric id, with no password field.
 */
package com.welrozo.telemetry.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ViewUserModel {
    private int id;
    private String username;
    private int enabled;
    private int failedAttempts;
    private boolean accountExpired;
    private boolean accountLocked;
    private boolean credentialsExpired;
}
