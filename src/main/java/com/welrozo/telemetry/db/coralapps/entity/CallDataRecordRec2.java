/*
 * Maps each row of table t_cdr_rec2 in schema pbx onto a JPA entity whose fields match its columns
 * one for one. Lombok generates a getter and setter for every field, plus a no-argument and an
 * all-arguments constructor. The database assigns the key on insert. A pre-persist callback fills
 * four bookkeeping columns with zero or false when they were left null, so new rows written
 * through this class carry values there. Beyond that hook the class holds no logic: the
 * persistence provider and callers do all reading, writing and querying.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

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

/**
 * Lombok's all-arguments constructor takes its parameters in the order the fields are declared
 * below. Adding, removing or reordering a field changes that signature and can silently shift
 * values at positional call sites. The persistence provider uses the no-argument constructor to
 * create instances when loading rows.
 */
@Entity
@Table(schema = "pbx", name = "t_cdr_rec2")
@NoArgsConstructor
@AllArgsConstructor
public class CallDataRecordRec2 {

    /**
     * With IDENTITY the value comes from the table's identity column at insert time, so a new
     * object has a null id until it is persisted. Common providers must therefore run the insert
     * as soon as persist is called to learn the key, and cannot batch it.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Getter
    @Setter
    private Integer id;       

    /**
     * Like every columnDefinition in this class, TEXT only shapes the column when the schema is
     * generated from these mappings. It does not check or trim values at runtime, so nothing here
     * limits string length.
     */
    @Column(name = "accountcode", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String accountcode;

    @Column(name = "direction", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String direction;


    @Column(name = "default_language", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String defaultLanguage;

    @Column(name = "context", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String context;

    @Column(name = "caller_id_name", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String callerIdName;

    @Column(name = "caller_id_number", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String callerIdNumber;

    @Column(name = "destination_number", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String destinationNumber;

    /**
     * The epoch columns are NUMERIC and held as BigDecimal, so fractional values keep their scale.
     * The start_stamp Timestamp beside it is set independently, so nothing here keeps the epoch
     * and stamp forms of a time consistent.
     */
    @Column(name = "start_epoch", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal startEpoch;

    @Column(name = "start_stamp")
    @Getter
    @Setter
    private Timestamp startStamp;

    @Column(name = "answer_stamp")
    @Getter
    @Setter
    private Timestamp answerStamp;

    @Column(name = "answer_epoch", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal answerEpoch;

    @Column(name = "end_epoch", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal endEpoch;

    /**
     * Unlike start_stamp and answer_stamp, end_stamp is mapped as a String over a TEXT column.
     * Callers receive the raw text and must parse it themselves before comparing or subtracting
     * times.
     */
    @Column(name = "end_stamp", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String endStamp;

    /**
     * BigDecimal.equals also compares scale, so a duration of 5 and one of 5.0 are not equal by
     * equals but are by compareTo. Use compareTo when testing these NUMERIC fields for equality.
     */
    @Column(name = "duration", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal duration;

    @Column(name = "mduration", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal mduration;

    @Column(name = "billsec", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal billsec;

    @Column(name = "billmsec", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal billmsec;

    @Column(name = "bridge_uuid", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String bridgeUuid;

    @Column(name = "read_codec", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String readCodec;

    @Column(name = "read_rate", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String readRate;

    @Column(name = "write_codec", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String writeCodec;

    @Column(name = "write_rate", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String writeRate;

    @Column(name = "remote_media_ip", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String remoteMediaIp;

    @Column(name = "network_addr", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String networkAddr;

    @Column(name = "recording_file", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String recordingFile;

    /**
     * The generated schema limits this column to one character, but the field is a String, so
     * nothing in Java stops a longer value. Only the database rejects or truncates it.
     */
    @Column(name = "leg", columnDefinition = "CHAR(1)")
    @Getter
    @Setter
    private String leg;

    @Column(name = "pdd_ms", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal pddMs;

    @Column(name = "rtp_audio_in_mos", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal rtpAudioInMos;

    @Column(name = "last_app", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String lastApp;

    @Column(name = "last_arg", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String lastArg;

    @Column(name = "cc_side", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String ccSide;

    /**
     * UUID fields carry no columnDefinition, so the provider and database dialect choose their
     * column type when the schema is generated.
     */
    @Column(name = "cc_member_uuid")
    @Getter
    @Setter
    private UUID ccMemberUuid;

    /**
     * Unlike the NUMERIC epoch fields, this value is stored as TEXT in a String. Sorting or
     * comparing it orders the characters, not the numbers: "99" sorts after "100".
     */
    @Column(name = "cc_queue_joined_epoch", columnDefinition ="TEXT")
    @Getter
    @Setter
    private String ccQueueJoinedEpoch;

    @Column(name = "cc_queue", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String ccQueue;

    @Column(name = "cc_member_session_uuid")
    @Getter
    @Setter
    private UUID ccMemberSessionUuid;

    @Column(name = "cc_agent", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String ccAgent;

    @Column(name = "cc_agent_type", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String ccAgentType;

    @Column(name = "waitsec", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal waitsec;

    @Column(name = "conference_name", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String conferenceName;

    @Column(name = "conference_uuid")
    @Getter
    @Setter
    private UUID conferenceUuid;

    @Column(name = "conference_member_id", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String conferenceMemberId;

    @Column(name = "digits_dialed", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String digitsDialed;

    @Column(name = "pin_number", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String pinNumber;

    @Column(name = "hangup_cause", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String hangupCause;

    /**
     * This value is kept in a NUMERIC BigDecimal rather than an integer type, so a value read back
     * may carry a scale. Compare it with compareTo, as with the other NUMERIC fields.
     */
    @Column(name = "hangup_cause_q850", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal hangupCauseQ850;

    @Column(name = "sip_hangup_disposition", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String sipHangupDisposition;
  
    /**
     * Nothing in this class fills createdon, including the pre-persist callback, so a caller must
     * set it if the row should record a value.
     */
    @Column(name = "createdon")
    @Getter
    @Setter
    private Timestamp createdon;

    /**
     * nullable = false makes the generated column NOT NULL. Neither the constructors nor the
     * pre-persist callback assign uuid, so a caller must set it before persisting, or a column
     * defined that way refuses the insert.
     */
    @Column(name = "uuid", nullable = false)
    @Getter
    @Setter
    private UUID uuid;

    @Column(name = "coral_app", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String coralApp;

    @Column(name = "coral_billaccount", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String coralBillaccount;

    @Column(name = "coral_balance")
    @Getter
    @Setter
    private Long coralBalance;

    @Column(name = "cc_record_filename", columnDefinition = "VARCHAR(255)")
    @Getter
    @Setter
    private String ccRecordFilename;

    @Column(name = "userremarks", columnDefinition = "VARCHAR(255)")
    @Getter
    @Setter
    private String userremarks;

    /**
     * A Boolean wrapper, so the field can be null as well as true or false. Unboxing a null into a
     * primitive boolean throws NullPointerException, so callers testing it should handle null
     * first.
     */
    @Column(name = "isdisabled")
    @Getter
    @Setter
    private Boolean isdisabled;

    @Column(name = "coral_dialid")
    @Getter
    @Setter
    private Long coralDialid;

    @Column(name = "cc_campaign", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String ccCampaign;

    @Column(name = "coral_call_direction", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralCallDirection;

    @Column(name = "coral_uc_callerid", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralUcCallerid;

    @Column(name = "coral_uc_calleeid", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralUcCalleeid;

    @Column(name = "coral_gateway", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String coralGateway;

    @Column(name = "coral_pulse", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal coralPulse;

    // UUID
    @Column(name = "bleg_uuid")
    @Getter
    @Setter
    private UUID blegUuid;

    @Column(name = "local_ip_v4", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String localIpV4;

    @Column(name = "ani", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String ani;

    // --------------------
    // Inbound / Queue Fields
    // --------------------

    @Column(name = "coral_master_queue", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralMasterQueue;

    @Column(name = "coral_pulserate", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal coralPulserate;

    @Column(name = "coral_calltimeout", columnDefinition = "NUMERIC")
    @Getter
    @Setter
    private BigDecimal coralCalltimeout;

    /**
     * Integer wrappers here and in the retry and interval fields below can be null when the column
     * is empty. Arithmetic that auto-unboxes them throws NullPointerException in that case.
     */
    @Column(name = "totaltry")
    @Getter
    @Setter
    private Integer totaltry;

    @Column(name = "nooftry")
    @Getter
    @Setter
    private Integer nooftry;

    @Column(name = "no_answer_cause", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String noAnswerCause;

    @Column(name = "no_answer_interval")
    @Getter
    @Setter
    private Integer noAnswerInterval;

    @Column(name = "busy_cause", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String busyCause;

    @Column(name = "busy_interval")
    @Getter
    @Setter
    private Integer busyInterval;

    @Column(name = "not_reachable_cause", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String notReachableCause;

    @Column(name = "not_reachable_interval")
    @Getter
    @Setter
    private Integer notReachableInterval;

    /**
     * This is a plain Integer column, not a JPA relationship. Loading the entity never fetches the
     * row it refers to, and the provider does not check that it points anywhere.
     */
    @Column(name = "t_uploadleaddata_id")
    @Getter
    @Setter
    private Integer tUploadleaddataId;

    // --------------------
    // Column Fields (1–15)
    // --------------------

    @Column(name = "column1", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column1;

    /**
     * column2 through column15 follow column1's pattern: unconstrained Strings over TEXT columns,
     * mapped by name. Adding another would need both a new field here and a matching table column.
     */
    @Column(name = "column2", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column2;

    @Column(name = "column3", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column3;

    @Column(name = "column4", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column4;

    @Column(name = "column5", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column5;

    @Column(name = "column6", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column6;

    @Column(name = "column7", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column7;

    @Column(name = "column8", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column8;

    @Column(name = "column9", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column9;

    @Column(name = "column10", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column10;

    @Column(name = "column11", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column11;

    @Column(name = "column12", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column12;

    @Column(name = "column13", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column13;

    @Column(name = "column14", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column14;

    @Column(name = "column15", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String column15;

    // --------------------
    // IVR / Misc Fields
    // --------------------

    @Column(name = "coral_ivr_step", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralIvrStep;

    @Column(name = "coral_ivr_number", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralIvrNumber;

    @Column(name = "agentcalltimeout")
    @Getter
    @Setter
    private Integer agentcalltimeout;

    @Column(name = "mailsent", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String mailsent;

    @Column(name = "remote_caller_ip", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String remoteCallerIp;

    @Column(name = "remote_callee_ip", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String remoteCalleeIp;

    @Column(name = "coral_accountcode", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralAccountcode;

    @Column(name = "coral_didnumber", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralDidnumber;

    @Column(name = "coral_dodnumber", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralDodnumber;

    @Column(name = "initial_cid_num", columnDefinition = "VARCHAR(256)")
    @Getter
    @Setter
    private String initialCidNum;

    @Column(name = "initial_dest", columnDefinition = "VARCHAR(256)")
    @Getter
    @Setter
    private String initialDest;

    @Column(name = "sendsms")
    @Getter
    @Setter
    private Boolean sendsms;

    @Column(name = "coral_gatewayname", columnDefinition = "VARCHAR(100)")
    @Getter
    @Setter
    private String coralGatewayname;

    @Column(name = "coral_inboundgateway", columnDefinition = "VARCHAR(50)")
    @Getter
    @Setter
    private String coralInboundgateway;

    @Column(name = "coral_inboundgatewayname", columnDefinition = "VARCHAR(100)")
    @Getter
    @Setter
    private String coralInboundgatewayname;

    @Column(name = "originator")
    @Getter
    @Setter
    private UUID originator;

    @Column(name = "originating_leg_uuid")
    @Getter
    @Setter
    private UUID originatingLegUuid;

    @Column(name = "last_bridge_role", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String lastBridgeRole;

    @Column(name = "callee_id_number", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String calleeIdNumber;

    /**
     * Basic fields default to eager fetching, so this TEXT value is read with every row loaded
     * through the entity. Large contents here make every query on this table heavier.
     */
    @Column(name = "xmldata", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String xmldata;

    @Column(name = "sip_profile_name", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String sipProfileName;

    @Column(name = "coral_rlucode", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralRlucode;

    @Column(name = "coral_rlumode", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralRlumode;

    @Column(name = "coral_featurecode", columnDefinition = "TEXT")
    @Getter
    @Setter
    private String coralFeaturecode;

    @Column(name = "servercode", columnDefinition = "VARCHAR(10)")
    @Getter
    @Setter
    private String servercode;

    /**
     * DEFAULT 0 only shapes the generated schema and applies only when an insert omits the column.
     * The provider's insert lists every mapped column, so a null field would be written as NULL.
     * setValue is what puts 0 here for new rows.
     */
    @Column(name = "remote_server_synced1", columnDefinition = "INTEGER DEFAULT 0")
    @Getter
    @Setter
    private Integer remoteServerSynced1;

    @Column(name = "remote_server_synced2", columnDefinition = "INTEGER DEFAULT 0")
    @Getter
    @Setter
    private Integer remoteServerSynced2;

    /**
     * As with the synced counters, the database default would not apply to an insert that writes
     * null. setValue supplies false instead.
     */
    @Column(name = "is_remote_data", columnDefinition = "Boolean DEFAULT false")
    @Getter
    @Setter
    private Boolean isRemoteData;

    /**
     * This column declares no default at all, so setValue alone gives new rows a 0 here.
     */
    @Column(name = "isdatasynced")
    @Getter
    @Setter
    private Integer isDataSynced;

    /**
     * Runs once, just before the provider first persists this object, and not on later updates.
     * Setting one of these fields back to null on a managed entity and flushing therefore writes
     * NULL. Each check replaces only null, so a value a caller already set, such as
     * remoteServerSynced1 = 1, is kept. Being private does not stop the provider from calling it.
     */
    @PrePersist
    private void setValue() {
        // Each field is checked on its own, so a caller can preset any subset of the four and only
        // the rest are defaulted.
        if (isDataSynced == null) {
            isDataSynced = 0;
        }

        if (remoteServerSynced1 == null) {
            remoteServerSynced1 = 0;
        }

        if (remoteServerSynced2 == null) {
            remoteServerSynced2 = 0;
        }

        if (isRemoteData == null) {
            isRemoteData = false;
        }
    }

}
