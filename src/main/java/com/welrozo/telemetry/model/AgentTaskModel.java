/*
 * Lombok bean with one user name and six primitive int task counts, which default to zero rather
 * than null.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentTaskModel {
    private String assignedUser;
    private int totalTask;
    private int pendingTask;
    private int delayedTask;
    private int inProgress;
    private int pendingForApproval;
    private int completedTask;



}
