/*
 * JPA entity for one row of activity_logs, recording an event with its group, status, category,
 * numbers, device and user. The database assigns the integer id on insert. The string uuid is
 * filled in by the pre-persist callback whenever the caller leaves it blank.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "activity_logs")
public class ActivityLogs {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String uuid;

    @Column(name = "event_group")
    private String eventGroup;

    @Column(name = "event_status")
    private String eventStatus;

    @Column(name = "created_on")
    private Long createdOn;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "caller_number")
    private String callerNumber;

    @Column(name = "destination_number")
    private String destinationNumber;

    @Column(name = "event")
    private String event;

    @Column(name = "event_category")
    private String eventCategory;

    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "user_id")
    private String userId;

    /**
     * The default of 0 exists only in the column definition used for schema generation, and no
     * code in this class sets epochDate.
     */
    @Column(name = "epochdate", columnDefinition = "bigint default 0")
    private Long epochDate;

    @Column(name = "event_data", columnDefinition = "TEXT")
    private String eventData;

    @Column(name = "calling_group")
    private String callingGroup;

    /**
     * This runs before the first insert. hasText is false for null, empty and whitespace-only
     * strings, so any of those is replaced with a fresh random UUID, while a uuid the caller
     * supplied is kept.
     */
    @PrePersist
    private void setvalues(){
        if(!StringUtils.hasText(this.uuid))
            this.uuid= UUID.randomUUID().toString();

    }
}
