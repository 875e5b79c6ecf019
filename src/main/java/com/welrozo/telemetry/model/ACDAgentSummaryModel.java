/*
 * Plain Lombok bean holding per-queue agent counts. Every count is a boxed Integer, so a count
 * that is never set stays null rather than zero.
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
public class ACDAgentSummaryModel {
    private String queueName;
    private String queue;
    private Integer agentLogin;
    private Integer idle;
    private Integer onCall;
    private Integer onBreak;
    private Integer acw;
    private Integer logout;
    private Integer ring;
    private Integer ntc;
    private Integer onQueue;
}
