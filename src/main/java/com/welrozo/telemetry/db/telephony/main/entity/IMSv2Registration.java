/*
 * Maps one SIP registration row of sip_registrations_v2, keyed by the SIP call ID. Apart from the
 * ping expiry default set before insert, it holds data only.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "sip_registrations_v2")
public class IMSv2Registration {
    /**
     * The primary key is assigned by the caller, since there is no generator; saving a new object
     * with an existing call_id targets that existing row.
     */
    @Id
    @Column(name = "call_id", length = 255)
    private String callId;
    private String contact;
    @Column(name = "sip_user", length = 255)
    private String sipUser;
    @Column(name = "sip_host", length = 255)
    private String sipHost;
    @Column(name = "presence_hosts", length = 255)
    private String presenceHosts;
    private String status;
    @Column(name = "ping_status", length = 255)
    private String pingStatus;
    @Column(name = "ping_count")
    private Integer pingCount;
    @Column(name = "ping_time")
    private Long pingTime;
    @Column(name = "force_ping")
    private Integer forcePing;
    private String rpid;
    private Long expires;
    /**
     * This column is declared NOT NULL with a database default of 0. Because Hibernate sends every
     * mapped column on insert, a null here would not pick up the database default, so setValues
     * fills it in instead.
     */
    @Column(name = "ping_expires", nullable = false, columnDefinition = "INTEGER DEFAULT 0")
    private Integer pingExpires;
    @Column(name = "user_agent", length = 255)
    private String userAgent;
    @Column(name = "server_user", length = 255)
    private String serverUser;
    @Column(name = "server_host", length = 255)
    private String serverHost;
    @Column(name = "profile_name", length = 255)
    private String profileName;
    private String hostname;
    @Column(name = "network_ip", length = 255)
    private String networkIp;
    /**
     * The port is stored as text with at most 6 characters.
     */
    @Column(name = "network_port", length = 6)
    private String networkPort;
    @Column(name = "sip_username", length = 255)
    private String sipUsername;
    @Column(name = "sip_realm", length = 255)
    private String sipRealm;
    @Column(name = "mwi_user", length = 255)
    private String mwiUser;
    @Column(name = "mwi_host", length = 255)
    private String mwiHost;
    @Column(name = "orig_server_host", length = 255)
    private String origServerHost;
    @Column(name = "orig_hostname", length = 255)
    private String origHostname;
    @Column(name = "sub_host", length = 255)
    private String subHost;
    /**
     * The length is capped at 10 characters, shorter than the 255 used for most other strings
     * here.
     */
    @Column(name = "servercode", length = 10)
    private String serverCode;



    /**
     * JPA calls this only before a new entity is first persisted, not before updates. Once it has
     * run, pingExpires is 0 if the caller left it null, and any other value is kept.
     */
    @PrePersist
    private void setValues() {
        if( pingExpires == null){
            pingExpires = 0;
        }
    }

}
