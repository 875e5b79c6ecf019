/*
 * Maps one call record in pa_cdr for a PA number, keyed by a uuid that the caller supplies. It
 * holds the start, answer, talk and end times, a call status flag, the participant type and
 * number, and the recording file with its type.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Entity
@Table(name = "pa_cdr")
public class PACDR {

    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "pa_number")
    private String paNumber;

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "answer_time")
    private Long answerTime;

    @Column(name = "talk_time")
    private Long talkTime;

    @Column(name = "end_time")
    private Long endTime;

    /**
     * As a primitive boolean, callStatus reads false whenever it is never set.
     */
    @Column(name = "call_status")
    private boolean callStatus;
    @Column(name = "participant_type")
    private String participantType;

    @Column(name = "participant_number")
    private String participantNumber;

    @Column(name = "recording_file")
    private String recordingFile;
    @Column(name = "recording_file_type")
    private String recordingFileType;

}
