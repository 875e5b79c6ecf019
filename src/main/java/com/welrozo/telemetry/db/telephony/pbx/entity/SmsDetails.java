package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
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
 * An SMS saved through /api/v2/sms/save. The saved row is also returned as the response data.
 */
@Entity
@Table(schema = "pbx", name = "smsdetails")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SmsDetails {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String destination;

    @Column(name = "smstext")
    private String smsText;
}
