/*
 * Flags whether a user is present for a role, with the user's name and full name.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserDetailsDataModel {

        private Boolean isUserPresentForRole;
        private String  userName;
        private String  userFullName;

}
