/*
 * JPA entity mapping pbx.m_extgroupmaster rows: a generated id with a group name and a group code.
 * Lombok supplies getters, setters, and the no-arg and all-args constructors.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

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

@Entity
@Table(schema = "pbx", name = "m_extgroupmaster")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExtGroupMaster {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "groupname")
    private String groupName;

    /**
     * Nothing in this mapping makes group codes unique or non-null.
     */
    @Column(name = "groupcode")
    private String groupCode;
}
