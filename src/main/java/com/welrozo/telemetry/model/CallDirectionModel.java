/*
 * Lombok bean of six boxed call totals. An unset total is null, so arithmetic on it unboxes null
 * and throws NullPointerException.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CallDirectionModel {
    private Integer totalAbandoned;
    private Integer totalJoined;
    private Integer totalNoContact;
    private Integer totalConnectedWithAgent;
    private Integer totalAbandonedAtQueue;
    private Integer totalAbandonedAtAgent;
}
