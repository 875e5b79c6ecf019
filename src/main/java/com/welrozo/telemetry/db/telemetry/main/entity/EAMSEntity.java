/*
 * Maps one eams_info row per MAC address, keeping hardware and system details as JSON text, an
 * integer key the database assigns, and a random UUID string set on first insert.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "eams_info")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EAMSEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String uuid;

    @Column(columnDefinition = "TEXT")
    private String hardwareComponentJson;

    /**
     * Unique and required, so saving a second entity with an address already stored fails at the
     * database.
     */
    @Column(name = "mac_address", nullable = false, unique = true)
    private String macAddress;

    @Column(columnDefinition = "TEXT")
    private String systemInfoJson;

    @PrePersist
    public void generateUniqueId() {
        // A UUID set beforehand is kept.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }
}
