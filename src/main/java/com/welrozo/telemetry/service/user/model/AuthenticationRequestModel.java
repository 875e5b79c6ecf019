package com.welrozo.telemetry.service.user.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthenticationRequestModel {
    private String username;
    private String password;
}
