/*
 * Maps a coralnms.trap_outages row that records one trap: its OID, the node and address it
 * concerns, the sender's IP and port, raw parameters, severity, raised and completed times, and a
 * closed flag. Most columns are nullable wrappers, so an absent value stays null.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import com.fasterxml.jackson.annotation.JsonRawValue;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "trap_outages", schema = "coralnms")
public class TrapOutage {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    
    private String oid;
    @Column(name = "node_id", nullable = true)
    private Integer nodeId;
    @Column(name = "ip_address", nullable = true)
    private String ipAddress;
    @Column(name = "raised_on", nullable = true)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date raisedOn;
    @Column(name = "completed_on", nullable = true)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date completedOn;
    @Column(name = "received_from_ip", nullable = true)
    private String receivedFromIp;
    @Column(name = "received_from_port", nullable = true)
    private Integer receivedFromPort;
    /**
     * Jackson writes this string into JSON output without escaping, so it must already hold valid
     * JSON text. The TEXT column lifts the default 255-character length.
     */
    @Column(name = "params", columnDefinition = "text")
    @JsonRawValue
    private String data;
    @Column(nullable = true)
    private Integer severity;
    /**
     * Because this is a primitive, it is never null, Lombok names the getter isClosed(), and a new
     * object starts as false.
     */
    @Column(columnDefinition = "boolean default false")
    private boolean closed;
    
}
