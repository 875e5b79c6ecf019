/*
 * Holds signal readings for two SIM slots as boxed integers, so an unreported slot is null.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class RsRpSimModel {

    private Integer sim1;

    private Integer sim2;
}
