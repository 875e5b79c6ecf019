/*
 * JPA entity, with Lombok getters and setters, holding one telephony deployment record: RLU and
 * server codes, virtual and node IPs, a priority, a host name and two Long time values.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class TelephonyDeployment {
    /**
     * The database assigns the identity key on insert, so id stays null until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String rluCode;
    private String virtualIP;
    private String serverCode;
    private String nodeIP;
    private Integer priority;
    private String hostName;
    /**
     * Only fetchTime names its column; the other fields get column names from the JPA provider's
     * naming strategy.
     */
    @Column(name = "fetch_time")
    private Long fetchTime;
    private Long currentEpoch;
}
