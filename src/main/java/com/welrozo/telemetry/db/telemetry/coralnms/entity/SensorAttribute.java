/*
 * Maps coralnms.sensor_attributes rows, each a name and type pair tied to one Sensor. Sensor holds
 * no collection of these, so a sensor's attributes are found by querying this entity by sensor.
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
@Table(name = "sensor_attributes", schema = "coralnms")
@Getter
@Setter
public class SensorAttribute {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Required and eagerly loaded by default, so each attribute fetch also loads its sensor and,
     * through it, the asset.
     */
    @ManyToOne
    @JoinColumn(name = "sensor_id", nullable = false)
    private Sensor sensor;

    @Column(name = "attribute_name")
    private String attributeName;
    @Column(name = "attribute_type")
    private String attributeType;

}
