/*
 * Maps a row of pbx.m_groupmaster to a JPA entity with Lombok accessors and constructors, whose id
 * is generated by the database on insert.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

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
@Table(schema = "pbx",name = "m_groupmaster")
public class GroupMaster {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "groupcode")
    private String groupCode;
    @Column(name = "groupname")
    private String groupName;
    @Column(name = "parentgroup")
    private String parentGroup;

    private Boolean active;

    /**
     * The pattern applies only to Jackson JSON output and parsing, not to the database column. It
     * has no zone or fraction of a second, so fractional seconds are left out of the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "canmulticast")
    private Boolean canMultiCast;
    @Column(name = "canbroadcast")
    private Boolean canBroadCast;
}
