/*
 * Maps one row of callcenter.m_systemconfig, holding call-center on/off switches, a post-call
 * disposition URL, integer mode codes, a real-time day count and an archive date, with a key the
 * database generates.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import java.time.LocalDate;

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
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "m_systemconfig", schema = "callcenter")
public class SystemConfiguration {

    /**
     * IDENTITY leaves the value to the database, so id stays null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Boolean and Integer wrappers let a NULL column map to null rather than false or zero, so
     * callers must check before unboxing.
     */
    @Column(name = "startagentactivity")
    private Boolean startAgentActivity;
    @Column(name = "startagentsyncacrossservers")
    private Boolean startAgentSyncAcrossServers;
    @Column(name = "postcalldispositionurl")
    private String postCallDispositionUrl;
    @Column(name = "previewdialingmode")
    private Integer previewDialingMode;
    @Column(name = "realtimedatadayscallcenter")
    private Integer realtimeDataDaysCallCenter;
    /**
     * Mapped as LocalDate, so only a date without time or zone is held.
     */
    @Column(name = "callcenterarchiveddate")
    private LocalDate callCenterArchivedDate;
    @Column(name = "manageagentloginlogout")
    private Integer manageAgentLoginLogout;

    @Column(name = "callcenteragentmode")
    private Integer callCenterAgentMode;
}
