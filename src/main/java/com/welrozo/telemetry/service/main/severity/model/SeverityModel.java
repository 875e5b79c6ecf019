/*
 * Carries one severity row to clients: its id, numeric level, display name and colour.
 */
package com.welrozo.telemetry.service.main.severity.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SeverityModel {
    private String id;
    private Integer severityLevel;
    private String severityName;
    private String color;
}
