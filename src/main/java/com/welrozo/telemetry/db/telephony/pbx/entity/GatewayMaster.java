/*
 * Maps one row of the pbx.m_gatewaymaster table to a JPA entity, with Lombok generating its
 * accessors and both constructors at compile time. The no-argument constructor lets the
 * persistence provider create instances when loading rows, and the setters let the provider or
 * callers fill fields one at a time. Every field is a wrapper type, so a NULL column reads back as
 * null rather than zero or false, and callers must check for null before unboxing.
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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx",name = "m_gatewaymaster")
public class GatewayMaster {

    /**
     * The database assigns this key on insert, so id is null on a new instance until the insert
     * runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "gwcode")
    private String gwCode;
    @Column(name = "gwtype")
    private String gwType;

    @Column(name = "gwname")
    private String gwName;

    @Column(name = "gwrange")
    private String gwRange;

    @Column(name = "dialstring")
    private String dialString;

    @Column(name = "pulseinsecond")
    private Integer pulseInSecond;
    @Column(name = "pulserate")
    private Integer pulseRate;
    @Column(name = "calltimeout")
    private Integer callTimeout;
    @Column(name = "maxchannel")
    private Integer maxChannel;

    @Column(name = "numberstrip")
    private String numberStrip;
    @Column(name = "callerstrip")
    private String callerStrip;

    @Column(name = "gwgroup")
    private String gwGroup;

    @Column(name = "nmscac")
    private Boolean nmsCac;
    /**
     * Lombok names accessors of Boolean wrapper fields with get and set, so this field gets
     * getIsRecording and setIsRecording, and qSig below gets getQSig.
     */
    @Column(name = "isrecording")
    private Boolean isRecording;
    @Column(name = "qsig")
    private Boolean qSig;

    @Column(name = "failovergateway")
    private String failOverGateway;
    @Column(name = "failoverisdncause")
    private String failoverIsDnCause;

    @Column(name = "allowextendtime")
    private Boolean allowExtendTime;
    @Column(name = "minduration")
    private Integer minDuration;
    @Column(name = "enhancedduration")
    private Integer enhancedDuration;
    @Column(name = "beepinterval")
    private Integer beepInterval;

    @Column(name = "tenantcode")
    private String tenantCode;
    /**
     * This is stored as a Long, while gatewayTestingLastTryEpoch below is an Integer, so moving a
     * value between the two needs an explicit conversion.
     */
    @Column(name = "lastcallepoch")
    private Long lastCallEpoch;

    @Column(name = "efficiencyper")
    private Integer efficiencyPer;
    @Column(name = "codec")
    private String codec;
    @Column(name = "failovermaxtry")
    private Integer failoverMaxTry;

    @Column(name = "failovertry")
    private Integer failOverTry;
    @Column(name = "priority")
    private Integer priority;

    @Column(name = "peertopeer")
    private Boolean peerToPeer;
    @Column(name = "maxoutdigit")
    private Integer maxOutDigit;
    @Column(name = "prefix")
    private String prefix;

    @Column(name = "gatewaycontrollercode")
    private String gatewayControllerCode;
    @Column(name = "gatewaytestingnumber")
    private String gatewayTestingNumber;
    @Column(name = "gatewaytestingcli")
    private String gatewayTestingCli;
    @Column(name = "gatewaytestinglasttry_epoch")
    private Integer gatewayTestingLastTryEpoch;
    @Column(name = "handleisdncause")
    private Boolean handleIsDnCause;
    @Column(name = "failovernumber")
    private String failOverNumber;
    @Column(name = "ext_failover_timeout")
    private Integer extFailoverTimeout;
    @Column(name = "cac_bandwidth")
    private Long cacBandwidth;
    @Column(name = "tollfree")
    private Boolean tollFree;

    @Column(name = "cliprefix")
    private String cliPrefix;
    @Column(name = "allowdtmftone")
    private Boolean allowDTmfTone;
    @Column(name = "stdcodeprefix")
    private String stdCodePrefix;
    @Column(name = "isdcodeprefix")
    private String isdCodePrefix;
    @Column(name = "localcodeprefix")
    private String localCodePrefix;
}
