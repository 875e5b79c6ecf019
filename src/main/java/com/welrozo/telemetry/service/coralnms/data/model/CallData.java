package com.welrozo.telemetry.service.coralnms.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * startTime and answerTime are epoch seconds, with 0 when absent. The durations are LocalTime
 * strings. direction and gateway are empty for internal calls. A remote node's active calls
 * (ChannelActiveCallsModel) are read into it, so their other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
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
