package com.welrozo.telemetry.db.coralapps.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row of coral_agents_state. No schema is named, so the table resolves against the connection's
 * default schema, as the repository's native query expects.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "coral_agents_state")
public class CoralAgentsState {

    /**
     * The database assigns this id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Agent name.
     */
    private String name;

    /**
     * Agent state text, e.g. "Available" or "Logged Out".
     */
    private String status;

    /**
     * Epoch seconds of the last state change.
     */
    @Column(name = "last_status_change")
    private Long lastStatusChange;

    /**
     * NULL and 0 both count as unsynced.
     */
    @Column(name = "isdatasynced")
    private Integer isDataSynced;
}
