/*
 * Mutable transfer data for a monitor service; on update, null fields leave the stored values
 * unchanged.
 */
package com.welrozo.telemetry.service.main.monitorService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MonitorServiceModel {
    private Long id;
    private String code;
    private String serviceName;
    private Integer duration;
    private Integer portNumber;

}
