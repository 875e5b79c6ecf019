/*
 * Maps rows of billing.m_designation to a JPA entity with Lombok getters, setters and both
 * constructors. The id is filled in by the database identity column on insert.
 */
package com.welrozo.telemetry.db.telephony.billing.entity;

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
@Table(schema = "billing", name = "m_designation")

public class Designation {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "createdby")
    private String createdBy;
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "description")
    private String description;
    @Column(name = "code")
    private String code;
    @Column(name = "active")
    private Boolean active;

}
