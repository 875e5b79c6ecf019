/*
 * JPA entity for the uc_details table: each row holds one call record with its UC number, user
 * name and id, dialed party, receive time, duration, direction and missed flag. Lombok supplies
 * accessors plus an empty constructor for JPA and a full constructor for callers.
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

@Getter
@Setter
@Entity
@Table(name = "uc_details")
@NoArgsConstructor
@AllArgsConstructor
public class UcUserDetails {
    /**
     * The full constructor takes id as its first argument, in field order; pass null so the
     * database assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String uuid;
    @Column(name = "call_received_on")
    private Long callReceivedOn;
    @Column(name = "uc_number")
    private String ucNumber;
    @Column(name = "uc_user_name")
    private String ucUserName;
    @Column(name = "uc_user_id")
    private String ucUserId;
    @Column(name = "uc_dialed_to")
    private String ucDialedTo;
    @Column(name = "call_duration")
    private Long callDuration;
    @Column(name = "call_direction")
    private String callDirection;
    /**
     * A Boolean wrapper, so null can stand for "not recorded" as well as true or false.
     */
    @Column(name = "is_missed")
    private Boolean isMissed;

}
