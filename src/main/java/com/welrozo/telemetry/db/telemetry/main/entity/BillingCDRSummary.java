/*
 * Maps a row of billing_cdr_summary holding internal and external call counts plus department name
 * and code, identified by an embedded composite key. A separate uuid column must be non-null and
 * unique, and a pre-persist callback generates a random one when none is set.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.main.key.BillingCDRSummaryCompositeKey;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "billing_cdr_summary")
public class BillingCDRSummary {

    @Column(nullable = false, unique = true)
    public String uuid;

    /**
     * Row identity comes from this embedded key, not uuid, and nothing here generates it, so it
     * must be set before persisting.
     */
    @EmbeddedId
    private BillingCDRSummaryCompositeKey billingCDRCompositeKey;

    @Column(name = "internal_received")
    private Integer internalReceived;

    @Column(name = "internal_received_answered")
    private Integer internalReceivedAnswered;

    @Column(name = "internal_received_abandoned")
    private Integer internalReceivedAbandoned;

    @Column(name = "internal_dialed")
    private Integer internalDialed;

    @Column(name = "external_received")
    private Integer externalReceived;

    @Column(name = "external_received_answered")
    private Integer externalReceivedAnswered;

    @Column(name = "external_received_abandoned")
    private Integer externalReceivedAbandoned;

    @Column(name = "external_dialed")
    private Integer externalDialed;

    @Column(name = "department_name")
    private String departmentName;

    @Column(name = "department_code")
    private String departmentCode;

    @PrePersist
    public void generateUniqueId() {
        // A caller-supplied uuid is kept; only null is replaced.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
    }

}
