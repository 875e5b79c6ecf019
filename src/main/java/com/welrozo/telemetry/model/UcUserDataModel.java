/*
 * Flags whether the user is a UC user and holds its name and id.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UcUserDataModel {

        private Boolean isUcUser;
        private String  ucUserName;
        private String  ucUserId;
    
}
