/*
 * Embeddable key pairing agent name with record epoch, which AgentPerformanceRepository uses as
 * the identifier type of its entities.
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
public class AgentPerformanceCompositeKey implements Serializable {
    
    @Column(name = "agent_name")
    private String agentName;

    @Column(name = "record_epoch")
    private Long recordEpoch;

}
