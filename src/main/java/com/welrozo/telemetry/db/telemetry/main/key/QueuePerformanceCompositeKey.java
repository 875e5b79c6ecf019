/*
 * Embeddable three-part key of queue, record epoch and call direction, so one queue and epoch can
 * hold a separate row for each direction.
 */
package com.welrozo.telemetry.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class QueuePerformanceCompositeKey implements Serializable {
    
    @Column(name = "queue")
    private String queue;

    @Column(name = "record_epoch")
    private Long recordEpoch;

    @Column(name = "call_direction")
    private String callDirection;
}
