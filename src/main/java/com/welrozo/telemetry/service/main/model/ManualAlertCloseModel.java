/*
 * Mutable data for closing an alert by hand, built empty or with every field; id is a string,
 * unlike assetId.
 */
package com.welrozo.telemetry.service.main.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ManualAlertCloseModel {

    private String id;
    private Long assetId;
    private String serviceCode;
    private String userId;
    private Long alertClosedOn;
    private String closeReason;
    private String remark;
}
