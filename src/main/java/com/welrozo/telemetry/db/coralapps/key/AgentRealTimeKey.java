/*
 * Composite key pairing an agent with a queue, used as the ID type of the agent real-time
 * repository; JPA requires composite keys to be Serializable.
 */
package com.welrozo.telemetry.db.coralapps.key;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class AgentRealTimeKey implements Serializable {

    @Column(name = "agent")
    private String agent;

    @Column(name = "queue")
    private String queue;
}
