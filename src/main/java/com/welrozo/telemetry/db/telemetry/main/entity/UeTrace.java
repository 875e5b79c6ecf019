/*
 * JPA entity for the ue_trace table: one row per trace session, keyed by a UUID, recording who
 * started it, start and stop times and its duration. The key is not generated by the database; the
 * pre-persist callback fills it in before the first insert.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "ue_trace")
@AllArgsConstructor
@NoArgsConstructor
public class UeTrace {
    /**
     * Assigned in Java rather than by the database, so it may be set by the caller or left null
     * for setValue to fill.
     */
    @Id
    @Column(name = "ue_trace_session")
    private UUID ueTraceSession;
    @Column(name = "")
    private String imsi;
    @Column(name = "started_by")
    private String startedBy;
    @Column(name = "started_On")
    private Long startedOn;
    @Column(name = "stoped_on")
    private Long stopedOn;
    @Column(name = "trace_duration")
    private Integer traceDuration;

    /**
     * JPA calls this just before the first insert; a UUID given by the caller is kept, and only a
     * null one is replaced by a random one.
     */
    @PrePersist
    public void setValue() {
        if (ueTraceSession == null) {
            this.ueTraceSession = UUID.randomUUID();
        }
    }

}
