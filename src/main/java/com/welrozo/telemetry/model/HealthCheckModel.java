/*
 * Pairs an OID string with a variable value; Lombok adds no-arg and two-argument constructors.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class HealthCheckModel {
    private String oidValues;
    private String variableValue;
}
