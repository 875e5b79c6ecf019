/*
 * JPA entity holding the current state of one extension in extension_status, keyed by its number
 * instead of a generated id, so saving an entity with an existing number targets that same row. It
 * gathers registration details, live call fields, dialling permission flags, forwarding targets,
 * channel counts, directory attributes and presence. Several fields have initializers, so a newly
 * constructed instance holds these non-null defaults before any setter runs.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "extension_status")
public class ExtensionStatus {

    /**
     * Nothing generates this key, so the caller must set the number before persisting; the unique
     * flag repeats what the primary key already guarantees.
     */
    @Id
    @Getter
    @Setter
    @Column(unique = true)
    private String number;

    @Column(name = "name")
    @Getter
    @Setter
    private String name;

    @Column(name = "extension_type")
    @Getter
    @Setter
    private String extensionType;

    @Column(name = "registration_status")
    @Getter
    @Setter
    private String registrationStatus;

    @Column(name = "active_call_id")
    @Getter
    @Setter
    private String activeCallId;

    @Column(name = "call_status")
    @Getter
    @Setter
    private String callStatus;

    /**
     * Primitive int and boolean columns like this one start at 0 or false in a new instance and
     * cannot represent null in Java.
     */
    @Column(name = "feature_code")
    @Getter
    @Setter
    private int featureCode;

    @Column(name = "remote_party")
    @Getter
    @Setter
    private String remoteParty;

    @Column(name = "group_code")
    @Getter
    @Setter
    private String groupCode;

    @Column(name = "on_hook")
    @Getter
    @Setter
    private boolean onHook;

    @Column(name = "registration_ip")
    @Getter
    @Setter
    private String registrationIP;

    @Column(name = "last_number_dialed_external")
    @Getter
    @Setter
    private String lastNumberDialedExternal;

    @Column(name = "last_number_dialed_internal")
    @Getter
    @Setter
    private String lastNumberDialedInternal;

    @Column(name = "last_received_call")
    @Getter
    @Setter
    private String lastReceivedCall;

    @Column(name = "direction")
    @Getter
    @Setter
    private String direction;

    @Column(name = "rlu_code")
    @Getter
    @Setter
    private String rluCode;

    /**
     * A new instance starts at state 2 rather than 0, so an extension saved without an explicit
     * availability is stored with state 2 and epoch 0.
     */
    @Column(name = "availability_state")
    @Getter
    @Setter
    private int availabilityState = 2;

    @Column(name = "availability_state_epoch")
    @Getter
    @Setter
    private Long availabilityStateEpoch = 0L;

    @Column(name = "did_number")
    @Getter
    @Setter
    private String didNumber;

    @Column(name = "dod_number")
    @Getter
    @Setter
    private String dodNumber;

    @Column(name = "dnd")
    @Getter
    @Setter
    private int dnd;

    @Column(name = "vm")
    @Getter
    @Setter
    private int vm;

    @Column(name = "intercom")
    @Getter
    @Setter
    private int intercom;

    @Column(name = "local")
    @Getter
    @Setter
    private int local;

    @Column(name = "std")
    @Getter
    @Setter
    private int std;

    @Column(name = "isd")
    @Getter
    @Setter
    private int isd;

    @Column(name = "fwd_no_ans")
    @Getter
    @Setter
    private String fwd_no_ans;

    @Column(name = "fwd_busy")
    @Getter
    @Setter
    private String fwd_busy;

    @Column(name = "fwd_all")
    @Getter
    @Setter
    private String fwd_all;

    @Column(name = "registration_port")
    @Getter
    @Setter
    private int registrationPort = 0;

    /**
     * No name is given, so the column takes the field name; TEXT allows long free-form content.
     */
    @Column(columnDefinition = "TEXT")
    @Getter
    @Setter
    private String data;

    /**
     * The three channel counters start at 0 and are each set on their own; nothing in this class
     * derives available from max minus consumed.
     */
    @Column(name = "max_channel")
    @Getter
    @Setter
    private int maxChannel = 0;

    @Column(name = "consumed_channel")
    @Getter
    @Setter
    private int consumedChannel = 0;

    @Column(name = "available_channel")
    @Getter
    @Setter
    private int availableChannel = 0;

    @Column(name = "gateway_state")
    @Getter
    @Setter
    private String gatewayState="";

    @Column(name = "company")
    @Getter
    @Setter
    private String company;

    @Column(name = "department")
    @Getter
    @Setter
    private String department;

    @Column(name = "designation")
    @Getter
    @Setter
    private String designation;

    @Column(name = "account_code")
    @Getter
    @Setter
    private String accountcode;

    @Column(name = "location")
    @Getter
    @Setter
    private String location;

    @Column(columnDefinition = "TEXT")
    @Getter
    @Setter
    private String contact;

    @Column(name = "uc_user")
    @Getter
    @Setter
    private String ucUser;

    @Column(name = "presence_status")
    @Getter
    @Setter
    private String presenceStatus="";

    @Column(name = "home_rlu_code")
    @Getter
    @Setter
    private String homeRluCode="";

    @Column(name = "expire")
    @Getter
    @Setter
    private int expire = 0;

    @Column(name = "registration_epoch")
    @Getter
    @Setter
    private Long registrationEpoch = 0L;

    /**
     * The Java field available maps to the column is_available, starts false, and Lombok exposes
     * it as isAvailable and setAvailable.
     */
    @Column(name = "is_available")
    @Getter
    @Setter
    private boolean available = false;
}
