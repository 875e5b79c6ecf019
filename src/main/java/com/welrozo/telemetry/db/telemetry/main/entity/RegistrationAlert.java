/*
 * JPA entity for table registration_alert, storing alert rows for an extension with its address,
 * status and several epoch timestamps.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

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

@Entity
@Table(name = "registration_alert")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class RegistrationAlert {

    /**
     * AUTO leaves the choice of id generation strategy to the persistence provider.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;
    @Column(name = "extension_type")
    private String extensionType;
    private String extension;
    @Column(name = "alert_created_epoch")
    private Long alertCreatedEpoch;
    @Column(name = "extension_status")
    private Boolean extensionStatus;
    @Column(name = "ip_address")
    private String ipAddress;
    private Integer port;
    @Column(name = "alert_status_updated_epoch")
    private Long alertStatusUpdatedEpoch;
    @Column(name = "registration_expires_epoch")
    private Long registrationExpiresEpoch;
    @Column(name = "connection_alert_epoch")
    private Long connectionAlertEpoch;
}
