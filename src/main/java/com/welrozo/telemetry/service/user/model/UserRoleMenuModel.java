/*
 * Link row tying a user id and a role id to menuEId, under its own numeric id.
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
public class UserRoleMenuModel {
    private int id;
    private int userId;
    private int roleId;
    private int menuEId;
}
