package com.welrozo.telemetry.service.user.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangePasswordModel {
    private String username;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
}
