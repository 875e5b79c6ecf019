/*
 * Maps a row of alternate_ip that pairs an IP address with an alias address, along with its
 * creator and creation time. The string id is assigned in Java, not by the database.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "alternate_ip")
@Getter
@Setter
public class AlternateIp {
    @Id
    private String id;
    @Column(name = "ip_address")
    private String ipAddress;
    @Column(name = "alias_ip_address")
    private String aliasIpAddress;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "created_on")
    private Long createdOn;

    /**
     * Runs just before the first persist. An id set by the caller is kept; otherwise a random UUID
     * string is assigned.
     */
    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }
}
