package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One run of a user along a route: written when the run starts and updated when it ends or is
 * aborted. Start and end epochs are stored as the client sends them; createdOn is in epoch
 * seconds.
 */
@Getter
@Setter
@Entity
@Table(name = "user_route_history")
public class UserRouteHistory {

    /**
     * Stays null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "route_id")
    private Integer routeId;

    @Column(name = "shift_id")
    private Integer shiftId;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "start_epoch")
    private Long startEpoch;

    @Column(name = "end_epoch")
    private Long endEpoch;

    private String description;

    @Column
    private String uuid;

    @Column(name = "is_abort")
    private Boolean isAbort;

    @Column(name = "created_on")
    private Long createdOn;

    @Column(name = "created_by")
    private String createdBy;
}
