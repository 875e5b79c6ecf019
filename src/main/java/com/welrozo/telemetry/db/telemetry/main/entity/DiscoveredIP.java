/*
 * Maps the discovered_ip table with the IP address string as primary key, so each address has at
 * most one row.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "discovered_ip")
public class DiscoveredIP {

    @Id
    @Column(name = "ip_address", nullable = false)
    private String ipAddress;

    @Column(name = "location")
    private String location;

    @Column(name = "is_alive")
    private Boolean isAlive;

    @Column(name = "last_seen")
    private Long lastSeen;

    @Column(name = "discovery_time")
    private Long discoveryTime;

    @Column(name = "success_count")
    private Long successCount;

    @Column(name = "fail_count")
    private Long failCount;

    /**
     * The DDL default only matters for generated schemas and for inserts that omit the column, so
     * the pre-persist hook also sets true whenever inUse is still null on first insert.
     */
    @Column(name = "in_use", columnDefinition = "BOOLEAN DEFAULT true")
    private Boolean inUse;

    @PrePersist
    private void setValues(){
        if(inUse == null){
            inUse = true;
        }
    }

}
