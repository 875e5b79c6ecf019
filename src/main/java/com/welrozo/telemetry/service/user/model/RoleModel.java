/*
 * Role record with a numeric id, a description and an enabled flag kept as an int, not a boolean.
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
public class RoleModel {
    private int id;
    private String description;
    private int enabled;
}
