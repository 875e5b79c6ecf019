/*
 * Records one radio's link state: its extension, its IMSI, whether the link is up, and an epoch
 * value for the change.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class RadioUpdateDataModel {

    private String extNumber;

    private String imsi;

    /**
     * Boxed Boolean, so an absent status is null, distinct from false.
     */
    private Boolean rLinkStatus;

    private Long radioLinkEpoch;
}
