package com.welrozo.telemetry.service.coralnms.data.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * startTime and answerTime are epoch seconds, with 0 when absent. The durations are LocalTime
 * strings. direction and gateway are empty for internal calls.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CallData {
    private String caller;
    private String callee;
    private Long startTime;
    private Long answerTime;
    private String ringDuration;
    private String callDuration;
    private String direction;
    private String gateway;
}
