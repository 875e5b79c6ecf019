/*
 * Mutable alert record with Lombok-generated getters, setters and an all-arguments constructor, so
 * callers pass every field in declaration order; there is no no-argument constructor.
 */
package com.welrozo.telemetry.service.main.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class AlertModel {
    private Long id;
    private Long assetId;
    private String categoryCode;
    private String serviceCode;
    private boolean status;
    private Long alertGeneratedOn;
    private Long alertClosedOn;
    private String ipAddress;
    private String nodeName;
    private String alias;
    private Integer severity;
    private String location;
    private String alertDescription;
    private String serviceNumber;

}
