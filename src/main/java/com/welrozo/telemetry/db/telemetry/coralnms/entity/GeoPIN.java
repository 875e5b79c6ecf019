/*
 * Maps a named map pin in coralnms.geo_pin and keeps its coordinates as text.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name="geo_pin", schema = "coralnms")
@Getter
@Setter
public class GeoPIN {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    /**
     * Coordinates are held as strings, so no numeric range or format is enforced on them here.
     */
    @Column(name="geox")
    private String geoX;
    @Column(name="geoy")
    private String geoY;
}
