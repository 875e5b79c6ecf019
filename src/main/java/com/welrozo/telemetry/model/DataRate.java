/*
 * Lombok bean for one IP's traffic sample; the rates are primitive doubles defaulting to 0.0,
 * while the totals and epoch are nullable Longs.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor

public class DataRate {

    private String ipAddress;
    private double ulDataRate;
    private double dlDataRate;
    private Long ulData;
    private Long dlData;
    private Long epoch;

}
