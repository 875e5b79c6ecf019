/*
 * JPA entity for user_status_details, one row per status period of an extension, with the user's
 * name, full name and status text. Each period's start and end are stored twice, as a Long epoch
 * and as a LocalDateTime. Lombok supplies accessors; the class itself does not keep the paired
 * values in step.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "user_status_details")
public class UserStatusDetails {

    /**
     * The database assigns the identity key on insert; it is null before save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "extension_number")
    private String extensionNumber;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "user_full_name")
    private String userFullName;

    private String status;

    @Column(name = "start_epoch")
    private Long startEpoch;

    /**
     * LocalDateTime carries no zone, so readers must know which zone the writer used.
     */
    @Column(name = "start_stamp")
    private LocalDateTime startStamp;

    /**
     * A null end means no end time was stored, for example while the status is still current.
     */
    @Column(name = "end_epoch")
    private Long endEpoch;

    @Column(name = "end_stamp")
    private LocalDateTime endStamp;
}
