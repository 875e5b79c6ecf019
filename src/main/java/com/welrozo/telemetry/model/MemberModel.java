/*
 * Mutable holder for one queue member's call details, all kept as strings; Lombok generates
 * getters and setters, and each field stays null until set.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberModel {
    private String talkDuration;
    private String queue;
    private String system;
    private String uuid;
    private String sessionUuid;
    private String agentId;
    private String agentName;
    private String cidNumber;
    private String cidName;
    private String state;
    private String instanceId;
    private String queueName;
}
