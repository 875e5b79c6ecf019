/*
 * Maps one row of the pbx.t_cdr_rec1 table to a JPA entity, one field per column, so the
 * persistence provider can read and write call detail rows. Lombok generates getters, setters, a
 * no-argument constructor for the provider, and an all-arguments constructor whose parameters
 * follow the field order below, so reordering, adding or removing fields changes that
 * constructor's signature for every caller. The database assigns the id when the row is inserted.
 * Just before the first insert, the setValue callback replaces null sync and remote flags with
 * zero or false, so new rows never carry nulls in those four columns.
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
 * Bound to the pbx schema explicitly, so the mapping does not depend on the connection's default
 * schema or search path.
 */
@Entity
@Table(schema = "pbx", name = "t_cdr_rec1")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CallDataRecordRec1 {

    /**
     * IDENTITY lets the database generate the key during the INSERT, so id stays null on a new
     * instance until persist flushes the row. It also means the provider cannot batch these
     * inserts the way it can with sequence keys.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "accountcode", columnDefinition = "TEXT")
    private String accountcode;

    @Column(name = "direction", columnDefinition = "TEXT")
    private String direction;

    @Column(name = "default_language", columnDefinition = "TEXT")
    private String defaultLanguage;

    @Column(name = "context", columnDefinition = "TEXT")
    private String context;

    @Column(name = "caller_id_name", columnDefinition = "TEXT")
    private String callerIdName;

    @Column(name = "caller_id_number", columnDefinition = "TEXT")
    private String callerIdNumber;

    @Column(name = "destination_number", columnDefinition = "TEXT")
    private String destinationNumber;

    /**
     * The epoch and duration columns are NUMERIC mapped to BigDecimal, so values with fractional
     * parts are kept exactly rather than rounded as a double would be.
     */
    @Column(name = "start_epoch", columnDefinition = "NUMERIC")
    private BigDecimal startEpoch;

    /**
     * start_stamp and answer_stamp have no columnDefinition, so their column type comes from the
     * provider's default mapping for java.sql.Timestamp.
     */
    @Column(name = "start_stamp")
    private Timestamp startStamp;

    @Column(name = "answer_stamp")
    private Timestamp answerStamp;

    @Column(name = "answer_epoch", columnDefinition = "NUMERIC")
    private BigDecimal answerEpoch;

    @Column(name = "end_epoch", columnDefinition = "NUMERIC")
    private BigDecimal endEpoch;

    /**
     * Unlike start_stamp and answer_stamp, end_stamp is a TEXT column held as a String. Comparing
     * or subtracting it against the other stamps needs parsing in the calling code, and the
     * database orders it as text.
     */
    @Column(name = "end_stamp", columnDefinition = "TEXT")
    private String endStamp;

    @Column(name = "duration", columnDefinition = "NUMERIC")
    private BigDecimal duration;

    @Column(name = "mduration", columnDefinition = "NUMERIC")
    private BigDecimal mduration;

    @Column(name = "billsec", columnDefinition = "NUMERIC")
    private BigDecimal billsec;

    @Column(name = "billmsec", columnDefinition = "NUMERIC")
    private BigDecimal billmsec;

    @Column(name = "bridge_uuid", columnDefinition = "TEXT")
    private String bridgeUuid;

    @Column(name = "read_codec", columnDefinition = "TEXT")
    private String readCodec;

    @Column(name = "read_rate", columnDefinition = "TEXT")
    private String readRate;

    @Column(name = "write_codec", columnDefinition = "TEXT")
    private String writeCodec;

    @Column(name = "write_rate", columnDefinition = "TEXT")
    private String writeRate;

    @Column(name = "remote_media_ip", columnDefinition = "TEXT")
    private String remoteMediaIp;

    @Column(name = "network_addr", columnDefinition = "TEXT")
    private String networkAddr;

    @Column(name = "recording_file", columnDefinition = "TEXT")
    private String recordingFile;

    /**
     * The column holds a single character, so any value longer than one character does not fit it
     * even though the field is a String.
     */
    @Column(name = "leg", columnDefinition = "CHAR(1)")
    private String leg;

    @Column(name = "pdd_ms", columnDefinition = "NUMERIC")
    private BigDecimal pddMs;

    @Column(name = "rtp_audio_in_mos", columnDefinition = "NUMERIC")
    private BigDecimal rtpAudioInMos;

    @Column(name = "last_app", columnDefinition = "TEXT")
    private String lastApp;

    @Column(name = "last_arg", columnDefinition = "TEXT")
    private String lastArg;

    @Column(name = "cc_side", columnDefinition = "TEXT")
    private String ccSide;

    @Column(name = "cc_member_uuid")
    private UUID ccMemberUuid;

    /**
     * Held as TEXT, unlike start_epoch, answer_epoch and end_epoch, so numeric comparisons on it
     * need a conversion first.
     */
    @Column(name = "cc_queue_joined_epoch", columnDefinition = "TEXT")
    private String ccQueueJoinedEpoch;

    @Column(name = "cc_queue", columnDefinition = "TEXT")
    private String ccQueue;

    @Column(name = "cc_member_session_uuid")
    private UUID ccMemberSessionUuid;

    @Column(name = "cc_agent", columnDefinition = "TEXT")
    private String ccAgent;

    @Column(name = "cc_agent_type", columnDefinition = "TEXT")
    private String ccAgentType;

    @Column(name = "waitsec", columnDefinition = "NUMERIC")
    private BigDecimal waitsec;

    @Column(name = "conference_name", columnDefinition = "TEXT")
    private String conferenceName;

    @Column(name = "conference_uuid")
    private UUID conferenceUuid;

    @Column(name = "conference_member_id", columnDefinition = "TEXT")
    private String conferenceMemberId;

    @Column(name = "digits_dialed", columnDefinition = "TEXT")
    private String digitsDialed;

    @Column(name = "pin_number", columnDefinition = "TEXT")
    private String pinNumber;

    @Column(name = "hangup_cause", columnDefinition = "TEXT")
    private String hangupCause;

    /**
     * Stored as NUMERIC alongside the textual hangup_cause, so the same hangup can be filtered by
     * number or by name.
     */
    @Column(name = "hangup_cause_q850", columnDefinition = "NUMERIC")
    private BigDecimal hangupCauseQ850;

    @Column(name = "sip_hangup_disposition", columnDefinition = "TEXT")
    private String sipHangupDisposition;

    @Column(name = "createdon")
    private Timestamp createdon;

    /**
     * The only column declared not nullable, and setValue gives it no default, so callers must
     * assign a UUID before persisting or the insert cannot succeed.
     */
    @Column(name = "uuid", nullable = false)
    private UUID uuid;

    @Column(name = "coral_app", columnDefinition = "VARCHAR(50)")
    private String coralApp;

    @Column(name = "coral_billaccount", columnDefinition = "VARCHAR(50)")
    private String coralBillaccount;

    /**
     * Long with no columnDefinition, so the provider picks its integer column type. A null here is
     * written as NULL, not zero.
     */
    @Column(name = "coral_balance")
    private Long coralBalance;

    @Column(name = "cc_record_filename", columnDefinition = "VARCHAR(255)")
    private String ccRecordFilename;

    @Column(name = "userremarks", columnDefinition = "VARCHAR(255)")
    private String userremarks;

    @Column(name = "isdisabled")
    private Boolean isdisabled;

    @Column(name = "coral_dialid")
    private Long coralDialid;

    @Column(name = "cc_campaign", columnDefinition = "VARCHAR(50)")
    private String ccCampaign;

    @Column(name = "coral_call_direction", columnDefinition = "TEXT")
    private String coralCallDirection;

    @Column(name = "coral_uc_callerid", columnDefinition = "TEXT")
    private String coralUcCallerid;

    @Column(name = "coral_uc_calleeid", columnDefinition = "TEXT")
    private String coralUcCalleeid;

    @Column(name = "coral_gateway", columnDefinition = "VARCHAR(50)")
    private String coralGateway;

    @Column(name = "coral_pulse", columnDefinition = "NUMERIC")
    private BigDecimal coralPulse;

    @Column(name = "bleg_uuid")
    private UUID blegUuid;

    @Column(name = "local_ip_v4", columnDefinition = "TEXT")
    private String localIpV4;

    @Column(name = "ani", columnDefinition = "TEXT")
    private String ani;

    @Column(name = "coral_master_queue", columnDefinition = "TEXT")
    private String coralMasterQueue;

    @Column(name = "coral_pulserate", columnDefinition = "NUMERIC")
    private BigDecimal coralPulserate;

    @Column(name = "coral_calltimeout", columnDefinition = "NUMERIC")
    private BigDecimal coralCalltimeout;

    @Column(name = "totaltry")
    private Integer totaltry;

    @Column(name = "nooftry")
    private Integer nooftry;

    @Column(name = "no_answer_cause", columnDefinition = "TEXT")
    private String noAnswerCause;

    @Column(name = "no_answer_interval")
    private Integer noAnswerInterval;

    @Column(name = "busy_cause", columnDefinition = "TEXT")
    private String busyCause;

    @Column(name = "busy_interval")
    private Integer busyInterval;

    @Column(name = "not_reachable_cause", columnDefinition = "TEXT")
    private String notReachableCause;

    @Column(name = "not_reachable_interval")
    private Integer notReachableInterval;

    @Column(name = "t_uploadleaddata_id")
    private Integer tUploadleaddataId;

    @Column(name = "column1", columnDefinition = "TEXT")
    private String column1;

    @Column(name = "column2", columnDefinition = "TEXT")
    private String column2;

    @Column(name = "column3", columnDefinition = "TEXT")
    private String column3;

    @Column(name = "column4", columnDefinition = "TEXT")
    private String column4;

    @Column(name = "column5", columnDefinition = "TEXT")
    private String column5;

    @Column(name = "column6", columnDefinition = "TEXT")
    private String column6;

    @Column(name = "column7", columnDefinition = "TEXT")
    private String column7;

    @Column(name = "column8", columnDefinition = "TEXT")
    private String column8;

    @Column(name = "column9", columnDefinition = "TEXT")
    private String column9;

    @Column(name = "column10", columnDefinition = "TEXT")
    private String column10;

    @Column(name = "column11", columnDefinition = "TEXT")
    private String column11;

    @Column(name = "column12", columnDefinition = "TEXT")
    private String column12;

    @Column(name = "column13", columnDefinition = "TEXT")
    private String column13;

    @Column(name = "column14", columnDefinition = "TEXT")
    private String column14;

    @Column(name = "column15", columnDefinition = "TEXT")
    private String column15;

    @Column(name = "coral_ivr_step", columnDefinition = "TEXT")
    private String coralIvrStep;

    @Column(name = "coral_ivr_number", columnDefinition = "TEXT")
    private String coralIvrNumber;

    @Column(name = "agentcalltimeout")
    private Integer agentcalltimeout;

    @Column(name = "mailsent", columnDefinition = "VARCHAR(50)")
    private String mailsent;

    @Column(name = "remote_caller_ip", columnDefinition = "TEXT")
    private String remoteCallerIp;

    @Column(name = "remote_callee_ip", columnDefinition = "TEXT")
    private String remoteCalleeIp;

    @Column(name = "coral_accountcode", columnDefinition = "TEXT")
    private String coralAccountcode;

    @Column(name = "coral_didnumber", columnDefinition = "TEXT")
    private String coralDidnumber;

    @Column(name = "coral_dodnumber", columnDefinition = "TEXT")
    private String coralDodnumber;

    @Column(name = "initial_cid_num", columnDefinition = "VARCHAR(256)")
    private String initialCidNum;

    @Column(name = "initial_dest", columnDefinition = "VARCHAR(256)")
    private String initialDest;

    @Column(name = "sendsms")
    private Boolean sendsms;

    @Column(name = "coral_gatewayname", columnDefinition = "VARCHAR(100)")
    private String coralGatewayname;

    @Column(name = "coral_inboundgateway", columnDefinition = "VARCHAR(50)")
    private String coralInboundgateway;

    @Column(name = "coral_inboundgatewayname", columnDefinition = "VARCHAR(100)")
    private String coralInboundgatewayname;

    @Column(name = "originator")
    private UUID originator;

    @Column(name = "originating_leg_uuid")
    private UUID originatingLegUuid;

    @Column(name = "last_bridge_role", columnDefinition = "TEXT")
    private String lastBridgeRole;

    @Column(name = "callee_id_number", columnDefinition = "TEXT")
    private String calleeIdNumber;

    /**
     * TEXT has no length limit, unlike the VARCHAR columns above, which cap values at 50, 100, 255
     * or 256 characters.
     */
    @Column(name = "xmldata", columnDefinition = "TEXT")
    private String xmldata;

    @Column(name = "sip_profile_name", columnDefinition = "TEXT")
    private String sipProfileName;

    @Column(name = "coral_rlucode", columnDefinition = "TEXT")
    private String coralRlucode;

    @Column(name = "coral_rlumode", columnDefinition = "TEXT")
    private String coralRlumode;

    @Column(name = "coral_featurecode", columnDefinition = "TEXT")
    private String coralFeaturecode;

    /**
     * VARCHAR(10), so server codes longer than ten characters do not fit the column.
     */
    @Column(name = "servercode", columnDefinition = "VARCHAR(10)")
    private String servercode;

    /**
     * The DEFAULT 0 in this definition takes effect only when the table is generated from this
     * mapping and an INSERT omits the column. A JPA insert normally lists every mapped column and
     * would write an explicit NULL, which is why setValue fills the value in Java as well.
     */
    @Column(name = "remote_server_synced1", columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced1;

    @Column(name = "remote_server_synced2", columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced2;

    /**
     * Same pattern as the sync counters: the database default is declared here, but the value
     * actually written on insert comes from setValue whenever the field is null.
     */
    @Column(name = "is_remote_data", columnDefinition = "Boolean DEFAULT false")
    private Boolean isRemoteData;

    /**
     * No database default is declared for this column, so setValue is the only place a new row
     * gets its initial 0.
     */
    @Column(name = "isdatasynced")
    private Integer isDataSynced;

    /**
     * Runs as a JPA lifecycle callback before the entity is first persisted, including when merge
     * persists a new instance. It does not run on later updates, so setting one of these fields
     * back to null on a managed entity writes NULL at the next flush.
     */
    @PrePersist
    private void setValue() {
        // Each field is defaulted only when null, so values the caller already set survive. For
        // example, an instance built with the no-argument constructor is inserted with
        // isdatasynced 0, both remote_server_synced columns 0 and is_remote_data false. If the
        // caller had set remoteServerSynced1 to 1 first, that 1 is kept and only the other three
        // are defaulted.
        if (isDataSynced == null) {
            this.isDataSynced = 0;
        }

        if (remoteServerSynced1 == null) {
            this.remoteServerSynced1 = 0;
        }

        if (remoteServerSynced2 == null) {
            this.remoteServerSynced2 = 0;
        }

        // Boolean.FALSE is used rather than leaving null, so the Boolean wrapper never reaches the
        // insert unset and the column gets false instead of NULL.
        if (isRemoteData == null) {
            this.isRemoteData = false;
        }
    }
}
