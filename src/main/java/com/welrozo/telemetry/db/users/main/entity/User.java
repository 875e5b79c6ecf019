/*
 * Maps one m_user account row: login name, credentials, contact details, account-state flags and
 * audit stamps. Explicit column names pin fields to the table's lowercase, unseparated columns,
 * e.g. emailId to emailid.
 */
package com.welrozo.telemetry.db.users.main.entity;

import java.time.LocalDate;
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
@Entity
@Table(name = "m_user")
@NoArgsConstructor
@AllArgsConstructor
public class User {
    /**
     * A primitive int, so a new User reads 0 until the database assigns the identity on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * Declared unique, so schema generation adds a unique constraint and two accounts cannot share
     * a username.
     */
    @Column(unique = true, name = "username")
    private String username;

    @Column(name = "emailid")
    private String emailId;

    private String password;
    private String description;

    /**
     * Held as an int rather than a boolean, so the column can hold values other than 0 and 1.
     */
    @Column(name = "enabled")
    private int enabled;

    @Column(name = "failedattempts")
    private int failedAttempts;
    
    @Column(name = "accountexpired")
    private boolean accountExpired;

    @Column(name = "accountlocked")
    private boolean accountLocked;

    @Column(name = "credentialsexpired")
    private boolean credentialsExpired;

    @Column(name = "lastlogon")
    private LocalDate lastLogon;

    @Column(name = "contactno")
    private String contactNo;


    @Column(name = "lastpasswordchange")
    private LocalDate lastPasswordChange;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "updatedby")
    private String updatedBy;

    @Column(name = "updatedon")
    private LocalDateTime updatedOn;

    @Column(name = "ipaddress")
    private String ipAddress;

    @Column(name = "key_value")
    private String keyValue;  

    
    /**
     * An Integer wrapper, so a user with no area maps to SQL NULL instead of 0.
     */
    @Column(name = "area_id")
    private Integer areaId; 
    
    /**
     * The TEXT definition lets role hold longer content than the default 255-character string
     * column.
     */
    @Column(name = "role", columnDefinition = "TEXT")
    private String role; 
    
    @Column(name = "uuid_security")
    private String uuidSecurity;
}
