/*
 * Links an IMSI and train number to a list of per-radio updates, and is the request body for
 * /updateRadioLink.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class RadioLinkModel {

    private String imsi;

    private String trainNumber;

    /**
     * May be null or empty when the request has no radioUpdateData array; this class does not
     * guard either case.
     */
    private List<RadioUpdateDataModel> radioUpdateData;
}
