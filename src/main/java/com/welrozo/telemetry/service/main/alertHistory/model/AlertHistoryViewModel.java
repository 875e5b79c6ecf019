/*
 * Mutable data holder for one alert history row. Lombok generates getters and setters for every
 * field, and the class has no logic of its own.
 */
package com.welrozo.telemetry.service.main.alertHistory.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertHistoryViewModel {
    private Long id;
    private Long alertGeneratedOn; 
    private Long alertClosedOn;
    private String serviceCode;
    private Long assetId;
    private String assetName;
    private String categoryCode;
    private String category;
    private String ipAddress;
    private String name;
    /**
     * Holds the numeric severity, with severityName carrying its text form alongside it.
     */
    private Integer severity;
    private String status;
    private String severityName;
}
