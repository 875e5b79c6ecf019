/*
 * Maps rows of billing.m_department to a JPA entity with Lombok accessors and constructors. Just
 * before an insert, a lifecycle callback turns a null priority into an empty string. The id is
 * assigned by the database identity column.
 */
package com.welrozo.telemetry.db.telephony.billing.entity;

import java.time.LocalDateTime;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "billing", name = "m_department")
public class Department {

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
    @Column(name = "companycode")
    private String companyCode;
    @Column(name = "floor")
    private String floor;
    @Column(name = "colour")
    private String color;
    /**
     * Criteria and JPQL queries must use the attribute name departmentPriority, while SQL uses the
     * column name priority.
     */
    @Column(name = "priority")
    private String departmentPriority;
    @Column(name = "serial_no")
    private Integer serialNo;
    @Column(name = "emergency_communication_number")
    private String emergencyCommunicationNumber;

    /**
     * Runs only before the insert, and touches only the priority. A later update that sets
     * priority to null is stored as null.
     */
    @PrePersist
    public void generateUniqueId() {
        if (departmentPriority == null) {
            this.departmentPriority = "";
        }

    }

}
