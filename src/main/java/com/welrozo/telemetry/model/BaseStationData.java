/*
 * Lombok bean for one base station's status. It has only an all-args constructor, so callers must
 * pass all nine values in declared order.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class BaseStationData {
    private String ipAddress;
    private String baseStationName;
    private String cellId;
    private String category;
    private String pingCheckStatus;
    private Long pingCheckEpoch;
    private String ngapStatus;
    private Long ngapEpoch;
    private String upTime;
}
