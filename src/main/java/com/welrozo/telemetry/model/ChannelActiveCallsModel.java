/*
 * Holds one active call's details as a mutable Lombok bean, with an empty constructor and an
 * all-fields constructor whose arguments follow field declaration order.
 */
package com.welrozo.telemetry.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ChannelActiveCallsModel {

    private String caller;
    private String callerName;
    private String callee;
    private String calleeName;
    /**
     * The two times are nullable Longs, but both durations are plain strings.
     */
    private Long startTime;
    private Long answerTime;
    private String ringDuration;
    private String callDuration;
    private String direction;
    private String gateway;
    /**
     * Fixes the JSON key to exactly this field name, whatever the accessor naming.
     */
    @JsonProperty("callerIpAddress")
    private String callerIpAddress;
    @JsonProperty("calleeIpAddress")
    private String calleeIpAddress;
    private String callType;

}
