/*
 * Stores an IP and MAC address pair linked to a scadaasset_id in the mac table. Its string id is
 * filled with a random UUID just before insert if none was set.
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

@Setter
@Getter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "mac")
public class MacTable {
    @Id
    private String id;

    @Column(name = "scadaasset_id")
    private Long scAdaAssetId;

    @Column(name = "ip_address")
    private String ipAddress;

    @Column(name = "mac_address")
    private String macAddress;

    /**
     * Runs before insert; an id already set by the caller is kept.
     */
    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }
}
