/*
 * Persists one alert occurrence with its asset, service, timing, severity and SMS and email
 * sending fields. The database assigns the id through an identity column, and the alert history
 * view reads these rows back in joined form.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class AlertHistory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long assetId;
    private String categoryCode;
    private String serviceCode;
    private String serviceNumber;
    private boolean status; // true is cleared
    private Long alertGeneratedOn;
    private Long alertClosedOn;
    private String ipAddress;
    private String name;
    private String alias;
    private Integer severity;
    private String statusDetail;
    private Integer smsAlertSend;
    private Integer emailAlertSend;
    private Long sendSmsEpoch;
    private Long sendEmailEpoch;
    /**
     * These two underscored names are declared explicitly because the view query reads the other
     * fields as run-together columns such as alertgeneratedon.
     */
    @Column(name = "alert_description")
    private String alertDescription;
    @Column(name = "location_code")
    private String locationCode;
}
