package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row of the v1 sip_registrations table, the counterpart of IMSv2Registration. Only the columns
 * that callers read are mapped; contact has the form "sip:user@host".
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "sip_registrations")
public class SipRegistrations {
    /**
     * The SIP call id is the primary key, as in sip_registrations_v2.
     */
    @Id
    @Column(name = "call_id", length = 255)
    private String callId;
    private String contact;
    @Column(name = "sip_user", length = 255)
    private String sipUser;
    private Long expires;
}
