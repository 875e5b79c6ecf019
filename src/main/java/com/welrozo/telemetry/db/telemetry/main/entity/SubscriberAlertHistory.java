/*
 * JPA entity for subscriber_alert_history rows, recording an alert for a subscriber number and
 * service along with the server hostname, the open time and an optional close time. No uniqueness
 * is declared on subscriber and service, so many rows per pair can exist.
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

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "subscriber_alert_history")
@Getter
@Setter
public class SubscriberAlertHistory {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "uuid", nullable = false, unique = true)
    private String uuid;

    @Column(name = "server_hostname", nullable = false)
    private String serverHostname;

    @Column(name = "subscriber_number", nullable = false)
    private String subscriberNumber;

    @Column(nullable = false)
    private String service;

    @Column(nullable = false)
    private Integer severity;

    @Column(name = "opened_at", nullable = false)
    private Long openedAt;

    @Column(name = "closed_at")
    private Long closedAt;

    private String reason;

    /**
     * Assigns a random uuid before the first insert only when none was set; the id itself comes
     * from the database identity column.
     */
    @PrePersist
    public void autofill() {

        if (uuid == null) {
            setUuid(UUID.randomUUID().toString());
        }
    }
}
