/*
 * JPA entity for public.user_coordinate, one row per user holding extension and name details, a
 * position as two string coordinates, emergency and contact fields, radio-link, battery and signal
 * readings, and timestamps. Lombok supplies accessors; there is no explicit constructor, so JPA
 * uses the default one. Before the first insert, generateUniqueId gives the row a UUID string if
 * none was set and replaces blank coordinates with "0", so a new row never stores an empty
 * position.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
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

import org.springframework.util.StringUtils;

@Getter
@Setter
@Entity
@Table(name = "user_coordinate", schema = "public")
public class UserCoordinate {
    /**
     * The database fills this identity key on insert; the separate uuid field is the one set in
     * Java.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String uuid;
    private String username;
    @Column(name = "extension_number")
    private String extensionNumber;
    @Column(name = "created_on")
    private Long createdOn;
    @Column(name = "geox")
    private String geoX;
    @Column(name = "geoy")
    private String geoY;
    /**
     * Declared as text so long payloads are not cut to a varchar limit.
     */
    @Column(name = "data",columnDefinition = "text")
    private String data;
    @Column(name = "extension_name")
    private String extensionName;
    @Column(name = "name")
    private String name;
    private String zone;
    private String department;
    @Column(name = "updated_on")
    private Long updatedOn;
    @Column(name = "updated_by")
    private String updatedBy;
    private Boolean connected;
    @Column(name = "emergency_status")
    private String emergencyStatus;
    private String bloodgroup;
    private String haddredd;
    private String oaddress;
    private String pecname;
    private String pecnumber;
    private String secname;
    private String secnumber;
    private String meddetails;
    private String alias;
    private String direction;
    private String deviceType;
    @Column(name = "registration_type")
    private Integer registrationType;
    @Column(name = "train_number")
    private String trainNumber;
    @Column(name = "radio_link_epoch")
    private Long radioLinkEpoch;
    /**
     * Boolean wrapper; null means no status was written, as distinct from false.
     */
    @Column(name = "radio_link_status")
    private Boolean rLinkStatus;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "battery_percent")
    private Integer batteryPercentage;
    /**
     * JSON output renders this value as year-month-day, then 24-hour hours, minutes and seconds,
     * with no zone or offset.
     */
    @Column(name = "emergency_created_on")
    @Getter
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Setter
    private LocalDateTime emergencyCreatedOn;
    @Column(name = "rsrp_sim1")
    private Integer rsRpSim1;
    @Column(name = "rsrp_sim2")
    private Integer rsRpSim2;
    @Column(name = "health_updated_on")
    private Long healthUpdatedOn;

    /**
     * Runs once, before the first insert, not on later updates.
     */
    @PrePersist
    public void generateUniqueId() {
        // Only null is replaced; an empty uuid string is kept as it is.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
        // hasText is false for null, "" and whitespace-only text, so a geoX of "  " is stored as
        // "0" while "12.5" is kept.
        if (!StringUtils.hasText(geoX)) {
            this.geoX = "0";
        }
        if (!StringUtils.hasText(geoY)) {
            this.geoY = "0";
        }
    }
}
