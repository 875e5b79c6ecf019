/*
 * Persists one row of complaint.m_complainthistory per recorded action on a complaint, saying who
 * acted, when, and towards which user. Unlike the detail view entities, it maps a real table, so
 * instances can be inserted and updated.
 */
package com.welrozo.telemetry.db.telephony.complaint.entity;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "complaint", name = "m_complainthistory")
public class ComplaintHistory {

    /**
     * The database assigns the id on insert, so a new history row is saved with id left null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Held as Long, although the detail views expose complaintno as Integer, so convert when
     * matching the two.
     */
    @Column(name = "complaintno")
    private Long complaintNo;

    private String action;

    private String actor;

    @Column(name = "actiondate")
    private LocalDateTime actionDate;

    private String remarks;

    @Column(name = "touser")
    private String toUser;
    
    
    private String latitude;
    private String longitude;
 
}
