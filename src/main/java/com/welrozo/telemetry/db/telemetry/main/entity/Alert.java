/*
 * Maps an alert record under the default table naming, because no @Table is given. The database
 * assigns id on insert. Two lifecycle callbacks adjust fields: on insert, a UUID is filled in only
 * if none is set, and pendingForSync is forced to 1. On update, both escalation fields are reset
 * to 0 when they are null or status is true.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Getter;
import lombok.Setter;

@Entity
public class Alert {
    /**
     * With IDENTITY the database assigns the value on insert, so id is null until the insert is
     * flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private Long assetId;

    @Getter
    @Setter
    @Column(name = "uuid")
    private String uuid;

    @Getter
    @Setter
    private String categoryCode;

    @Getter
    @Setter
    private String serviceCode;

    @Getter
    @Setter
    private String serviceNumber;

    /**
     * As a primitive, status is false by default and never null, so the update callback can read
     * it without a null check.
     */
    @Getter
    @Setter
    private boolean status;

    @Getter
    @Setter
    private Long alertGeneratedOn;

    @Getter
    @Setter
    private Long alertClosedOn;

    @Getter
    @Setter
    private String ipAddress;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private String alias;

    @Getter
    @Setter
    private Integer severity;

    @Getter
    @Setter
    private String statusDetail;

    @Getter
    @Setter
    @Column(name = "alert_description")
    private String alertDescription;

    @Getter
    @Setter
    @Column(name = "location_code", nullable = true)
    private String locationCode;

    /**
     * Any value set before insert is overwritten with 1 by generateUniqueId. Only later updates
     * can store another value.
     */
    @Getter
    @Setter
    @Column(name = "pending_for_sync", nullable = true)
    private Integer pendingForSync;

    // New alerts get a UUID if none was given and are flagged for sync
    @PrePersist
    public void generateUniqueId() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        // This runs even when uuid was preset, so every newly inserted alert starts with 1.
        pendingForSync = 1;
    }

    /**
     * The insert callback does not touch the escalation fields, so a new alert may store null here
     * until its first update.
     */
    @Getter
    @Setter
    @Column(name = "escalation_level", nullable = true)
    private Integer escalationLevel;

    @Getter
    @Setter
    @Column(name = "escalation_epoch", nullable = true)
    private Long escalationEpoch;

    // Escalation is reset when missing or once the alert has a true status
    @PreUpdate
    public void updateEscalationLevel() {
        // Example: with status true and escalationLevel 3, the update writes 0. With status false
        // and level 3, the 3 is kept. With status false and level null, 0 is written.
        if (escalationLevel == null || status) {
            escalationLevel = 0;
        }
        if (escalationEpoch == null || status) {
            escalationEpoch = 0L;
        }
    }
}
