/*
 * Maps one row of the billing_cdr table to a JPA entity with Lombok-generated accessors and
 * constructors, holding call identifiers, numbers, epoch times, queue and agent details,
 * durations, pricing, department, extension and gateway fields. The database assigns the id on
 * insert, and a pre-persist callback fills a missing mos with zero just before the row is first
 * written.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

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

/**
 * The all-args constructor takes parameters in field declaration order, so adding, removing or
 * reordering fields changes its signature for every caller; JPA uses the no-args constructor when
 * loading rows.
 */
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "billing_cdr")
public class BillingCDR {

    /**
     * With IDENTITY generation the value comes from the database on insert, so id stays null on a
     * new instance until it is persisted.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String uuid;

    @Column(name = "bridge_uuid")
    private String bridgeUUID;

    @Column(name = "caller_id_number")
    private String callerIDNumber;

    @Column(name = "caller_name")
    private String callerName;

    @Column(name = "destination_number")
    private String destinationNumber;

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

    @Column(name = "cc_queue")
    private String queue;

    @Column(name = "cc_side")
    private String recordType;

    @Column(name = "cc_agent")
    private String agentName;

    @Column(name = "cc_record_filename")
    private String recordingFile;

    @Column(name = "recording_file_type")
    private String recordingFileType;

    @Column(name = "initial_cid_num")
    private String initialCallerIdNumber;

    @Column(name = "billsec")
    private Long billsec;

    @Column(name = "destination_name")
    private String destinationName;

    @Column(name = "initial_dest")
    private String initialDestinationNumber;

    @Column(name="operator")
    private String operator;

    @Column(name = "all_destination_names")
    private String allDestinationNames;

    @Column(name = "coral_call_direction")
    private String coralCallDirection;

    @Column(name = "call_connected")
    private Boolean callConnected;

    /**
     * numeric(2,1) holds one digit on each side of the decimal point, so values range from -9.9 to
     * 9.9; the column definition and its default apply only when the schema is generated from this
     * mapping.
     */
    @Column(name = "mos" , columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;

    @Column(name = "duration")
    private Long duration;

    @Column(name = "talk_duration")
    private Long talkDuration;

    @Column(name = "ring_duration")
    private Long ringDuration;

    @Column(name = "coral_app")
    private String coralApp;

    @Column(name = "junction_number")
    private String junctionNumber;

    @Column(name = "city_name")
    private String cityName;

    @Column(name = "cost")
    private Long cost;

    @Column(name = "pulse")
    private Long pulse;

    @Column(name = "pulse_rate")
    private Long pulseRate;

    @Column(name = "department_code")
    private String departmentCode;

    @Column(name = "caller_department_name")
    private String callerDepartmentName;

    @Column(name = "destination_department_name")
    private String destinationDepartmentName;

    @Column(name = "department_name")
    private String departmentName;

    @Column(name = "caller_department_code")
    private String callerDepartmentCode;

    @Column(name = "destination_department_code")
    private String destinationDepartmentCode;

    @Column(name = "transfer_agent")
    private String transferAgent;

    @Column(name = "extension_code")
    private String extensionCode;

    @Column(name = "extension_name")
    private String extensionName;

    @Column(name = "pstn_Number")
    private String pstnNumber;

    /**
     * Lombok builds accessor names from the field name as written, giving getDIDNumber and
     * setDIDNumber.
     */
    @Column(name = "did_number")
    private String DIDNumber;

    @Column(name = "dod_number")
    private String DODNumber;

    @Column(name = "call_type")
    private String callType;

    @Column(name="coral_gateway"  , columnDefinition = "TEXT")
    private String coralGateway;

    @Column(name="coral_gatewayname"  , columnDefinition = "TEXT")
    private String coralGatewayName;

    @Column(name="coral_inboundgateway"  , columnDefinition = "TEXT")
    private String coralInBoundGateway;

    @Column(name="coral_inboundgatewayname"  , columnDefinition = "TEXT")
    private String coralInBoundGatewayName;

    @Column(name= "context" ,  columnDefinition = "TEXT")
    private String context;

    @Column(name = "coral_featurecode" ,  columnDefinition = "TEXT")
    private String coralFeatureCode;

    @Column(name = "caller_extension_type")
    private String callerExtensionType;

    @Column(name = "destination_extension_type")
    private String destinationExtensionType;

    /**
     * Runs only before the first insert, not on later updates, so a mos cleared on an existing row
     * is not reset to zero.
     */
    @PrePersist
    private void setValue() {
        // Hibernate's default insert writes every mapped column, so a null mos would be stored as
        // null instead of taking the column default; setting it here makes new rows start at 0.0.
        if (this.mos == null){
            mos = BigDecimal.valueOf(0.0);
        }
    }
}
