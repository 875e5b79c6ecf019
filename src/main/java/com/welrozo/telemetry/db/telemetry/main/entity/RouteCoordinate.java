/*
 * JPA entity for public.route_coordinate, recording one reported position per row, with the
 * latitude and longitude kept as text next to their raw values. It also carries the device,
 * location, GPS accuracy and how the data arrived. Lombok @Data generates accessors plus equals,
 * hashCode and toString over every field. Before the first persist setvalues fills in a random
 * uuid when the current one is blank.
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

import lombok.Data;

import org.springframework.util.StringUtils;

@Entity
@Data
@Table(schema = "public", name = "route_coordinate")
public class RouteCoordinate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column
    private String uuid;

    /**
     * Latitude and longitude are strings, so any parsing or range check has to happen in the code
     * that reads or writes them.
     */
    @Column(name = "lat")
    private String latitude;

    @Column(name = "long")
    private String longitude;

    /**
     * The default in columnDefinition is part of the column DDL, so the database applies it only
     * when an insert leaves the column out.
     */
    @Column(name = "created_on", columnDefinition = "bigint default 0")
    private Long createdOn;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "extension")
    private String extension;

    @Column(name = "epochdate", columnDefinition = "bigint default 0")
    private Long epochDate;

    @Column(name = "gps_accuracy")
    private String gpsAccuracy;

    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "raw_lat")
    private String rawLatitude;

    @Column(name = "raw_long")
    private String rawLongitude;

    @Column(name = "location_id")
    private String locationId;

    /**
     * Limited to 10 characters by the column definition, with 'API' as the database-side default.
     */
    @Column(name = "data_mode", columnDefinition = "varchar(10) default 'API'")
    private String dataMode;

    @PrePersist
    private void setvalues() {
        if (!StringUtils.hasText(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
        }
    }
}
