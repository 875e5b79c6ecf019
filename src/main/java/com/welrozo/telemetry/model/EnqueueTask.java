/*
 * Immutable pair of a Runnable and a correlation id, both exposed as public final fields.
 */
package com.welrozo.telemetry.model;

public class EnqueueTask {
    
    public final Runnable runnable;
    public final String correlationId;

    public EnqueueTask(String correlationId, Runnable task) {
        this.runnable = task;
        this.correlationId = correlationId;
    }

}
