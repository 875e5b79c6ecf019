/*
 * JPA entity for pbx.emaildetails rows. It combines java.time fields for the creation moment and
 * the meeting date and span with string columns for addresses, codes, attachment, status and
 * remarks. Instances come from the no-arg constructor, the all-args constructor or the Lombok
 * builder, and the builder leaves any unset field null.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "emaildetails")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EmailDetail {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdtime")
    private LocalDateTime createdTime;

    @Column(name = "meetingfromtime")
    private LocalTime meetingFromTime;

    @Column(name = "meetingtotime")
    private LocalTime meetingToTime;

    @Column(name = "meetingdate")
    private LocalDate meetingDate;

    /**
     * Because this is a Boolean wrapper, Lombok names the accessors getIsSent and setIsSent, and
     * the value can be null as well as true or false.
     */
    @Column(name = "issent")
    private Boolean isSent;

    @Column(name = "type")
    private String type;

    @Column(name = "cli")
    private String cli;

    @Column(name = "emailid")
    private String emailId;

    @Column(name = "cid_name")
    private String cidName;

    @Column(name = "location")
    private String location;

    /**
     * Stored as free text, unlike the typed time fields above, so nothing here checks its format.
     */
    @Column(name = "executiontime")
    private String executionTime;

    @Column(name = "status")
    private String status;

    @Column(name = "uuid")
    private String uuid;

    @Column(name = "codetype")
    private String codeType;

    @Column(name = "fromuser")
    private String fromUser;

    @Column(name = "touser")
    private String toUser;

    @Column(name = "emailcc")
    private String emailCc;

    @Column(name = "emailbcc")
    private String emailBcc;

    /**
     * The column string must match the table exactly and is spelled independently of the field, so
     * renaming the field leaves the mapping intact.
     */
    @Column(name = "attatchmentpath")
    private String attachmentPath;

    @Column(name = "attatchmentname")
    private String attachmentName;

    @Column(name = "participant")
    private String participant;

    @Column(name = "accesscode")
    private String accessCode;

    @Column(name = "conferencepassword")
    private String conferencePassword;

    @Column(name = "mailsubject")
    private String mailSubject;

    @Column(name = "remarks")
    private String remarks;

}
