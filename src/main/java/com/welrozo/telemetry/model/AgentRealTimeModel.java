/*
 * Lombok bean carrying one agent's live queue and call state, mostly as strings. The all-args
 * constructor takes all eighteen fields in declared order, so reordering or adding fields changes
 * its signature for every caller.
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
public class AgentRealTimeModel {
    private String queueName;
    private String tierState;
    private String agent;
    private String fullName;

    private String liveState;
    private String contactNumber;
    private String talkingTo;
    private String lastDateTime;
    private String lastOfferedCall;
    private String lastBridgeEnd;
    private String memberState;
    private String agentState;
    private String agentStatus;
    /**
     * Boxed, so this flag and onBreak can be null when never set.
     */
    private Integer loggedIn;
    private Integer onBreak;
    private String uuid;
    private String sessionUuid;
    private String mode;

}
