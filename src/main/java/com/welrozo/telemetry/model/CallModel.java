/*
 * Lombok bean for one call's endpoints and times, with each time kept as both an epoch Long and a
 * date string.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CallModel {
    private String fromURI;
    private String toURI;
    private Long startEpoch;
    private String startDate;
    private Long answerEpoch;
    private String answerDate;

}
