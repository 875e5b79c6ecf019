/*
 * Defines a value rule for a monitored field: a match value with the severity and reason attached
 * to it. The field link is a plain string in field_id, not a mapped relation. Each rule has a
 * generated numeric id and a unique UUID that is filled before insert when absent.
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
@Table(name = "monitored_field_value_rule")
public class MonitoredFieldValueRule {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "uuid", unique = true, nullable = false)
    private String uuid;

    @Column(name = "field_id", nullable = false)
    private String field;

    @Column(name = "match_value", nullable = false)
    private String matchValue;

    /**
     * Unlike the match value, severity and reason carry no non-null constraint here.
     */
    private Integer severity;

    private String reason;


    @PrePersist
    public void autofill() {
        if (this.uuid == null) {
            this.setUuid(UUID.randomUUID().toString());
        }
    }
}
