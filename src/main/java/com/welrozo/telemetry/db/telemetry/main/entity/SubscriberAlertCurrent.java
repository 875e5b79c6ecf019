/*
 * JPA entity for subscriber_alert_current, holding an alert's current state per subscriber number
 * and service, with open, last-seen and close times stored as Long values. The database assigns
 * the numeric id on insert, while the string uuid is filled before persist when unset.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * Declares subscriber_number plus service as unique, so wherever the schema carries this
 * constraint a second row for the same pair is rejected.
 */
@Entity
@Table(
        name = "subscriber_alert_current",
        uniqueConstraints = @UniqueConstraint(
                columnNames = {"subscriber_number", "service"}
        )
)
@Getter
@Setter
public class SubscriberAlertCurrent {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "uuid", nullable = false, unique = true)
    private String uuid;

    // Kept as a plain string; no JPA relationship to another entity is mapped.
    private String historyId;

    @Column(name = "subscriber_number", nullable = false)
    private String subscriberNumber;

    @Column(nullable = false)
    private String service;

    @Column(nullable = false)
    private Integer severity;

    @Column(name = "opened_at", nullable = false)
    private Long openedAt;

    @Column(name = "last_seen_at", nullable = false)
    private Long lastSeenAt;

    @Column(name = "closed_at")
    private Long closedAt;

    private String reason;

    
    @PrePersist
    public void autofill() {

        if (uuid == null) {
            setUuid(UUID.randomUUID().toString());
        }
    }
}
