package com.welrozo.telemetry.db.coralapps.entity;

import java.time.LocalDateTime;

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

/**
 * Row of callcenter.t_dynamicpopupdata, the disposition an agent saved for a call. uuid is the
 * call's member uuid; recordCreatedOn is when the disposition was saved.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "t_dynamicpopupdata", schema = "callcenter")
public class DynamicPopUpData {

    /**
     * The database assigns this id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "uuid")
    private String uuid;

    @Column(name = "recordcreatedon")
    private LocalDateTime recordCreatedOn;

    @Column(name = "iscallpicked")
    private Boolean isCallPicked;
}
