/*
 * Holds process-wide settings, shared service references and fixed codes as static members of one
 * class that cannot be instantiated. Most fields are public, static and not final, so other code
 * assigns them at startup and reads them later. Until then, readers see the default given here, or
 * null where a field has no initializer. Nested types group event and message code numbers, SNMP
 * object identifier strings, numeric health statuses, per-node feature switches and a lock-guarded
 * pair of uplink and downlink rates. Only that rate pair synchronizes anything, so the order in
 * which fields are written and read is left to the code that uses them.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.BillingPeer;
import com.welrozo.telemetry.service.messaging.service.CentralNMSService;
import com.welrozo.telemetry.service.messaging.service.CoreEventPublisher;
import com.welrozo.telemetry.service.messaging.service.ExtensionDetailsService;
import com.welrozo.telemetry.service.messaging.service.MessagingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.snmp4j.smi.OID;

public class Constants {

    /**
     * Throwing here, rather than leaving the constructor empty, means even a reflective call
     * cannot produce an instance; every member is reached through the class itself.
     */
    private Constants() {
        throw new IllegalStateException("Utility class");
    }

    //scada event receiver
    private static final List<String> scadaServers = new ArrayList<>();
    /**
     * 162 is the standard UDP port for SNMP traps; the field is not final, so startup code may
     * replace it.
     */
    public static int SCADA_PORT = 162;

    /**
     * Same "public" default as SNMP_AGENT_TARGET_COMMUNITY further down, but the two fields are
     * separate and are set independently.
     */
    public static String COMMUNITY = "public";


    /**
     * Returns the list held in the private field itself, not a copy, so servers one caller adds or
     * removes are seen by every other caller; the field is final, so the list can be emptied but
     * never replaced.
     */
    public static List<String> getScadaServers() {
        return scadaServers;
    }

    /**
     * These keys and CALL_TOPIC are static final String literals, so the compiler inlines them
     * into the code that uses them; a change here reaches other classes only after they are
     * recompiled, and the same holds for the strings in TrapDataObjects and NotificationObjects.
     */
    public static final String SNMP_LISTEN_ADDRESS_URL = "snmp.listenaddressurl";
    public static final String SNMP_WEBSOCKET_ADDRESS = "snmp.websocketaddress";
    public static final String SNMP_RECEIVER_THREADS = "snmp.receiverthreads";
    public static final String SNMP_TOPIC = "snmp.topic";
    public static final String CALL_TOPIC = "nmsalerts";



    /**
     * Boxed Integer, like many fields below: == between two Integer objects compares identity,
     * which happens to work for 9 because Integer.valueOf caches -128 to 127, but not for larger
     * values.
     */
    public static final Integer DASHBOARD_ID = 9;

    /**
     * For the fields that have an initializer, empty string, zero and false act as the unset
     * defaults; code that reads them before configuration is loaded sees those values rather than
     * null.
     */
    public static String ACTIVEMQ_IP_ADDRESS = "";

    public static String DISPATCHER_SIP_SERVER = "192.168.7.101";
    public static String DISPATCHER_PROFILE_NAME = "internal_nib1";
    public static String DISPATCHER_NUMBER = "505";



    public static String SNMP_TRAP_RECEIVE_IP = "";
    public static int SNMP_TRAP_RECEIVE_PORT = 0;

    public static String SNMP_TRAP_SEND_SOURCE_IP = "";
    public static int SNMP_TRAP_SEND_SOURCE_PORT = 0;

    public static String SNMP_EVENT_SEND_URL = "";
    public static String WEB_SOCKET_URL = "";


    //System configs

    public static int TELEMETRY_VERSION = 0;
    public static int ASSET_SOURCE = 0;

    /**
     * A Boolean wrapper rather than boolean: it can be assigned null, and a later if test on it
     * would then throw NullPointerException during unboxing.
     */
    public static Boolean ENABLE_TELEMETRY = false;


    public static String CURRENT_NODE_NAME = "";

    public static Boolean ENABLE_SNMP = true;
    public static Boolean ENABLE_PING_CHECK = true;

    public static Boolean ENABLE_SEND_ALERT_EMAIL = false;
    public static Boolean ENABLE_SEND_ALERT_SMS = false;

    public static Boolean ENABLE_TIME_SERIES_DATABASE = false;

    public static Boolean ENABLE_PING_DISCOVERY = true;
    public static Boolean ENABLE_MEDIA_GATEWAY_HEALTH_CHECK = true;

    public static String REMOTE_NMS_IP = "127.0.0.1";
    public static Boolean ENABLE_SWITCH_CDR_COLLECTION = false;
    public static int REMOTE_NMS_PORT = 8998;


    public static Boolean ENABLE_REDIS_PUB_SUB = true;
    public static Boolean ENABLE_SCADA_MESSAGE = true;
    public static Boolean ENABLE_REGISTRATION_MONITORING = true;
    public static Boolean ENABLE_LOCATION_FILTER = false;
    public static Boolean ENABLE_PORT_MONITORING = false;

    public static Boolean ENABLE_DEVICE_MANAGER_GET_ACS_TOKEN = false;

    //Device Manager Config Data
    public static String TR069_SERVER_IP = "";
    public static String DEVICE_MANAGER_FILES_PATH = "";

    public static String DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME = "";

    public static String SIP_PORT = "";

    public static String RECORDING_ACCOUNT_NO = "";
    public static String RECORDING_USER_ID = "";

    public static boolean RECORDING_ENABLE = false;


    public static String LDAP_NAME_FILTER = "";
    public static String LDAP_NUMBER_FILTER = "";
    public static int LDAP_TLS_MODE = 0;
    public static int LDAP_PORT = 0;
    public static String LDAP_BASE_DN = "";
    public static String LDAP_USER_NAME = "";
    public static String LDAP_PASSWORD = "";
    public static int LDAP_MAX_HITS = 0;
    public static String LDAP_NAME_ATTRIBUTES = "";
    public static String LDAP_NUMBER_ATTRIBUTES = "";
    public static String LDAP_DISPLAY_NAME = "";
    public static int LDAP_SEARCH_DELAY = 0;
    public static int LDAP_PROTOCOL = 0;
    public static boolean LDAP_LOOKUP_FOR_INCOMING_CALL = true;
    public static int LDAP_SORTING_RESULTS = 0;
    public static boolean LDAP_LOOKUP_FOR_DIAL = true;
    public static String LDAP_SYNC_TIME = "";
    public static String LDAP_GROUP_ATTRIBUTE = "";
    public static int LDAP_DISPLAY_MODE = 0;







    //Group Call Details
    public static int MAXIMUM_NESTING = 5;



    public static String CENTRAL_NMS_REDIS_IP = "";
    public static Integer CENTRAL_NMS_REDIS_PORT = 0;


    //ping discovery duration for subnet
    public static Integer DISCOVERY_DURATION = 0;
    public static Integer DISCOVERY_TIMEOUT = 0;
    /**
     * Non-zero defaults of 10 threads and 5 addresses per thread, unlike DISCOVERY_DURATION and
     * DISCOVERY_TIMEOUT, which start at 0.
     */
    public static Integer ICMP_CHECK_THREADS = 10;
    public static Integer IP_COUNT_EACH_THREAD = 5;
    /**
     * Named like a switch but typed Integer with default 0, so any check on it must compare a
     * number rather than test a Boolean.
     */
    public static Integer ENABLE_OPEN_NMS_OUTAGES_TO_SCADA = 0;

    public static String TIME_SERIES_DB_URL = "";

    public static Integer METRICS_LISTENER_PORT = 8890;
    public static String CALL_SERVER_IP = "";

    public static String ADDITIONAL_CALL_SERVERS = ""; //IP1,IP2,IP3


    public static Boolean DISABLE_IMSI_LOCATION_UPDATE = false;

    public static String BANDWIDTH_CAPTURE_INTERFACE = "";
    public static String BANDWIDTH_CAPTURE_SUB_NET = "";
    public static String BANDWIDTH_CAPTURE_GATEWAY = "";
    public static Boolean BANDWIDTH_CAPTURE_ENABLED = false;
    public static Integer BANDWIDTH_CAPTURE_INTERVAL = 0;



    public static Boolean CLUSTER_CALL_RECORD_DISTRIBUTION = false;
    public static Integer WEBSOCKET_CORES = 0;


    public static String CONFERENCE_NUMBER = "";
    public static Integer PARTICIPANT_KEEP_ALIVE_EXPIRE_PERIOD = 600;

    public static Boolean SEND_SMS_BY_SERVICE = false;
    public static Boolean SEND_SMS_BY_CASQ = false;


    //Pooling service start from here

    public static String SNMP_AGENT_TARGET_IP = "";
    public static int SNMP_AGENT_TARGET_PORT = 0;
    public static String SNMP_AGENT_TARGET_COMMUNITY = "public";



    public static String CALLCENTER_VERSION_CONTROL = "";
    public static String TIME_ZONE_FOR_SUMMARY = "";

    public static Boolean CALLCENTER_VERSION_CONTROL_PROCESS = false;

    //STAR, BATTERY,
    public static String EXTENSION_TYPE_LIST_TO_SENT_ALERT = "";
    public static Long EXTENSION_DELAY_TIME_FOR_ALERT = 0L;



    public static Long TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR = 2L;
    public static Boolean SEND_CDR_DATA_IN_VOICE_LOGGER = true;
    public static Boolean SIP_TRUNK_CDR = false;
    public static Boolean SEND_CHANNELS_DATA_IN_VOICE_LOGGER = false;
    public static Boolean SEND_CHANNELS_DATA_IN_BILLING_CDR = false;

    public static Boolean NMS_REGISTRATION_ALERT_PROCESS = false;
    public static Boolean NMS_UPDATE_EXTENSION_STATUS_PROCESS = false;

    public static Boolean ENABLE_FREE_SWITCH_ESL_SERVICE = true;

    public static String CLUSTER_KEY = "";
    public static String WEBSOCKET_KEY = "";
    public static Boolean CLUSTER_SSL_ENABLED = false;
    public static Boolean CLUSTER_AUDIT_LOG_ENABLED = false;


    /* Counter Service */
    public static String COUNTER_FILE_DIRECTORY = "";
    /**
     * Has no initializer, so unlike its neighbours it starts as null; using it in arithmetic or
     * assigning it to a long before it is set throws NullPointerException through auto-unboxing.
     */
    public static Long COUNTER_READ_INTERVAL;
    public static Boolean COUNTERS_ENABLE_RESONOUS = false;
    public static Boolean BATTERY_RSRP_EXTENSION_UPDATE_IN_SWITCH_DB = false;


    /*Email SERVER */
    public static Integer PING_COUNT_FOR_NOT_REACHABLE = 1;
    public static String EMAIL_SERVER_NAME = "";
    public static Integer EMAIL_SERVER_PORT = 0;
    public static String EMAIL_SERVER_USERNAME = "";
    public static String EMAIL_SERVER_PASSWORD = "";
    public static String EMAIL_SERVER_FROM = "";
    /**
     * Shared list instances that callers fill in place; assigning a new list to either field
     * changes it for every later reader.
     */
    public static List<String> EMAIL_SERVER_DEFAULT_TO = new ArrayList<>();
    public static List<String> EMAIL_SERVER_DEFAULT_CC = new ArrayList<>();


    //BILLING DATA
    public static Integer BILLING_CACHE_DAYS = 0;
    /**
     * The same shared, in-place list pattern holds BillingPeer entries.
     */
    public static List<BillingPeer> BILLING_PEERS = new ArrayList<>();
    public static Boolean BILLING_ENABLE_THIRD_PARTY_BILLING = false;



    //DATABASE BACKUP AND CLEANUP
    public static Integer RAW_CDR_DATA_DELETION_TIME_PERIOD = 30;
    /**
     * The processed-data default (90) is three times the raw-data default (30); the unit is
     * decided by whatever reads these fields.
     */
    public static Integer PROCESSED_CDR_DATA_DELETION_TIME_PERIOD = 90;
    /**
     * Clock times are kept as "hour:minute" strings and are not parsed here, so a malformed value
     * only shows up in the code that parses it.
     */
    public static String DB_RETENTION_CLEANUP_TIME = "02:00";
    public static String AUTO_BACKUP_FULL = "03:00";
    public static String AUTO_BACKUP_CONFIGURATION = "04:00";
    public static Integer AUTO_BACKUP_FULL_COPIES = 1;
    public static Integer AUTO_BACKUP_CONFIGURATION_COPIES = 1;
    public static Boolean DELETE_FILES_WITH_RECORDS = false;
    public static Boolean NJ_SITE_RECORDING_RESOURCE_SERVER = false;


    //*** SMS SETTINGS ******
    public static String SMS_SERVER_URL = "";
    public static String SMS_SERVER_USERNAME = "";
    public static String SMS_SERVER_PASSWORD = "";
    public static String SMS_SENDER = "";
    public static String SMS_TEMPLATE_ID = "";
    public static List<String> SMS_SERVER_DEFAULT_TO = new ArrayList<>();


    public static Boolean TASK_ALERT = false;
    public static String TASK_ALERT_RECEIVER = "";


    public static String REMOTE_NFS_SERVER = "";
    public static Boolean ENABLE_ALERT_ON_ASSET_ATTRIBUTE_CHANGE = false;

    public static int CONFERENCE_PROVIDER = 0;


    //*** ESCALATION ******
    public static Boolean ENABLE_ESCALATION = false;
    public static String ESCALATION_1 = "";
    public static String ESCALATION_2 = "";
    public static String ESCALATION_3 = "";

    /**
     * These limits are among the few non-zero defaults (10 attempts, then 60 days twice) and apply
     * until configuration replaces them.
     */
    public static Integer MAX_FAILED_ATTEMPTS = 10;

    public static Integer MAX_LOGGED_ON_DAYS = 60;

    public static Integer MAX_CHANGE_PASSWORD_DAYS = 60;

    /**
     * NODE_MODE, GATE_ANNOUNCEMENT_FILE and IMS_V2_IP have no initializer, so they are null until
     * assigned, not empty strings; calling a String method on one first throws
     * NullPointerException.
     */
    public static String NODE_MODE;

    public static String GATE_ANNOUNCEMENT_FILE;





    //status values for health checks
    public enum NodeStatus{
        /**
         * Each number equals the constant's position (OK is 0, BAD_INPUT_DATA is 14), so
         * getValue() and ordinal() agree today; the explicit number keeps getValue() stable if
         * constants are reordered or inserted, while ordinal() would shift.
         */
        OK( 0),
        WARNING(  1),
        ERROR(  2),
        CRITICAL(  3),
        NA(  4),
        BAD_CREDENTIAL(  5),
        UNKNOWN_ERROR( 6),
        RECORDS_NOT_FOUND(  7),
        ACCOUNT_NOT_ENABLED(  8),
        ACCOUNT_EXPIRED(  9),
        CREDENTIAL_EXPIRED(  10),
        ACCOUNT_BLOCKED(  11),
        TOO_MANY_DAYS(  12),
        TOO_MANY_FAILED_ATTEMPTS(  13),
        BAD_INPUT_DATA( 14);

        /**
         * Set once by the constructor and never changed afterwards, though not declared final.
         */
        private int value;

        NodeStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Codes are grouped by their leading three digits (111 broadcast version, 112 user route,
     * shift and zone, 113 task, 114 message, 115 call, 116 camera/mic), and the last three count
     * up from 001 within each group; these are reassignable Integers above the Integer cache
     * range, so compare them with equals.
     */
    public static class EventStatus{

        private EventStatus(){}

        public static Integer BROADCAST_VERSION_UPDATE_EVENT         =  111001;

        public static Integer USER_ROUTE_UPDATE_EVENT                =  112001;  //UPDATE ALL ROUTE OF THE USER
        public static Integer USER_SHIFT_UPDATE_EVENT                =  112002;
        public static Integer SHIFT_UPDATE_EVENT                     =  112003;  //UPDATE SHIFT BY SHIFT ID, FIND ALL USERS
        public static Integer USER_ZONE_ALERT_EVENT                  =  112004;
        public static Integer USER_ZONE_UPDATE_EVENT                 =  112005;
        public static Integer USER_ZONE_DELETE_EVENT                 =  112006;
        public static Integer USER_ROUTE_DELETE_EVENT                =  112007;

        public static Integer TASK_UPDATE_EVENT                      =  113001;
        public static Integer TASK_CREATE_EVENT                      =  113002;
        public static Integer TASK_IN_PROGRESS_EVENT                 =  113003;
        public static Integer TASK_CLOSED_EVENT                      =  113004;
        public static Integer TASK_URGENT_EVENT                      =  113005;

        public static Integer MESSAGE_TEXT_UPDATE_EVENT              =  114001;
        public static Integer MESSAGE_VOICE_UPDATE_EVENT             =  114002;
        public static Integer MESSAGE_VIDEO_UPDATE_EVENT             =  114003;
        public static Integer MESSAGE_IMAGE_UPDATE_EVENT             =  114004;

        public static Integer CALL_STATE_UPDATE_EVENT                =  115001;   //100 Trying, 180 Ringing, 200 ok, 600 Busy Everywhere, 480 Temporarily Not Available, Get from Call Type : INCOMING, ONNET, OFFNET, GROUP, PARTICIPANT, FORWARDED, CONFERENCE, BRIDGED
        public static Integer CALL_DIAL_BROADCAST_EVENT              =  115002;
        public static Integer CALL_DIAL_BROADCAST_PRERECORDED_EVENT  =  115003;
        public static Integer CALL_DIAL_BROADCAST_RECORD_EVENT       =  115004;

        public static Integer CAMERA_MIC_ACCESS                      =  116001;
    }

    /**
     * Declared as an inner (non-static) class, unlike its siblings, but its fields are
     * compile-time String constants, so Constants.TrapDataObjects.ROOT_OBJECT and the rest are
     * reached without any instance.
     */
    public class TrapDataObjects{


        private TrapDataObjects(){}

        /**
         * ROOT_OBJECT and DEFAULT_OID are full dotted identifiers, while each OID_ field below is
         * only a suffix starting with a dot; joining ROOT_OBJECT with ".1000.1" gives
         * ".1.3.6.1.4.1.15939.5.1000.1", and the trailing comments give the value type carried.
         */
        public static final String ROOT_OBJECT       = ".1.3.6.1.4.1.15939.5";
        public static final String DEFAULT_OID       = ".1.3.6.1.4.1.15939.9999";

        public static final String OID_EXTENSION_NUMBER  = ".2000.1";//String
        public static final String OID_EXTENSION_NAME    = ".2000.2";//String
        public static final String OID_EXTENSION_STATUS  = ".2000.3";//String
        public static final String OID_EXTENSION_LOCATION = ".2000.4";//String

        public static final String OID_ID           = ".1000.1"; //INT ID
        public static final String OID_NAME         = ".1000.2"; //STRING
        public static final String OID_STATUS_ID    = ".1000.3"; //INT STATUS ID
        public static final String OID_STATUS_NAME  = ".1000.4"; //STRING STATUS Name
        public static final String OID_STATUS_DETAILS = ".1000.5"; //STRING STATUS Details

        public static final String OID_SLOT_ID      = ".1000.6"; //INT
        public static final String OID_SLOT_NAME    = ".1000.7"; //String
        public static final String OID_SLOT_STACK_ID= ".1000.8"; //INT

        public static final String OID_DEVICE_MESSAGE = ".1000.9"; //STRING
        public static final String OID_DEVICE_OID   = ".1000.10"; //STRING
        public static final String OID_DEVICE_SERVICE_NAME= ".1000.11"; //STRING

        public static final String OID_SLOT_OID     = ".1000.12"; //STRING
        public static final String OID_SERVICE_OID =  ".1000.13"; //STRING


    }

    public class NotificationObjects{

        private NotificationObjects(){}

        /**
         * Sibling arcs under one shared prefix, numbered .2 to .10 in order.
         */
        public static final String MEDIA_GATEWAY        = ".1.3.6.1.4.1.15939.4.2";
        public static final String CARD                 = ".1.3.6.1.4.1.15939.4.3";
        public static final String SIP_TRUNK            = ".1.3.6.1.4.1.15939.4.4";
        public static final String SUBSCRIBER           = ".1.3.6.1.4.1.15939.4.5";
        public static final String CALL_SERVER          = ".1.3.6.1.4.1.15939.4.6";

        public static final String DEVICE_COMMON_NOTIFICATION_OBJECT = ".1.3.6.1.4.1.15939.4.7";
        public static final String CALL_NOTIFICATION_OBJECT = ".1.3.6.1.4.1.15939.4.8";

        public static final String SERVICE_NOTIFICATION    = ".1.3.6.1.4.1.15939.4.9";
        public static final String ICC_SLOT_NOTIFICATION   = ".1.3.6.1.4.1.15939.4.10";

    }


    /**
     * Unlike the String identifiers above, these are already OID objects, created once at class
     * load; they are not final, so any code can reassign them.
     */
    public static OID SNMP_AGENT_CALL_SERVER_ICMP_TRAP = new OID(".1.3.6.1.4.1.15939.3.0");
    public static OID SNMP_AGENT_CALL_SERVER_CPU_TRAP = new OID(".1.3.6.1.4.1.15939.3.1");
    public static OID SNMP_AGENT_CALL_SERVER_RAM_TRAP = new OID(".1.3.6.1.4.1.15939.3.2");
    public static OID SNMP_AGENT_CALL_SERVER_SWAP_TRAP = new OID(".1.3.6.1.4.1.15939.3.3");
    public static OID SNMP_AGENT_CALL_SERVER_DISK_TRAP = new OID(".1.3.6.1.4.1.15939.3.4");
    public static OID SNMP_AGENT_CALL_SERVER_ETH0_TRAP = new OID(".1.3.6.1.4.1.15939.3.5.0");
    public static OID SNMP_AGENT_CALL_SERVER_ETH1_TRAP = new OID(".1.3.6.1.4.1.15939.3.5.1");
    public static OID SNMP_AGENT_CALL_SERVER_SUBSCRIBER_TRAP = new OID(".1.3.6.1.4.1.15939.3.6");

    /**
     * The last arc of each TOP_ identifier matches the minute count in its name (1, 5, 15); the
     * catastrophic case sits after them on the same branch.
     */
    public static OID SNMP_AGENT_CALL_SERVER_TOP_1_MINUTE = new OID(".1.3.6.1.4.1.15939.3.7.1");
    public static OID SNMP_AGENT_CALL_SERVER_TOP_5_MINUTE = new OID(".1.3.6.1.4.1.15939.3.7.5");
    public static OID SNMP_AGENT_CALL_SERVER_TOP_15_MINUTE = new OID(".1.3.6.1.4.1.15939.3.7.15");
    public static OID SNMP_AGENT_CALL_SERVER_TOP_CATASTROPHIC = new OID(".1.3.6.1.4.1.15939.3.7.99");

    //Nivetti Constants
    public static OID nivettiSwitch = new OID("1.3.6.1.4.1.46634");
    /**
     * These three strings lack the leading dot used elsewhere in this class; both event
     * identifiers lie under the first of the three.
     */
    public static OID nivettiEventUP = new OID("1.3.6.1.4.1.46634.1.3.1.1.36");
    public static OID nivettiEventDown = new OID("1.3.6.1.4.1.46634.1.3.1.1.28");

    /**
     * These all start with TrapDataObjects.ROOT_OBJECT: the device id sits under arc 8000, and the
     * five service-alert fields under 7000, numbered .1 to .5.
     */
    public static OID alertDeviceId = new OID(".1.3.6.1.4.1.15939.5.8000.1");
    public static OID alertService = new OID(".1.3.6.1.4.1.15939.5.7000.1");
    public static OID alertCurrentValue = new OID(".1.3.6.1.4.1.15939.5.7000.2");
    public static OID alertThresholdValue = new OID(".1.3.6.1.4.1.15939.5.7000.3");
    public static OID alertStatus = new OID(".1.3.6.1.4.1.15939.5.7000.4");
    public static OID alertServiceNumber = new OID(".1.3.6.1.4.1.15939.5.7000.5");


    /**
     * There is one background/foreground pair for each severity named in NodeStatus as OK,
     * WARNING, ERROR and CRITICAL; every foreground holds the same value, so only the background
     * tells severities apart.
     */
    public static String backgroundColorSeverityCritical = "#8b0000";
    public static String foregroundColorSeverityCritical = "#ffffff";

    public static String backgroundColorSeverityError = "#ff0000";
    public static String foregroundColorSeverityError = "#ffffff";

    public static String backgroundColorSeverityWarning = "#ffa500";
    public static String foregroundColorSeverityWarning = "#ffffff";

    public static String backgroundColorSeverityOK = "#008000";
    public static String foregroundColorSeverityOK = "#ffffff";

    public static class Message{
        private Message(){}

        /**
         * The leading digit groups codes: 1 node, 2 UE, 3 UE update, 4 core; in the first two
         * groups, endings 3 and 4 are the 5G forms of attach and detach.
         */
        public static Integer NODE_ATTACH = 10001;
        public static Integer NODE_DETACH = 10002;
        public static Integer NODE_ATTACH_5G = 10003;
        public static Integer NODE_DETACH_5G = 10004;

        public static Integer UE_ATTACH = 20001;
        public static Integer UE_DETACH = 20002;
        public static Integer UE_ATTACH_5G = 20003;
        public static Integer UE_DETACH_5G = 20004;
        public static Integer UE_IP_UPDATE_5G = 20006;
        public static Integer UE_IP_UPDATE_5G_Remove = 20008;

        public static Integer UE_ATTACH_UPDATE = 30001;
        public static Integer UE_DETACH_UPDATE = 30002;
        public static Integer CORE_UPDATE = 40001;

    }


    //uplink and downlink rates, shared between threads
    public static class TotalBandwidth{
        /**
         * The private monitor that both methods synchronize on; because it is private, outside
         * code cannot hold the lock and stall updates.
         */
        private static final Object lock = new Object();
        /**
         * Index 0 holds the uplink rate and index 1 the downlink rate; the array reference never
         * changes, only its two slots.
         */
        private static double[] dataRate = {0.0, 0.0};

        private TotalBandwidth(){}

        /**
         * Both slots are written under one lock, so a reader can never pair the uplink of one
         * update with the downlink of another.
         */
        public static void setData(double ulRate, double dlRate) {
            synchronized (lock) {
                dataRate[0] = ulRate;
                dataRate[1] = dlRate;
            }
        }

        //returns a copy: {uplink, downlink}
        public static double[] getData() {
            // Copies inside the lock and returns outside it: after setData(12.5, 40.0) the caller
            // receives a fresh {12.5, 40.0}, and writing to that array leaves the shared rates
            // unchanged.
            double[] returnValue;
            synchronized (lock) {
                returnValue = new double[]{dataRate[0], dataRate[1]};
            }
            return returnValue;
        }
    }


    public static class NodeLevelProcess{
        private NodeLevelProcess(){}

        /**
         * Per-node feature switches; each is off until something assigns true.
         */
        public static Boolean ENABLE_NMS = false;
        public static Boolean ENABLE_CALLING = false;
        public static Boolean ENABLE_BILLING = false;
        public static Boolean ENABLE_CALL_METRICS = false;
        public static Boolean ENABLE_CORE_METRICS = false;

    }


    public static String PPDR_SOCKET_URL = "";

    /**
     * The shared service references start as null, so any call made through them before startup
     * code assigns them throws NullPointerException.
     */
    public static MessagingService messagingService = null;

    public static ExtensionDetailsService extensionDetailsService = null;

    public static CoreEventPublisher redisMessagePublisher = null;

    public static String hostName = "";

    public static CentralNMSService centralNMSService= null;

    public static String MAP_URL = "";

    /**
     * ConcurrentHashMap allows concurrent reads and writes without outside locking but rejects
     * null keys and values, so put(name, null) throws NullPointerException.
     */
    public static ConcurrentMap<String, String> NODE_IP_LIST = new ConcurrentHashMap<>();


    public static long SWITCH_TOPOLOGY_SCAN_INTERVAL = 1;


    public static String CENTRAL_NMS_DOMAIN = "";
    public static String CENTRAL_NMS_PROTOCOL = "";
    public static String CENTRAL_NMS_THIS_LOCATION = "";
    public static String CENTRAL_NMS_API_KEY = "";

    /* Inactive Subscriber monitor properties */
    public static final String SUBSCRIBER_ALERTS_SECTION = "SUBSCRIBER_ALERTS";
    /**
     * Only the section name above is final; these monitor flags and the interval can be
     * reassigned, and both monitors start enabled.
     */
    public static boolean SUBSCRIBER_ALERTS_PRESENCE_ENABLED = true;
    public static boolean SUBSCRIBER_ALERTS_FIELD_MONITOR_ENABLED = true;
    public static long SUBSCRIBER_ALERTS_MONITOR_INTERVAL = 60000;

    /* Inactive Subscriber monitor sources */
    public static boolean PRESENCE_SOURCES_ENABLED_FS = true;
    /**
     * Each presence source defaults to enabled, so one is left out only if something sets its flag
     * to false.
     */
    public static boolean PRESENCE_SOURCES_ENABLED_IMSv2 = true;
    public static boolean PRESENCE_SOURCES_ENABLED_PROXY = true;
    public static boolean PRESENCE_SOURCES_ENABLED_MCX = true;
    public static boolean PRESENCE_SOURCES_ENABLED_IMSI = true;

    // Define heartbeat to monitor MCX
    public static int PRESENCE_MCX_HEARTBEAT = 30;


    public static String IMS_V2_IP;

}
