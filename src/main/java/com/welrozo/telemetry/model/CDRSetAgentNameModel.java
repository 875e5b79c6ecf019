/*
 * Lombok bean pairing an agent value with an agent name; it can be built empty or with both
 * values.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
@NoArgsConstructor
public class CDRSetAgentNameModel {
    private String agent;
    private String agentName;
}
