/*
 * Maps each row of coralnms.sensor to one sensor on an asset, with its provisioning data, status,
 * URL, update timing and position. Each sensor references exactly one SCADAAsset, and
 * SensorAttribute rows reference a sensor in turn.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "sensor", schema = "coralnms")
@Getter
@Setter
public class Sensor {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * ManyToOne loads eagerly by default, so loading a sensor also loads its asset; the join
     * column is declared non-null, so an asset must be set before saving.
     */
    @ManyToOne
    @JoinColumn(name = "asset_id", nullable = false)
    private SCADAAsset asset;

    @Column(name = "provisioned_on")
    private Long provisionedOn;

    /**
     * Declared unique, so two sensors cannot share a provisioning id where the schema enforces
     * this.
     */
    @Column(name = "provisioning_id", unique = true)
    private String provisioningId;

    @Column(name = "sensor_type")
    private String sensorType;

    @Column(name = "sensor_code")
    private String sensorCode;

    @Column(name = "sensor_status")
    private Integer sensorStatus;

    @Column(name = "sensor_url")
    private String sensorURL;

    private String params;

    @Column(name = "update_epoch")
    private Long updateEpoch;

    @Column(name = "update_interval")
    private Integer updateInterval;

    /**
     * Integer coordinates, unlike the String coordinates on SCADAAsset.
     */
    @Column(name = "x_coordinate")
    private Integer xCoordinate;

    @Column(name = "y_coordinate")
    private Integer yCoordinate;

}
