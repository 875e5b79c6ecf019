package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A subscriber registered through the SIP proxy. Presence only asks whether a row exists for a
 * username, so nothing else is mapped.
 */
@Entity
@Table(name = "subscriber_proxy_registration")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SubscriberProxyRegistration {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String username;
}
