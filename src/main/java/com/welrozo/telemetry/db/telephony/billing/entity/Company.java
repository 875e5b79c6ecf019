/*
 * Maps rows of billing.m_company to a JPA entity. Lombok generates getters, setters, an empty
 * constructor and one taking every field in declaration order. The id comes from the database
 * identity column and stays null until the insert.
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
@Table(schema = "billing", name = "m_company")
public class Company {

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
    @Column(name = "address")
    private String address;
    @Column(name = "email")
    private String email;

}
