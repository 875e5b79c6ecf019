/*
 * Defines a monitored column of a service: its name, whether it is enabled, and the severities for
 * a missing value and for an unmatched value. Each row has a database-generated numeric id and a
 * separate unique UUID string, which is filled before insert when absent.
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

@Setter
@Getter
@Entity
@Table(name = "monitored_field")
public class MonitoredField {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "uuid", unique = true, nullable = false)
    private String uuid;

    @Column(name = "column_name", nullable = false)
    private String columnName;

    @Column(nullable = false)
    private String service;

    /**
     * As a primitive boolean this defaults to false, so a new field stays disabled unless it is
     * set.
     */
    @Column(nullable = false)
    private boolean enabled;

    @Column(name = "missing_severity", nullable = false)
    private Integer missingSeverity;

    @Column(name = "unmatched_severity", nullable = false)
    private Integer unmatchedSeverity;


    /**
     * The uuid column is non-null, so this fills it before insert; a uuid set by the caller is
     * kept.
     */
    @PrePersist
    public void autofill() {
        if (this.uuid == null) {
            this.setUuid(UUID.randomUUID().toString());
        }
    }


}
