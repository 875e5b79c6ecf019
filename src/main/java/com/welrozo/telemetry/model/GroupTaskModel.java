/*
 * Task counts for one assigned group. The int fields start at 0, and nothing ties them to
 * totalTask.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class GroupTaskModel {
    private String assignedGroup;
    private int totalTask;
    private int pendingTask;
    private int delayedTask;
    private int inProgress;
    private int pendingForApproval;
    private int completedTask;
}
