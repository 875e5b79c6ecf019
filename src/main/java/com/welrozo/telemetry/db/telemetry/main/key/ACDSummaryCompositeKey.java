/*
 * Embeddable composite key for ACDSummary rows, made of record epoch, queue and agent name; Lombok
 * generates its getters and setters.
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
public class ACDSummaryCompositeKey implements Serializable {
    
    @Column(name = "record_epoch")
    private Long recordEpoch;

    @Column(name = "queue")
    private String queue;

    @Column(name = "agent_name")
    private String agentName;

}
