/*
 * Maps each row of the extensions table in the pbx schema to one mutable Java object that JPA
 * loads and saves. Lombok generates a getter and setter for every field, the empty constructor
 * that JPA uses to build loaded rows, and a constructor that takes every field in declaration
 * order. Explicit @Column names bind fields whose column names differ from the field name, and the
 * other fields take their column names from the persistence provider. The time-of-day fields also
 * carry Jackson formats, so they travel as strings in JSON. The class has no methods of its own
 * beyond the generated ones and adds no validation.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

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
 * The all-arguments constructor takes its parameters in exactly the order the fields are declared
 * below, so inserting, removing or reordering any field changes its signature and breaks every
 * positional call to it. Because every field has a setter, a change made to a managed instance is
 * written back when its persistence context flushes.
 */
@Entity
@Table(schema = "pbx",name = "extensions")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Extension {
    
    /**
     * The database generates this key on insert, so a new Extension has a null id until it is
     * persisted. Under IDENTITY the insert runs as soon as persist is called, so that the
     * generated key can be read back.
     */
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String extension;
    @Column(name = "extension_type")
    private String extensionType;
    private String password;
    private String name;
    @Column(name = "dayinboundcos")
    private String dayInboundCos;
    @Column(name = "nightinboundcos")
    private String nightInboundCos;
    @Column(name = "dayoutboundcos")
    private String dayOutboundCos;
    @Column(name = "nightoutboundcos")
    private String nightOutboundCos;
    @Column(name = "sip_password")
    private String sipPassword;
    @Column(name = "vm_password")
    private String vmPassword;
    @Column(name = "accountcode")
    private String accountCode;
    /**
     * columnDefinition only shapes the DDL when the schema is generated from this mapping. A JPA
     * insert lists every mapped column, so a null field is written as NULL instead of letting the
     * default of 0 apply. Lombok names the accessors getCFNATime and setCFNATime.
     */
    @Column(name = "cfnatime", columnDefinition = "int default 0")
    private Integer cFNATime;
    @Column(name = "videocall", columnDefinition = "boolean default false")
    private Boolean videoCall;
    @Column(name = "wavfilename")
    private String wavFilename;
    /**
     * These flags are nullable Boolean wrappers, so a loaded row can hold null, true or false.
     * Unboxing a null into a boolean throws NullPointerException, so a comparison such as
     * Boolean.TRUE.equals(...) avoids it.
     */
    @Column(name = "pcma", columnDefinition = "boolean default false")
    private Boolean pCMA;
    @Column(name = "pcmu", columnDefinition = "boolean default false")
    private Boolean pCMU;
    @Column(name = "g722", columnDefinition = "boolean default false")
    private Boolean g722;
    @Column(name = "g723", columnDefinition = "boolean default false")
    private Boolean g723;
    @Column(name = "g726", columnDefinition = "boolean default false")
    private Boolean g726;
    @Column(name = "g729", columnDefinition = "boolean default false")
    private Boolean g729;
    @Column(name = "opus", columnDefinition = "boolean default false")
    private Boolean opus;
    @Column(name = "vp8", columnDefinition = "boolean default false")
    private Boolean vp8;
    @Column(name = "h264", columnDefinition = "boolean default false")
    private Boolean h264;
    @Column(name = "h263", columnDefinition = "boolean default false")
    private Boolean h263;
    /**
     * The JSON string for this field includes seconds, for example 08:00:00, while fromTime and
     * the per-day times below leave the seconds out. An incoming value for this field must carry
     * seconds to match the HH:mm:ss pattern.
     */
    @Column(name = "day_start_time")
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    private LocalTime dayStartTime;
    @Column(name = "night_start_time")
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    private LocalTime nightStartTime;
    /**
     * The primary and secondary class-of-service fields are declared in this mixed order: primary
     * inbound, then secondary outbound, then secondary inbound, then primary outbound. The
     * all-arguments constructor follows this same order.
     */
    @Column(name = "primarydayinboundcos")
    private String primaryDayInboundCos;
    @Column(name = "primarynightinboundcos")
    private String primaryNightInboundCos;
    @Column(name = "secondarydayoutboundcos")
    private String secondaryDayOutboundCos;
    @Column(name = "secondarynightoutboundcos")
    private String secondaryNightOutboundCos;
    @Column(name = "secondarydayinboundcos")
    private String secondaryDayInboundCos;
    @Column(name = "secondarynightinboundcos")
    private String secondaryNightInboundCos;
    @Column(name = "primarydayoutboundcos")
    private String primaryDayOutboundCos;
    @Column(name = "primarynightoutboundcos")
    private String primaryNightOutboundCos;
    /**
     * Lombok capitalizes the first letter, which gives getIMEINumber and setIMEINumber. JPQL
     * refers to the field name iMEINumber, not the column name imeinumber.
     */
    @Column(name = "imeinumber")
    private String iMEINumber;
    @Column(name = "timeoutinsecond", columnDefinition = "int default 0")
    private Integer timeOutInSecond;
    @Column(name = "ringtime", columnDefinition = "int default 0")
    private Integer ringTime;
    private String company;
    private String department;
    private String designation;
    private String secretary;
    private String zone;
    @Column(columnDefinition = "boolean default false")
    private Boolean collaboration;
    private String data;
    @Column(name = "ext_groupid")
    private String extGroupId;
    @Column(name = "pforkstr")
    private String pForkStr;
    @Column(name = "record", columnDefinition = "boolean default false")
    private Boolean record;
    @Column(name = "autolift", columnDefinition = "boolean default false")
    private Boolean autoLift;
    @Column(name = "emailid")
    private String emailId;
    @Column(name = "rlucode")
    private String rluCode;
    @Column(name = "callwaitingstatus", columnDefinition = "int default 0")
    private Integer callWaitingStatus;
    @Column(name = "ringbacktone")
    private String ringBackTone;
    @Column(name = "groupcode")
    private String groupCode;
    /**
     * Because the type is the Boolean wrapper, Lombok keeps the "is" in the name and generates
     * getIsCampOnMode and setIsCampOnMode, not isCampOnMode.
     */
    @Column(name = "iscampon_mode", columnDefinition = "boolean default false")
    private Boolean isCampOnMode;
    @Column(name = "campon_holdmusic")
    private String campOnHoldMusic;
    /**
     * Unlike the flags above it, this column declares no default, so generated DDL gives it none
     * and an unset value stays null.
     */
    @Column(name = "calleroverridetoholdparty")
    private Boolean callerOverrideToHoldParty;
    @Column(name = "personalvmgreeting")
    private String personalVmGreeting;
    @Column(name = "calltransfertovm", columnDefinition = "int default 0")
    private Integer callTransferToVm;
    @Column(name = "welcomegreeting")
    private String welcomeGreeting;
    @Column(name = "overflowtoboss", columnDefinition = "boolean default false")
    private Boolean overflowToBoss;    
    /**
     * This and nightRingTime (-1) are the only integer columns whose declared default is not 0.
     * Generated schemas default this one to 60.
     */
    @Column(name = "splitrecordingfile_inminutes", columnDefinition = "int default 60")
    private Integer splitRecordingFileInMinutes;
    @Column(name = "phonestatus")
    private String phoneStatus;
    @Column(name = "daymode")
    private String dayMode;
    @Column(name = "nightmode")
    private String nightMode;
    @Column(name = "nonworkingdata")
    private String nonworkingData;
    @Column(name = "nonworkingapp")
    private String nonworkingApp;
    @Column(name = "extension_ip")
    private String extensionIp;
    @Column(name = "extension_port")
    private String extensionPort;
    /**
     * The manufacturer and model references are stored as raw integers with no JPA association.
     * Loading an extension therefore loads no related row, and this mapping declares no foreign
     * key.
     */
    @Column(name = "manufacturerid")
    private Integer manufacturerId;
    @Column(name = "modeldetailid")
    private Integer modelDetailId;
    @Column(name = "macid")
    private String macId;
    @Column(name = "modelcode")
    private String modelCode;
    @Column(name = "srtp")
    private Boolean srtP;
    @Column(name = "zrtp")
    private Boolean zrtP;
    /**
     * The seven integer columns dsun through dsat each default to 0 in generated DDL. Lombok
     * generates getDSun, getDMon and so on from these field names.
     */
    @Column(name = "dsun", columnDefinition = "int default 0")
    private Integer dSun;
    @Column(name = "dmon", columnDefinition = "int default 0")
    private Integer dMon;
    @Column(name = "dtue", columnDefinition = "int default 0")
    private Integer dTue;
    @Column(name = "dwed", columnDefinition = "int default 0")
    private Integer dWed;
    @Column(name = "dthu", columnDefinition = "int default 0")
    private Integer dThu;
    @Column(name = "dfri", columnDefinition = "int default 0")
    private Integer dFri;
    @Column(name = "dsat", columnDefinition = "int default 0")
    private Integer dSat;
    @Column(name = "enforceptt", columnDefinition = "boolean default false")
    private Boolean enforceptt;
    private String timezone;
    /**
     * column11 is declared here, apart from column1 to column10 and column12 to column16 further
     * down, so it takes this position in the all-arguments constructor.
     */
    private String column11;
    @Column(name = "flexibletimings", columnDefinition = "boolean default false")
    private Boolean flexibleTimings;
    /**
     * The HH:mm pattern drops seconds on output. A LocalTime of 09:30:45 serializes as 09:30, and
     * reading 09:30 back gives 09:30:00, so seconds stored in the column do not survive a JSON
     * round trip.
     */
    @Column(name = "fromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime fromTime;
    @Column(name = "totime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime toTime;
    /**
     * The per-weekday ranges run Monday through Sunday as from/to pairs. Each uses the same HH:mm
     * format and loses seconds the same way fromTime does.
     */
    @Column(name = "monfromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime monFromTime;
    @Column(name = "montotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime monToTime;
    @Column(name = "tuefromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime tueFromTime;
    @Column(name = "tuetotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime tueToTime;
    @Column(name = "wedfromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime wedFromTime;
    @Column(name = "wedtotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime wedToTime;
    @Column(name = "thufromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime thuFromTime;
    @Column(name = "thutotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime thuToTime;
    @Column(name = "frifromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime friFromTime;
    @Column(name = "fritotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime friToTime;
    @Column(name = "satfromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime satFromTime;
    @Column(name = "sattotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime satToTime;
    @Column(name = "sunfromtime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime sunFromTime;
    @Column(name = "suntotime")
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)    
    private LocalTime sunToTime;
    /**
     * Generated DDL defaults this column to -1, while the other integer ringing and timeout
     * columns default to 0.
     */
    @Column(name = "nightringtime", columnDefinition = "int default -1")
    private Integer nightRingTime;
    @Column(name = "xmppid")
    private String xmpPId;
    @Column(name = "xmpppassword")
    private String xmpPPassword;
    @Column(name = "assigneduser")
    private String assignedUser;
    @Column(name = "extension_subtype")
    private String extensionSubtype;
    /**
     * The field name is all capitals, so Lombok generates getIMSI and setIMSI.
     */
    @Column(name = "imsi")
    private String IMSI;
    @Column(name = "kvalue")
    private String kValue;
    @Column(name = "opopc")
    private String oPopc;
    @Column(name = "msisdn")
    private String msiSdn;
    @Column(name = "premiumcustomer")
    private Boolean premiumCustomer;
    @Column(name = "checkin")
    private Integer checkIn;
    /**
     * This is a Long, while checkIn above is an Integer, so the column must hold values of bigint
     * width.
     */
    @Column(name = "checkin_epoch")
    private Long checkInEpoch;
    @Column(name = "grouptype")
    private String groupType;
    private String uuid;
    @Column(name = "isfeedback")
    private Boolean isFeedBack;
    /**
     * The field name level differs from its column hotel_level. JPQL and criteria queries must use
     * level, while native SQL must use hotel_level.
     */
    @Column(name = "hotel_level")
    private Integer level;
    @Column(name = "extgroup_code")
    private String extGroupCode;
    @Column(name = "applicationid")
    private String applicationId;
    @Column(name = "confpwd")
    private String confPwd;
    @Column(name = "smstext")
    private String smsText;
    @Column(name = "issent")
    private Boolean isSent;
    @Column(name = "noofretry")
    private Integer noOfRetry;
    @Column(name = "url")
    private String url;
    @Column(name = "dialnumber")
    private String dialNumber;
    @Column(name = "smsnumber")
    private String smsNumber;
    @Column(name = "browserext")
    private Boolean browserExt;
    /**
     * column1 to column15 are Strings but column16 is a Boolean, so its database column must have
     * a type that maps to a boolean.
     */
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    private String column5;
    private String column6;
    private String column7;
    private String column8;
    private String column9;
    private String column10;
    private String column12;
    private String column13;
    private String column14;
    private String column15;
    private Boolean column16;
    @Column(name = "calleridstatus")
    private Integer callerIdStatus;
    private Integer star;
    @Column(name = "parkexpiryinterval")
    private Integer parkExpiryInterval;
    @Column(name = "busyreleaseinterval")
    private Integer busyReleaseInterval;
    @Column(name = "callerstrip")
    private String callerStrip;
    @Column(name = "destinationstrip")
    private String destinationStrip;
    @Column(name = "outboundgatewaygroup")
    private String outboundGatewayGroup;
    @Column(name = "customedestination")
    private String customeDestination;
    @Column(name = "maxchannel")
    private Integer maxChannel;
    @Column(name = "isclibaserouting")
    private Boolean isCliBaseRouting;
    @Column(name = "iscallcenterbased")
    private Boolean isCallCenterBased;
    private String strategy;
    @Column(name = "restrictfeatureaccess")
    private Boolean restrictFeatureAccess;
    private Boolean voicemail;
    @Column(name = "acdcallback")
    private Boolean acdCallback;
    @Column(name = "queryon")
    private String queryOn;
    @Column(name = "callforwardnumber")
    private String callForwardNumber;
    @Column(name = "acdpickupgroup")
    private String acdPickupGroup;
    @Column(name = "retryvoicemessage")
    private Integer retryVoiceMessage;
    @Column(name = "gatewaycontrollercode")
    private String gatewayControllerCode;
    @Column(name = "denypwdprompt")
    private Boolean denyPwdPrompt;
    @Column(name = "tpi")
    private Boolean tpi;
    @Column(name = "ringready")
    private Boolean ringReady;
    @Column(name = "overridemoh")
    private String overrideMoh;
    @Column(name = "chimepath")
    private String chimePath;
    @Column(name = "chimeinterval")
    private Integer chimeInterval;
    @Column(name = "isextensionbasedacd")
    private Boolean isExtensionBasedAcd;
    @Column(name = "dnibasedrouting")
    private Boolean dniBasedRouting;
    @Column(name = "canmulticast")
    private Boolean canMulticast;
    @Column(name = "canbroadcast")
    private Boolean canBroadcast;
    @Column(name = "currentchannel")
    private String currentChannel;
    /**
     * The upper-case INTEGER DEFAULT 0 has the same effect as the lower-case definitions
     * elsewhere. A null field still overrides the default on insert.
     */
    @Column(name = "side", columnDefinition = "INTEGER DEFAULT 0")
    private Integer side;
    @Column(name = "callcontext")
    private String callContext;
    @Column(name = "physicalplayername")
    private String physicalPlayerName;
    @Column(name = "logicalplayername")
    private String logicalPlayerName;
    @Column(name = "campon_retry_interval")
    private Integer campOnRetryInterval;
    @Column(name = "abar_timeout")
    private Integer aBarTimeout;
    @Column(name = "transfertoagent_ringback")
    private String transferToAgentRingBack;
    @Column(name = "radionetcode")
    private String radioNetCode;
    /**
     * The column name has doubled underscores that the field name drops. Because this explicit
     * name is the only link between them, it must match the table exactly.
     */
    @Column(name = "coral__acd__calltype")
    private String coralAcdCallType;
    @Column(name = "handleisdncause")
    private Boolean handleIsDnCause;
    @Column(name = "conferencemode")
    private Boolean conferenceMode;
    @Column(name = "nettype")
    private String netType;
    @Column(name = "controlname")
    private String controlName;
    @Column(name = "remoteusertype")
    private String remoteUserType;
    @Column(name = "remoteuserip")
    private String remoteUserIp;
    @Column(name = "confirmationwavfile")
    private String confirmationWavFile;
    @Column(name = "codebluesentsmsconfig")
    private Integer codeBlueSentSmsConfig;
    @Column(name = "noanssmstry")
    private Integer noAnsSmsTry;
    @Column(name = "dialtype")
    private String dialType;
    @Column(name = "anonymous_call_rejection")
    private Boolean anonymousCallRejection;
    @Column(name = "enablevideocall")
    private Boolean enableVideoCall;
    @Column(name = "alertinfo")
    private String alertInfo;
    @Column(name = "configemailid")
    private String configEmailId;
    @Column(name = "mastercli")
    private String masterCli;
    @Column(name = "unma")
    private Boolean uNma;
    @Column(name = "homerlucode")
    private String homeRluCode;
    @Column(name = "sgwuser")
    private Boolean sgwUser;
    @Column(name = "registerstate")
    private Boolean registerState;
    @Column(name = "ivr_group")
    private String ivrGroup;
    @Column(name = "misscallredial")
    private Boolean missCallRedial;
    @Column(name = "misscalldialdestination")
    private String missCallDialDestination;
    @Column(name = "vmdiskquota")
    private Integer vmDiskQuota;
    @Column(name = "calltrace")
    private Boolean callTrace;
    @Column(name = "webapi")
    private Boolean webApi;
    @Column(name = "noansweroverflowtoboss")
    private Boolean noAnswerOverflowToBoss;
    /**
     * The forwarding settings come in pairs, cfa/eCfa, cfb/eCfb and cfna/eCFna, and each has a
     * matching Number field further down. All of them are free-form Strings, and the mapping does
     * not tie a setting to its number.
     */
    @Column(name = "cfa")
    private String cfa;
    @Column(name = "ecfa")
    private String eCfa;
    @Column(name = "cfb")
    private String cfb;
    @Column(name = "ecfb")
    private String eCfb;
    @Column(name = "cfna")
    private String cFna;
    @Column(name = "ecfna")
    private String eCFna;
    @Column(name = "isd")
    private String isd;
    @Column(name = "std")
    private String std;
    @Column(name = "local")
    private String local;
    @Column(name = "intercom")
    private String intercom;
    @Column(name = "vm")
    private String vm;
    @Column(name = "fm")
    private String fm;
    @Column(name = "dnd")
    private String dnd;
    @Column(name = "did")
    private String did;
    @Column(name = "dod")
    private String dod;
    @Column(name = "cfanumber")
    private String cfaNumber;
    @Column(name = "ecfanumber")
    private String eCfaNumber;
    @Column(name = "cfbnumber")
    private String cfbNumber;
    @Column(name = "ecfbnumber")
    private String eCfbNumber;
    @Column(name = "cfnanumber")
    private String cFnaNumber;
    @Column(name = "ecfnanumber")
    private String eCfNaNumber;
    @Column(name = "failover")
    private String failOver;
    @Column(name = "shunting_mode")
    private Integer shuntingMode;
    @Column(name = "device_id")
    private String deviceId;
    /**
     * batteryPercentage maps to battery_percent, so queries written against the field name must
     * use batteryPercentage. The mapping puts no range on the value.
     */
    @Column(name = "battery_percent")
    private Integer batteryPercentage;
    @Column(name = "rsrp_sim1")
    private Integer rsRpSim1;
    @Column(name = "rsrp_sim2")
    private Integer rsRpSim2;
    /**
     * This is held as a Long like checkInEpoch. The mapping does not constrain it beyond that
     * type.
     */
    @Column(name = "device_lastupdated")
    private Long deviceLastUpdated;
    @Column(name = "floor")
    private Integer floor;
    @Column(name = "videorecording", columnDefinition = "BOOLEAN DEFAULT FALSE")
    private Boolean videorecording;
    @Column(name = "esimprofile", columnDefinition = "TEXT")
    private String esimprofile;
    @Column(name = "empid")
    private String empid;
    @Column(name = "mcxmode", columnDefinition = "BOOLEAN DEFAULT FALSE")
    private Boolean mcxMode;
    @Column(name = "context")
    private String context;
    @Column(name = "connectedip")
    private String connectedIp;
    /**
     * connectedPort is an Integer with a declared default of 0, while extensionPort above is a
     * String. Comparing the two needs a conversion.
     */
    @Column(name = "connectedport", columnDefinition = "INTEGER DEFAULT 0")
     private Integer connectedPort;
    @Column(name = "ldrroute", columnDefinition = "TEXT")
    private String ldrRoute;
    /**
     * This is an Integer with a declared default of 0, not a Boolean, so callers read and write it
     * as a number.
     */
    @Column(name = "enabledtmf", columnDefinition = "INTEGER DEFAULT 0")
    private Integer enableDtmf;   

}
