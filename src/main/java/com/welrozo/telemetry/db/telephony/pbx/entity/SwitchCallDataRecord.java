/*
 * JPA entity for one row of `pbx.t_cdr`, a call detail record from the switch. It holds caller and
 * destination numbers, epoch timestamps, queue and agent fields, transfer details, billing pulses,
 * RTP audio quality figures, gateway names and sync flags. Lombok generates the accessors plus a
 * no-arg and an all-args constructor; the all-args parameters follow field declaration order, so
 * the three sync fields declared after `setValue` come last. Before the first insert, `setValue`
 * replaces null sync counters with 0 and a null remote flag with false.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import java.math.BigDecimal;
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

@Entity
@Table(schema = "pbx", name = "t_cdr")
@Getter@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SwitchCallDataRecord {
    /**
     * The database identity column assigns this on insert, so a new instance has a null id until
     * it is persisted.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "uuid")
    private UUID uuid;
    @Column(name = "bridge_uuid")
    private String bridgeUUID;
    @Column(name = "caller_id_number")
    private String callerIDNumber;
    @Column(name = "caller_id_name")
    private String callerIDName;
    @Column(name = "destination_number")
    private String destinationNumber;
    /**
     * The raw epoch values are stored as they are; this class does no unit conversion.
     */
    @Column(name = "start_epoch")
    private Long startTime;
    @Column(name = "answer_epoch")
    private Long answerTime;
    @Column(name = "end_epoch")
    private Long endTime;
    @Column(name = "cc_member_uuid")
    private UUID memberUUID;
    @Column(name = "cc_member_session_uuid")
    private UUID memberSessionUUID;
    @Column(name = "cc_campaign")
    private String campaign;
    @Column(name = "cc_queue")
    private String queue;
    @Column(name = "cc_agent_type")
    private String agentType;
    /**
     * The `cc_side` column is exposed as `recordType`, so queries on the column and code on the
     * property use different names.
     */
    @Column(name = "cc_side")
    private String recordType;
    @Column(name = "cc_agent")
    private String agentName;
    @Column(name = "cc_record_filename")
    private String recordingFile;
    @Column(name = "isdatasynced")
    private Integer isDataSynced;
    /**
     * `transferto` is a separate column from `transfer_to`, which is mapped to
     * `transferToTransfer` further down.
     */
    @Column(name = "transferto")
    private String transferTo;
    @Column(name = "transferby")
    private String transferBy;
    @Column(name = "transferstatus")
    private String transferStatus;
    @Column(name = "transfertype")
    private String transferType;
    @Column(name = "coral_pulse")
    private Long pulse;
    @Column(name = "coral_pulserate")
    private Long pulseRate;
    @Column(name = "initial_cid_num")
    private String initialCallerIdNumber;
    @Column(name = "direction")
    private String direction;
    @Column(name = "last_arg")
    private String lastArg;
    @Column(name = "last_app")
    private String lastApp;
    @Column(name = "coral_app")
    private String coralApp;
    @Column(name = "billsec")
    private Long billsec;
    @Column(name = "hangup_cause")
    private String hangupCause;
    @Column(name = "siprec_touri")
    private String sipRecToUri;
    /**
     * The property keeps this spelling, so the Lombok accessors are `getRemoteMeidaIp` and
     * `setRemoteMeidaIp`.
     */
    @Column(name = "remote_media_ip")
    private String remoteMeidaIp;
    @Column(name = "destination_name")
    private String destinationName;
    @Column(name = "duration")
    private Integer duration;
    @Column(name = "column3")
    private String column3;
    @Column(name = "remote_caller_ip")
    private String remoteCallerIp;
    @Column(name = "initial_dest")
    private String initialDestinationNumber;
    /**
     * No column name is given, so the column name comes from the field name under the active
     * naming strategy.
     */
    @Column(columnDefinition = "TEXT")
    private String context;
    @Column(name = "coral_dialid")
    private Long coralDialId;
    @Column(name = "coral_balance")
    private Long coralBalance;

    @Column(name = "rtp_audio_in_mos",columnDefinition = "numeric")
    private BigDecimal rtpAudioInMos;

    /**
     * `numeric(5,3)` allows five digits with three after the point, so the largest storable value
     * is 99.999. The `columnDefinition` only shapes generated DDL.
     */
    @Column(name = "rtp_audio_in_jitter_min_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMinVariance;

    @Column(name = "rtp_audio_in_jitter_max_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMaxVariance;

    @Column(name = "rtp_audio_in_jitter_loss_rate",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterLossRate;

    @Column(name = "coral_call_direction")
    private String coralCallDirection;
    /**
     * Unlike the other epoch fields, which are `Long`, this one is kept as `TEXT`.
     */
    @Column(name = "cc_queue_joined_epoch",columnDefinition = "TEXT")
    private String queueJoinedEpoch;
    @Column(name = "coral_gateway",columnDefinition = "TEXT")
    private String coralGateway;
    @Column(name = "coral_gatewayname",columnDefinition = "TEXT")
    private String coralGatewayName;

    @Column(name = "coral_inboundgateway",columnDefinition = "TEXT")
    private String coralInBoundGateway;
    @Column(name = "coral_inboundgatewayname",columnDefinition = "TEXT")
    private String coralInBoundGatewayName;

    @Column(name = "coral_featurecode",columnDefinition = "TEXT")
    private String coralFeatureCode;
    /**
     * This callback runs only before the first insert, not on update. A record persisted with
     * `isRemoteData` null is stored as false, but nulling it later and merging stores null.
     */
    @PrePersist
    private void setValue(){
        if (isDataSynced == null) {
            isDataSynced = 0;
        }
        if (remoteServerSynced1 == null) {
            remoteServerSynced1 = 0;
        }
        if(remoteServerSynced2 == null){
            remoteServerSynced2 = 0;
        }
        if(isRemoteData == null){
            isRemoteData = false;
        }
    }


    /**
     * The `DEFAULT 0` here applies only to generated schema; the Java-side default of 0 comes from
     * `setValue`.
     */
    @Column(name = "remote_server_synced1",columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced1;

    @Column(name = "remote_server_synced2",columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced2;

    /**
     * When still null at persist time, `setValue` sets this to false.
     */
    @Column(name = "is_remote_data",columnDefinition = "Boolean DEFAULT false")
    private Boolean isRemoteData;

    /**
     * This maps `transfer_to`, distinct from the `transferto` column held in `transferTo`.
     */
    @Column(name = "transfer_to")
    private String transferToTransfer;

    @Column(name = "coral_gatewaycalltype")
    private String coralGatewayCallType;
}
