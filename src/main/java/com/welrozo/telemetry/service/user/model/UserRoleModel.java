/*
 * User-to-role link that carries both numeric ids and the matching user and role names next to its
 * own id.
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
public class UserRoleModel {
    private int id;
    private int userId;
    private String user;
    private int roleId;
    private String role;
}
