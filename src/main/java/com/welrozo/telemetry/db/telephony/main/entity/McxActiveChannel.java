/*
 * Maps a row of active_channel, which links a channel ID to a conference number and a participant
 * number.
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

@Entity
@Table(name = "active_channel")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class McxActiveChannel {

    /**
     * The key is assigned by the caller, so each channel ID identifies at most one row.
     */
    @Id
    @Column(name = "channel_id")
    private String channelId;

    @Column(name = "conference_no")
    private String conferenceNo;

    @Column(name = "participant_no")
    private String participantNo;

}
