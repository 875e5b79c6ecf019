/*
 * Holds one extension's traffic figures: upload and download rates as strings, totals as Long,
 * plus epochs for the rate sample and last connection.
 */
package com.welrozo.telemetry.service.coralnms.data.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class IMSIData {
    private String extensionNumber;
    private String extensionName;
    private Long dataRateEpoch;
    private String ulDataRate;
    private String dlDataRate;
    private String ipAddress;
    private Long ulData;
    private Long dlData;
    private Long lastConnectionOn;

}
