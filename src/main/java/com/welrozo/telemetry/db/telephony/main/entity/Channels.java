/*
 * Maps one row of the channels table, which holds one channel or call leg. ActiveCall reads the
 * same table through its own query.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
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
@Table(name = "channels")
public class Channels {
    @Id
    private String uuid;
    @Column(name ="callstate")
    private String callState;
    @Column(name ="accountcode")
    private String accountCode;
    /**
     * Several fields have names that differ from their columns. Any queries must use the field
     * names, not the column names.
     */
    @Column(name ="coral_original_num")
    private String coralOriginalNum;
    @Column(name ="ishandraised")
    private Integer isHandRaised;
    /**
     * Holds the channel's dest column under a conference-oriented name.
     */
    @Column(name ="dest")
    private String conferenceNumber;
    private String direction;
    private String created;
    @Column(name ="created_epoch")
    private Integer createdEpoch;
    private String name;
    private String state;
    @Column(name ="cid_num")
    private String cidNumber;
    @Column(name ="cid_name")
    private String cidName;
    @Column(name ="ip_addr")
    private String ipAddress;
    /**
     * Maps the application_data column, not a column named after access codes.
     */
    @Column(name ="application_data")
    private String accessCode;
    private String application;
    @Column(name ="initial_cid_name")
    private String initialCidName;
    @Column(name ="initial_cid_num")
    private String initialCidNum;
    @Column(name ="initial_dest")
    private String initialDest;
    /**
     * A channel whose call_uuid differs from its uuid is treated as a second leg; the ActiveCall
     * query links it to the channel whose uuid equals this value.
     */
    @Column(name ="call_uuid")
    private String callUuid;

}
