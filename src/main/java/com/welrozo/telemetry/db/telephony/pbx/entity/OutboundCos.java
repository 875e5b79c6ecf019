/*
 * JPA entity that maps one row of the pbx.outboundcos table to a bag of nullable fields, mostly
 * Boolean flags plus a few String settings and a generated key. Lombok supplies the getters,
 * setters and both constructors, so the class holds no logic. Reads and writes go through whatever
 * persistence context loads or saves it.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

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

/**
 * JPA needs the no-args constructor to build instances when loading rows. The all-args constructor
 * takes every field in declaration order, starting with id, so adding, removing or reordering
 * fields changes its signature for every caller.
 */
@Entity
@Table(name = "outboundcos", schema = "pbx")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor

public class OutboundCos {
    /**
     * With IDENTITY the database assigns the key during the insert, so id stays null on a new
     * object until it is persisted and flushed.
     */
    @Id

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * No length, nullability or uniqueness constraint is declared here, so any such rule must be
     * enforced by the schema or the callers.
     */
    private String cos;
    /**
     * Fields use Boolean rather than boolean, so each flag can be null. The columnDefinition
     * default only shapes generated DDL and applies in the database when an insert omits the
     * column; a null field that is written keeps the column null rather than false.
     */
    @Column(columnDefinition = "boolean default false")
    private Boolean isd;
    @Column(columnDefinition = "boolean default false")
    private Boolean std;
    @Column(columnDefinition = "boolean default false")
    private Boolean loc;
    @Column(columnDefinition = "boolean default false")
    private Boolean ic;
    @Column(columnDefinition = "boolean default false")
    private Boolean cpe;
    @Column(columnDefinition = "boolean default false")
    private Boolean cpg;
    @Column(columnDefinition = "boolean default false")
    private Boolean arb;
    @Column(name = "vmacs",columnDefinition = "boolean default false")
    private Boolean vMacs;
    @Column(columnDefinition = "boolean default false")
    private Boolean sep;
    @Column(columnDefinition = "boolean default false")
    private Boolean cf;
    @Column(columnDefinition = "boolean default false")
    private Boolean bgn;
    /**
     * This and the other String fields, such as outBoundGroupGw, allowPa and cosGroup, carry free
     * text with no format checked by this class.
     */
    @Column(name = "gwoutbound")
    private String gwOutBound;
    @Column(columnDefinition = "boolean default false")
    private Boolean ibe;
    @Column(name = "outboundgroupgw")
    private String outBoundGroupGw;
    @Column(name = "acdpickup", columnDefinition = "boolean default false")
    private Boolean acdPickup;
    @Column(name = "parkconf", columnDefinition = "boolean default false")
    private Boolean parkConf;
    @Column(name = "trunktotrunktrfr", columnDefinition = "boolean default false")
    private Boolean trunkToTrunkTrFr;
    @Column(name = "conferencebeep", columnDefinition = "boolean default false")
    private Boolean conferenceBeep;
    @Column(name = "extensiontransfer", columnDefinition = "boolean default false")
    private Boolean extensionTransfer;
    @Column(name = "isconferencemoderator", columnDefinition = "boolean default false")
    private Boolean isConferenceModerator;
    @Column(name = "cliinternalblock", columnDefinition = "boolean default false")
    private Boolean cliInternalBlock;
    @Column(name = "cliexternalblock", columnDefinition = "boolean default false")
    private Boolean cliExternalBlock;
    @Column(name = "secretarybypass", columnDefinition = "boolean default false")
    private Boolean secretaryBypass;
    @Column(name = "trunkbargin", columnDefinition = "boolean default false")
    private Boolean trunkBArgIn;
    @Column(name = "campon", columnDefinition = "boolean default false")
    private Boolean campOn;
    @Column(name = "allowpa")
    private String allowPa;
    @Column(name = "allowcallbackafterhold", columnDefinition = "boolean default false")
    private Boolean allowCallbackAfterHold;
    @Column(name = "allowemergencyconf")
    private String allowEmergencyConf;
    @Column(columnDefinition = "boolean default false")
    private Boolean paging;
    @Column(name = "allowtenant")
    private String allowTenant;
    @Column(columnDefinition = "boolean default false")
    private Boolean whisper;
    @Column(name = "gconfcall", columnDefinition = "boolean default false")
    private Boolean gConfCall;
    @Column(name = "dropcall", columnDefinition = "boolean default false")
    private Boolean dropCall;
    @Column(name = "snmptrapenabledon")
    private String sNmpTrapEnabledOn;
    @Column(name = "cosgroup")
    private String cosGroup;
    /**
     * Unlike most flags, this column and several below, such as rdl, cb, callPark and
     * trunkFailOver, are declared with a default of true in the generated schema.
     */
    @Column(name="cliforwardontransfer", columnDefinition = "boolean default true")
    private Boolean cliForwardOnTransfer;
    @Column(name = "overrideibedtmf", columnDefinition = "boolean default false")
    private Boolean overRideIBedTmf;
    @Column(columnDefinition = "boolean default true")
    private Boolean rdl;
    @Column(columnDefinition = "boolean default false")
    private Boolean tac;
    @Column(name = "allowextensionservice", columnDefinition = "boolean default true")
    private Boolean allowExtensionService;
    @Column(columnDefinition = "boolean default true")
    private Boolean cb;
    @Column(name = "trunkfailover", columnDefinition = "boolean default true")
    private Boolean trunkFailOver;
    @Column(name = "callpark", columnDefinition = "boolean default true")
    private Boolean callPark;
    @Column(name = "longtalkbeep", columnDefinition = "boolean default true")
    private Boolean longTalkBeep;
    @Column(name = "transferrecall", columnDefinition = "boolean default false")
    private Boolean transferRecall;
    @Column(name = "allowbgm", columnDefinition = "boolean default false")
    private Boolean allowBgm;
    @Column(name = "allowgd", columnDefinition = "boolean default false")
    private Boolean allowgd;
    @Column(name = "callforwardexternal", columnDefinition = "boolean default true")
    private Boolean callForwardExternal;
    /**
     * No columnDefinition is given here, so generated DDL adds no default. A row inserted without
     * a value keeps null.
     */
    @Column(name = "forceddnd")
    private Boolean forcedDnd;
    /**
     * Like forcedDnd, this flag has no declared default, so callers reading it must handle null as
     * well as true and false.
     */
    @Column(name = "manualdnd")

    private Boolean manualDnd;


}
