/*
 * Maps the device_model table. The database assigns the numeric identity key on insert, and a
 * pre-persist hook adds a random UUID string alongside it when none was set.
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

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "device_model")
public class DeviceModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String uuid;

    @Column(name = "product_class")
    private String productClass;

    private String oui;

    @Column(name = "form_code")
    private String formCode;

    private String manufacturer;

    /**
     * Field initializers give new objects the value "1" for both version fields. Rows loaded from
     * the database overwrite them, and a setter can still set them to null.
     */
    @Column(name = "firmware_version")
    private String firmwareVersion = "1";

    @Column(name = "configuration_version")
    private String configurationVersion = "1";

    @PrePersist
    public void generateUniqueId() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }
}
