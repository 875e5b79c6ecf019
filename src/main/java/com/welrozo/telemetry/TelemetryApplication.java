/*
 * Starts the telemetry service. It records the machine hostname, runs the Bootstrap database and
 * schema calls, loads an INI file into the static fields of Constants, then launches the Spring
 * Boot context with scheduling enabled. After that it logs the loaded settings and calls
 * Bootstrap.deployFiles. The INI path comes from the default.config entry of a profile-specific
 * classpath properties file, or /etc/default/coral if that entry is absent. Constants is shared
 * global state: readProperties has to finish before SpringApplication.run, and the hostname has to
 * be stored before it, because node-specific flags are chosen by matching the hostname against
 * NODE-n sections.
 */
package com.welrozo.telemetry;

import com.welrozo.telemetry.helper.Bootstrap;
import com.welrozo.telemetry.helper.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.util.StringUtils;

/**
 * This class TelemetryApplication helps to populate configuration
 * values at start and logs all configuration key values
 */
@SpringBootApplication
@EnableScheduling
public class TelemetryApplication {

    /**
     * Every static method here logs through this Log4j 2 logger; only a failed Spring start writes
     * to standard error instead.
     */
    private static final Logger logger = LogManager.getLogger(TelemetryApplication.class);

    /**
     * Section labels used as log prefixes. CLUSTER_SECTION, MAP_SECTION,
     * SUBSCRIBER_ALERTS_SECTION, PPDR_CONFERENCE_SECTION and SNMP_AGENT_SECTION are also passed to
     * configuration.node() in readProperties. The other sections are spelled as literals there, so
     * changing one of those constants alters only log text.
     */
    private static final String EMAIL_SECTION = "EMAIL";
    private static final String SMS_SECTION = "SMS";
    private static final String CLUSTER_SECTION = "CLUSTER";
    private static final String NMS_SECTION = "NMS";
    private static final String LDAP_SECTION = "LDAP";
    private static final String TR069_SECTION = "TR069";
    private static final String RECORDING_SECTION = "RECORDING-SERVER";
    private static final String BANDWIDTH_SECTION = "BANDWIDTH";
    private static final String COUNTER_SECTION = "COUNTER";
    private static final String TASK_SECTION = "TASK";
    private static final String MAP_SECTION = "MAP";

    private static final String PPDR_CONFERENCE_SECTION = "PPDR-CONFERENCE";
    private static final String SUBSCRIBER_ALERTS_SECTION = "SUBSCRIBER-ALERTS";
    private static final String SNMP_AGENT_SECTION = "SNMP-AGENT";
    private static final String CRON_SECTION = "CRON";

    /**
     * The order of steps is required: hostname first, then the Bootstrap calls, then
     * readProperties, then Spring. Each later step reads static state that an earlier one wrote.
     */
    public static void main(final String[] args) {

        // A failed lookup is only logged and Constants.hostName keeps its prior value.
        // readNodeSpecificFlags then matches against that value, and a null value matches no
        // NODE-n section.
        try {
            // The name returned by getHostName is exactly what a NODE-n NAME entry has to equal,
            // ignoring case, for its flags to apply.
            final InetAddress localHost = InetAddress.getLocalHost();
            Constants.hostName = localHost.getHostName();
            logger.info("Current Machine hostname : {}", Constants.hostName);
        } catch (final UnknownHostException e) {
            logger.error("Unable to get hostname", e);
        }

        // Runs before any configuration is read, so these Bootstrap steps see Constants as it
        // stood before readProperties, apart from hostName.
        Bootstrap.checkTelemetryDatabase();

        /*
         * Create the basic tables
         */
        Bootstrap.createCoralNMSSchema(null, "tables");
        Bootstrap.createSwitchSchemas(null, "tables");
        Bootstrap.createCoralAppsSchemas(null, "tables");
        logger.info("Starting Telemetry gateway.");
        // Must run before SpringApplication is built, because beans and scheduled jobs created
        // during run read the static Constants fields it writes. An unreadable INI file is only
        // logged, and startup continues with Constants' initial values.
        readProperties();

        SpringApplication app = new SpringApplication(TelemetryApplication.class);
        // Any Throwable during context startup prints to standard error and exits with status 1.
        // logAllConfigurations and deployFiles are therefore reached only when run returns
        // normally.
        try {
            ConfigurableApplicationContext ctx = app.run(args);
            // Asks the JVM to close the Spring context on shutdown, so context-managed resources
            // are released when the process stops.
            ctx.registerShutdownHook();
        } catch (Throwable ex) {
            System.err.println("Application failed to start: " + ex.getMessage());
            ex.printStackTrace();
            System.exit(1);
        }

        // Runs only after app.run returns, so the configuration dump appears after Spring's own
        // startup output.
        logAllConfigurations();
        // Deploys files last, after the context is running and the configuration has been logged.
        Bootstrap.deployFiles();
    }

    /**
     * Prints loaded settings grouped by section label. Values are read directly from Constants
     * with no defaults applied here, so any field that readProperties did not reach, for example
     * after an unreadable INI file, prints its initial value.
     */
    private static void logAllConfigurations() {

         logger.info("============================ Configuration Values : Start ============================");
         // Joined with commas for a single log line. An absent SCADA-SERVERS key leaves one empty
         // entry in the list (see readProperties), so that case prints blank rather than failing.
         String scadaServers = String.join(",", Constants.getScadaServers());

        logger.info("DEFAULT ==> HOSTNAME : {}", Constants.hostName);
        logger.info("DEFAULT ==> ACTIVEMQ-IP-ADDRESS : {}", Constants.ACTIVEMQ_IP_ADDRESS);

        // CURRENT_NODE_NAME and the NodeLevelProcess flags come from readNodeSpecificFlags. With
        // no matching NODE-n section they print whatever values they held before.
        logger.info("NODE ==> CURRENT-NODE-NAME : {}", Constants.CURRENT_NODE_NAME);
        logger.info("NODE ==> ENABLE-NMS-NODE : {}", Constants.NodeLevelProcess.ENABLE_NMS);
        logger.info("NODE ==> ENABLE-CALLING : {}", Constants.NodeLevelProcess.ENABLE_CALLING);
        logger.info("NODE ==> ENABLE-BILLING : {}", Constants.NodeLevelProcess.ENABLE_BILLING);
        logger.info("NODE ==> ENABLE-CALL-METRICS : {}", Constants.NodeLevelProcess.ENABLE_CALL_METRICS);
        logger.info("NODE ==> ENABLE-CORE-METRICS : {}", Constants.NodeLevelProcess.ENABLE_CORE_METRICS);

        // The cluster key, the websocket key and, further down, the LDAP password are replaced by
        // a fixed mask, so the log never shows their contents or whether they are set.
        // EMAIL-SERVER-PASSWORD, SMS-SERVER-PASSWORD and CENTRAL-NMS-API-KEY are not printed at
        // all. Mask any new secret the same way.
        logger.info("{} ==> CLUSTER-KEY : {}", CLUSTER_SECTION, "******");
        logger.info("{} ==> NODE-MODE : {}", CLUSTER_SECTION, Constants.NODE_MODE);
        logger.info("{} ==> CLUSTER-SSL-ENABLED : {}", CLUSTER_SECTION, Constants.CLUSTER_SSL_ENABLED);
        logger.info("{} ==> WEBSOCKET-KEY : {}", CLUSTER_SECTION, "******");

        logger.info("{} ==> CLUSTER-AUDIT-LOG-ENABLED : {}", CLUSTER_SECTION, Constants.CLUSTER_AUDIT_LOG_ENABLED);
        logger.info("{} ==> SEND-CHANNELS-DATA-IN-VOICE-LOGGER : {}", CLUSTER_SECTION, Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER);
        logger.info("{} ==> SEND-CHANNELS-DATA-IN-BILLING-CDR : {}", CLUSTER_SECTION, Constants.SEND_CHANNELS_DATA_IN_BILLING_CDR);
        logger.info("{} ==> SIP-TRUNK-CDR : {}", CLUSTER_SECTION, Constants.SIP_TRUNK_CDR);
        logger.info("{} ==> NJ-SITE-RECORDING-RESOURCE-SERVER : {}", CLUSTER_SECTION, Constants.NJ_SITE_RECORDING_RESOURCE_SERVER);
        logger.info("{} ==> SEND-CDR-DATA-IN-VOICE-LOGGER : {}", CLUSTER_SECTION, Constants.SEND_CDR_DATA_IN_VOICE_LOGGER);
        logger.info("{} ==> CLUSTER-CALL-RECORD-DISTRIBUTION : {}", CLUSTER_SECTION, Constants.CLUSTER_CALL_RECORD_DISTRIBUTION);
        logger.info("{} ==> BATTERY-RSRP-EXTENSION-UPDATE-IN-SWITCH-DB : {}", CLUSTER_SECTION, Constants.BATTERY_RSRP_EXTENSION_UPDATE_IN_SWITCH_DB);
        logger.info("{} ==> TIME-ZONE-FOR-SUMMARY : {}", CLUSTER_SECTION, Constants.TIME_ZONE_FOR_SUMMARY);
        logger.info("{} ==> BILLING-ENABLE-THIRD-PARTY-BILLING : {}", CLUSTER_SECTION, Constants.BILLING_ENABLE_THIRD_PARTY_BILLING);
        logger.info("{} ==> RAW-CDR-DATA-DELETION-TIME-PERIOD : {}", CLUSTER_SECTION, Constants.RAW_CDR_DATA_DELETION_TIME_PERIOD);
        logger.info("{} ==> PROCESSED-CDR-DATA-DELETION-TIME-PERIOD : {}", CLUSTER_SECTION, Constants.PROCESSED_CDR_DATA_DELETION_TIME_PERIOD);
        logger.info("{} ==> ENABLE-FREE-SWITCH-ESL-SERVICE : {}", CLUSTER_SECTION, Constants.ENABLE_FREE_SWITCH_ESL_SERVICE);

        // PPDR-SOCKET-URL is read from the CLUSTER section in readProperties but printed here
        // under the NMS label.
        logger.info("{} ==> PPDR-SOCKET-URL : {}", NMS_SECTION, Constants.PPDR_SOCKET_URL);
        logger.info("{} ==> SCADA-SERVERS : {}", NMS_SECTION, scadaServers);
        logger.info("{} ==> SCADA-PORT : {}", NMS_SECTION, Constants.SCADA_PORT);
        logger.info("{} ==> SNMP-TRAP-RECEIVE-IP : {}", NMS_SECTION, Constants.SNMP_TRAP_RECEIVE_IP);
        logger.info("{} ==> SNMP-TRAP-RECEIVE-PORT : {}", NMS_SECTION, Constants.SNMP_TRAP_RECEIVE_PORT);
        logger.info("{} ==> SNMP-TRAP-SEND-IP : {}", NMS_SECTION, Constants.SNMP_TRAP_SEND_SOURCE_IP);
        logger.info("{} ==> SNMP-TRAP-SEND-PORT : {}", NMS_SECTION, Constants.SNMP_TRAP_SEND_SOURCE_PORT);
        logger.info("{} ==> SNMP-EVENT-SEND-URL : {}", NMS_SECTION, Constants.SNMP_EVENT_SEND_URL);
        logger.info("{} ==> TELEMETRY-VERSION : {}", NMS_SECTION, Constants.TELEMETRY_VERSION);
        logger.info("{} ==> ASSET-SOURCE : {}", NMS_SECTION, Constants.ASSET_SOURCE);

        logger.info("{} ==> ENABLE-TELEMETRY : {}", NMS_SECTION, Constants.ENABLE_TELEMETRY);
        logger.info("{} ==> ENABLE-SNMP : {}", NMS_SECTION, Constants.ENABLE_SNMP);
        logger.info("{} ==> ENABLE-PING-CHECK : {}", NMS_SECTION, Constants.ENABLE_PING_CHECK);
        logger.info("{} ==> PING-COUNT-FOR-NOT-REACHABLE : {}", NMS_SECTION, Constants.PING_COUNT_FOR_NOT_REACHABLE);
        logger.info("{} ==> ENABLE-PING-DISCOVERY : {}", NMS_SECTION, Constants.ENABLE_PING_DISCOVERY);
        logger.info("{} ==> ENABLE-MEDIA-GATEWAY-HEALTH-CHECK : {}", NMS_SECTION, Constants.ENABLE_MEDIA_GATEWAY_HEALTH_CHECK);

        logger.info("{} ==> SEND-SMS-BY-SERVICE : {}", NMS_SECTION, Constants.SEND_SMS_BY_SERVICE);
        logger.info("{} ==> SEND-SMS-BY-CASQ : {}", NMS_SECTION, Constants.SEND_SMS_BY_CASQ);
        logger.info("{} ==> REMOTE-NMS-IP : {}", NMS_SECTION, Constants.REMOTE_NMS_IP);
        logger.info("{} ==> REMOTE-NMS-PORT : {}", NMS_SECTION, Constants.REMOTE_NMS_PORT);
        logger.info("{} ==> ENABLE-REDIS-PUB-SUB : {}", NMS_SECTION, Constants.ENABLE_REDIS_PUB_SUB);
        logger.info("{} ==> ENABLE-SCADA-MESSAGE : {}", NMS_SECTION, Constants.ENABLE_SCADA_MESSAGE);
        logger.info("{} ==> CENTRAL-NMS-REDIS-IP : {}", NMS_SECTION, Constants.CENTRAL_NMS_REDIS_IP);
        logger.info("{} ==> CENTRAL-NMS-REDIS-PORT : {}", NMS_SECTION, Constants.CENTRAL_NMS_REDIS_PORT);
        logger.info("{} ==> CENTRAL-NMS-DOMAIN : {}", NMS_SECTION, Constants.CENTRAL_NMS_DOMAIN);
        logger.info("{} ==> CENTRAL-NMS-PROTOCOL : {}", NMS_SECTION, Constants.CENTRAL_NMS_PROTOCOL);
        logger.info("{} ==> CENTRAL-NMS-THIS-LOCATION : {}", NMS_SECTION, Constants.CENTRAL_NMS_THIS_LOCATION);
        logger.info("{} ==> MAXIMUM-NESTING : {}", NMS_SECTION, Constants.MAXIMUM_NESTING);
        logger.info("{} ==> WEB-SOCKET-URL : {}", NMS_SECTION, Constants.WEB_SOCKET_URL);
        logger.info("{} ==> DISCOVERY-DURATION : {}", NMS_SECTION, Constants.DISCOVERY_DURATION);
        logger.info("{} ==> DISCOVERY-TIMEOUT : {}", NMS_SECTION, Constants.DISCOVERY_TIMEOUT);
        logger.info("{} ==> ICMP-CHECK-THREADS : {}", NMS_SECTION, Constants.ICMP_CHECK_THREADS);
        logger.info("{} ==> IP-COUNT-EACH-THREAD : {}", NMS_SECTION, Constants.IP_COUNT_EACH_THREAD);
        logger.info("{} ==> ENABLE-OPEN-NMS-OUTAGES-TO-SCADA : {}", NMS_SECTION, Constants.ENABLE_OPEN_NMS_OUTAGES_TO_SCADA);
        logger.info("{} ==> TIME-SERIES-DB-URL: {}", NMS_SECTION, Constants.TIME_SERIES_DB_URL);
        logger.info("{} ==> CALL-SERVER-IP: {}", NMS_SECTION, Constants.CALL_SERVER_IP);
        logger.info("{} ==> ADDITIONAL-CALL-SERVERS: {}", NMS_SECTION, Constants.ADDITIONAL_CALL_SERVERS);
        logger.info("{} ==> DISABLE-IMSI-LOCATION-UPDATE : {}", NMS_SECTION, Constants.DISABLE_IMSI_LOCATION_UPDATE);
        logger.info("{} ==> ENABLE-REGISTRATION-MONITORING : {}", NMS_SECTION, Constants.ENABLE_REGISTRATION_MONITORING);
        logger.info("{} ==> ENABLE-LOCATION-FILTER : {}", NMS_SECTION, Constants.ENABLE_LOCATION_FILTER);
        logger.info("{} ==> ENABLE-PORT-MONITORING : {}", NMS_SECTION, Constants.ENABLE_PORT_MONITORING);
        logger.info("{} ==> SWITCH-TOPOLOGY-SCAN-INTERVAL : {}", NMS_SECTION, Constants.SWITCH_TOPOLOGY_SCAN_INTERVAL);

        logger.info("{} ==> NMS-UPDATE-EXTENSION-STATUS-PROCESS : {}", NMS_SECTION, Constants.NMS_UPDATE_EXTENSION_STATUS_PROCESS);
        logger.info("{} ==> ENABLE-SWITCH-CDR-COLLECTION : {}", NMS_SECTION, Constants.ENABLE_SWITCH_CDR_COLLECTION);
        logger.info("{} ==> NMS-REGISTRATION-ALERT-PROCESS : {}", NMS_SECTION, Constants.NMS_REGISTRATION_ALERT_PROCESS);
        logger.info("{} ==> ENABLE-SWITCH-CDR-COLLECTION : {}", NMS_SECTION, Constants.ENABLE_SWITCH_CDR_COLLECTION);

        logger.info("VERSION ==> CALLCENTER-VERION-CONTROL-PROCESS : {}", Constants.CALLCENTER_VERSION_CONTROL_PROCESS);
        logger.info("VERSION ==> CALLCENTER-VERSION-CONTROL : {}", Constants.CALLCENTER_VERSION_CONTROL);

        logger.info("{} ==> ENABLE_SEND_ALERT_EMAIL : {}", NMS_SECTION, Constants.ENABLE_SEND_ALERT_EMAIL);
        logger.info("{} ==> ENABLE_SEND_ALERT_SMS : {}", NMS_SECTION, Constants.ENABLE_SEND_ALERT_SMS);

        logger.info("{} ==> SERVER-IP : {}", TR069_SECTION, Constants.TR069_SERVER_IP);
        logger.info("{} ==> DEVICE-MANAGER-FILES-PATH : {}", TR069_SECTION, Constants.DEVICE_MANAGER_FILES_PATH);
        logger.info("{} ==> SAMPLE-FILE-NAME : {}", TR069_SECTION, Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME);
        logger.info("{} ==> ENABLE-DEVICE-MANAGER-THREAD : {}", TR069_SECTION, Constants.ENABLE_DEVICE_MANAGER_GET_ACS_TOKEN);

        logger.info("{} ==> RECORDING-ENABLE : {}", RECORDING_SECTION, Constants.RECORDING_ENABLE);
        logger.info("{} ==> RECORDING-ACCOUNT-NO : {}", RECORDING_SECTION, Constants.RECORDING_ACCOUNT_NO);
        logger.info("{} ==> RECORDING-USER-ID : {}", RECORDING_SECTION, Constants.RECORDING_USER_ID);

        logger.info("{} ==> NAME-FILTER : {}", LDAP_SECTION, Constants.LDAP_NAME_FILTER);
        logger.info("{} ==> NUMBER-FILTER : {}", LDAP_SECTION, Constants.LDAP_NUMBER_FILTER);
        logger.info("{} ==> TLS-MODE : {}", LDAP_SECTION, Constants.LDAP_TLS_MODE);
        logger.info("{} ==> PORT : {}", LDAP_SECTION, Constants.LDAP_PORT);
        logger.info("{} ==> BASE-DN : {}", LDAP_SECTION, Constants.LDAP_BASE_DN);
        logger.info("{} ==> USERNAME : {}", LDAP_SECTION, Constants.LDAP_USER_NAME);
        logger.info("{} ==> PLAIN-TEXT-PASSWORD : {}", LDAP_SECTION, "******");
        logger.info("{} ==> MAX-HITS : {}", LDAP_SECTION, Constants.LDAP_MAX_HITS);
        logger.info("{} ==> NAME-ATTRIBUTES : {}", LDAP_SECTION, Constants.LDAP_NAME_ATTRIBUTES);
        logger.info("{} ==> NUMBER-ATTRIBUTES : {}", LDAP_SECTION, Constants.LDAP_NUMBER_ATTRIBUTES);
        logger.info("{} ==> DISPLAY-NAME : {}", LDAP_SECTION, Constants.LDAP_DISPLAY_NAME);
        logger.info("{} ==> SEARCH-DELAY : {}", LDAP_SECTION, Constants.LDAP_SEARCH_DELAY);
        logger.info("{} ==> PROTOCOL : {}", LDAP_SECTION, Constants.LDAP_PROTOCOL);
        logger.info("{} ==> LOOKUP-FOR-INCOMING-CALL : {}", LDAP_SECTION, Constants.LDAP_LOOKUP_FOR_INCOMING_CALL);
        logger.info("{} ==> SORTING-RESULTS : {}", LDAP_SECTION, Constants.LDAP_SORTING_RESULTS);
        logger.info("{} ==> LOOKUP-FOR-DIAL : {}", LDAP_SECTION, Constants.LDAP_LOOKUP_FOR_DIAL);
        logger.info("{} ==> SYNC-TIME : {}", LDAP_SECTION, Constants.LDAP_SYNC_TIME);
        logger.info("{} ==> GROUP-ATTRIBUTE : {}", LDAP_SECTION, Constants.LDAP_GROUP_ATTRIBUTE);
        logger.info("{} ==> DISPLAY-MODE : {}", LDAP_SECTION, Constants.LDAP_DISPLAY_MODE);

        logger.info("{} ==> SIP-PORT : {}", NMS_SECTION, Constants.SIP_PORT);
        logger.info("{} ==> REMOTE-NMS-IP : {}", NMS_SECTION, Constants.REMOTE_NMS_IP);
        logger.info("{} ==> REMOTE-NMS-PORT : {}", NMS_SECTION, Constants.REMOTE_NMS_PORT);
        logger.info("{} ==> ENABLE-ESCALATION : {}", NMS_SECTION, Constants.ENABLE_ESCALATION);
        logger.info("{} ==> ESCALATION-1 : {}", NMS_SECTION, Constants.ESCALATION_1);
        logger.info("{} ==> ESCALATION-2 : {}", NMS_SECTION, Constants.ESCALATION_2);
        logger.info("{} ==> ESCALATION-3 : {}", NMS_SECTION, Constants.ESCALATION_3);
        logger.info("{} ==> REMOTE-NFS-SERVER : {}", NMS_SECTION, Constants.REMOTE_NFS_SERVER);
        logger.info("{} ==> ENABLE-ALERT-ON-ASSET-ATTRIBUTE-CHANGE : {}", NMS_SECTION, Constants.ENABLE_ALERT_ON_ASSET_ATTRIBUTE_CHANGE);

        logger.info("{} ==> EMAIL-SERVER-NAME : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_NAME);
        logger.info("{} ==> EMAIL-SERVER-PORT : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_PORT);
        logger.info("{} ==> EMAIL-SERVER-USERNAME : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_USERNAME);
        logger.info("{} ==> EMAIL-SERVER-FROM : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_FROM);
        logger.info("{} ==> EMAIL-SERVER-DEFAULT-TO : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_DEFAULT_TO);
        logger.info("{} ==> EMAIL-SERVER-DEFAULT-CC : {}", EMAIL_SECTION, Constants.EMAIL_SERVER_DEFAULT_CC);

        logger.info("{} ==> SMS-SERVER-URL : {}", SMS_SECTION, Constants.SMS_SERVER_URL);
        logger.info("{} ==> SMS-SERVER-USERNAME : {}", SMS_SECTION, Constants.SMS_SERVER_USERNAME);
        logger.info("{} ==> SMS-SERVER-DEFAULT-TO : {}", SMS_SECTION, Constants.SMS_SERVER_DEFAULT_TO);
        logger.info("{} ==> SMS-SENDER : {}", SMS_SECTION, Constants.SMS_SENDER);
        logger.info("{} ==> SMS-TEMPLATE-ID : {}", SMS_SECTION, Constants.SMS_TEMPLATE_ID);

        logger.info("{} ==> TASK-ALERT : {}", TASK_SECTION, Constants.TASK_ALERT);
        logger.info("{} ==> TASK-ALERT-RECEIVER : {}", TASK_SECTION, Constants.TASK_ALERT_RECEIVER);

        logger.info("ENABLE_TIME_SERIES_DATABASE : {}", Constants.ENABLE_TIME_SERIES_DATABASE);
        logger.info("{} ==> CAPTURE-ENABLED : {}", BANDWIDTH_SECTION, Constants.BANDWIDTH_CAPTURE_ENABLED);
        logger.info("{} ==> CAPTURE-INTERFACE : {}", BANDWIDTH_SECTION, Constants.BANDWIDTH_CAPTURE_INTERFACE);
        logger.info("{} ==> CAPTURE-SUB-NET : {}", BANDWIDTH_SECTION, Constants.BANDWIDTH_CAPTURE_SUB_NET);
        logger.info("{} ==> CAPTURE-GATEWAY : {}", BANDWIDTH_SECTION, Constants.BANDWIDTH_CAPTURE_GATEWAY);
        logger.info("{} ==> CAPTURE-INTERVAL : {}", BANDWIDTH_SECTION, Constants.BANDWIDTH_CAPTURE_INTERVAL);

        logger.info("{} ==> FILE-DIRECTORY : {}", COUNTER_SECTION, Constants.COUNTER_FILE_DIRECTORY);
        logger.info("{} ==> READ-INTERVAL : {}", COUNTER_SECTION, Constants.COUNTER_READ_INTERVAL);
        logger.info("{} ==> COUNTERS_ENABLE_RESONOUS : {}", COUNTER_SECTION, Constants.COUNTERS_ENABLE_RESONOUS);
        logger.info("{} ==> TIME-ZONE-FOR-SUMMARY : {}", CLUSTER_SECTION, Constants.TIME_ZONE_FOR_SUMMARY);

        logger.info("{} ==> DB-RETENTION-CLEANUP : {}", CRON_SECTION, Constants.DB_RETENTION_CLEANUP_TIME);
        logger.info("{} ==> AUTO-BACKUP-FULL : {}", CRON_SECTION, Constants.AUTO_BACKUP_FULL);
        logger.info("{} ==> AUTO-BACKUP-CONFIGURATION : {}", CRON_SECTION, Constants.AUTO_BACKUP_CONFIGURATION);
        logger.info("{} ==> AUTO-BACKUP-FULL-COPIES : {}", CRON_SECTION, Constants.AUTO_BACKUP_FULL_COPIES);
        logger.info("{} ==> AUTO-BACKUP-CONFIGURATION-COPIES : {}", CRON_SECTION, Constants.AUTO_BACKUP_CONFIGURATION_COPIES);

        logger.info("{} ==> MAP_URL: {}", MAP_SECTION, Constants.MAP_URL);
        logger.info("EXTENSION ALERT TYPE LIST ==> EXTENSION-TYPE-LIST-TO-SENT-ALERT : {}", Constants.EXTENSION_TYPE_LIST_TO_SENT_ALERT);
        logger.info("EXTENSION ALERT TIME INTERVAL ==>  : {}", Constants.EXTENSION_DELAY_TIME_FOR_ALERT);
        logger.info("TIME-DIFFERENCE-FOR-NOT-PROCESSING-CDR ==>  : {}", Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR);

        logger.info("{} ==> PRESENCE-ENABLED: {}", SUBSCRIBER_ALERTS_SECTION, Constants.SUBSCRIBER_ALERTS_PRESENCE_ENABLED);
        logger.info("{} ==> FIELD-MONITOR-ENABLED: {}", SUBSCRIBER_ALERTS_SECTION, Constants.SUBSCRIBER_ALERTS_FIELD_MONITOR_ENABLED);
        logger.info("{} ==> MONITOR-INTERVAL: {}", SUBSCRIBER_ALERTS_SECTION, Constants.SUBSCRIBER_ALERTS_MONITOR_INTERVAL);
        logger.info("{} ==> PRESENCE-SOURCES-ENABLED-FS: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_SOURCES_ENABLED_FS);
        logger.info("{} ==> PRESENCE-SOURCES-ENABLED-IMSv2: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_SOURCES_ENABLED_IMSv2);
        logger.info("{} ==> PRESENCE-SOURCES-ENABLED-PROXY: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_SOURCES_ENABLED_PROXY);
        logger.info("{} ==> PRESENCE-SOURCES-ENABLED-MCX: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_SOURCES_ENABLED_MCX);
        logger.info("{} ==> PRESENCE-SOURCES-ENABLED-IMSI: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_SOURCES_ENABLED_IMSI);
        logger.info("{} ==> PRESENCE-MCX-HEARTBEAT: {}", SUBSCRIBER_ALERTS_SECTION, Constants.PRESENCE_MCX_HEARTBEAT);

        // The agent target may have been copied from the trap-receive IP and port when its own
        // target was blank; see the SNMP-AGENT block in readProperties.
        logger.info("{} ==> target {}", SNMP_AGENT_SECTION, Constants.SNMP_AGENT_TARGET_IP);
        logger.info("{} ==> port {}", SNMP_AGENT_SECTION, Constants.SNMP_AGENT_TARGET_PORT);
        logger.info("{} ==> community {}", SNMP_AGENT_SECTION, Constants.SNMP_AGENT_TARGET_COMMUNITY);

        logger.info("{} ==> CONFERENCE-PROVIDER : {}", PPDR_CONFERENCE_SECTION, Constants.CONFERENCE_PROVIDER);
        logger.info("{} ==> WEBSOCKET-CORES : {}", PPDR_CONFERENCE_SECTION, Constants.WEBSOCKET_CORES);
        logger.info("{} ==> PARTICIPANT-KEEP-ALIVE-EXPIRE-PERIOD : {}", PPDR_CONFERENCE_SECTION, Constants.PARTICIPANT_KEEP_ALIVE_EXPIRE_PERIOD);

        logger.info("BILLING ==> BILLING-CACHE-DAYS : {}", Constants.BILLING_CACHE_DAYS);
        // BILLING_PEERS is not filled anywhere in this class. An empty list logs a single warning;
        // otherwise each peer prints one line with its node name and IP.
        if (Constants.BILLING_PEERS.isEmpty()) {
            logger.warn("No billing peers configured");
        } else {
            Constants.BILLING_PEERS.forEach((val) -> logger.info("BILLING ==> BILLING-PEER : NodeName={}, NodeIP={}", val.getNodeName(), val.getNodeIP()));
        }

        logger.info("============================ Configuration Values : End   ============================");
    }

    /**
     * Works in three phases: direct reads with a default per key, then checks that put defaults
     * back for blank or zero values, then appending the SCADA servers. The only IOException source
     * in the outer try is the Ini constructor, so a read failure leaves every Constants field
     * untouched by this call.
     */
    private static void readProperties() {
        // A -Dspring.profiles.active system property takes precedence over the
        // SPRING_PROFILES_ACTIVE environment variable. With neither set the profile is null and
        // the plain application.properties is used.
        String activeProfile = System.getProperty("spring.profiles.active",
                System.getenv("SPRING_PROFILES_ACTIVE"));
        logger.info("Application Starting with Profile profiles={}", activeProfile);

        // Only default.config is taken from this file. If the file cannot be loaded, the
        // Properties object is empty and the hard-coded path applies.
        Properties properties = loadPropertiesForProfile(activeProfile);
        String clusterConfiguration = properties.getProperty("default.config", "/etc/default/coral");

        try {
            // ini4j parses the whole file here, and a missing or malformed file throws IOException
            // before any field is set. IniPreferences exposes each [SECTION] as a Preferences
            // node. Each get, getInt, getLong and getBoolean below returns its second argument
            // when the key is absent, and the numeric and boolean getters also return it when the
            // text cannot be parsed.
            Ini ini = new Ini(new File(clusterConfiguration));
            Preferences configuration = new IniPreferences(ini);

            String[] scadaServers = configuration.node("NMS").get("SCADA-SERVERS", "").split(",");

            // Both keys are raw strings kept verbatim and masked when logged.
            Constants.CLUSTER_KEY = configuration.node("CLUSTER").get("CLUSTER-KEY", "");
            Constants.WEBSOCKET_KEY = configuration.node("CLUSTER").get("WEBSOCKET-KEY", "");
            Constants.NODE_MODE = configuration.node("CLUSTER").get("NODE-MODE", "");

            // Under the java.util.prefs contract, getBoolean yields true only for "true" and false
            // only for "false", ignoring case. Any other text, such as "Y" or "yes", returns the
            // default. The NODE-n flags behave differently because they also accept Y.
            Constants.CLUSTER_SSL_ENABLED = configuration.node("CLUSTER").getBoolean("CLUSTER-SSL-ENABLED", false);
            Constants.CLUSTER_SSL_ENABLED = configuration.node("CLUSTER").getBoolean("CLUSTER-SSL-ENABLED", false);
            Constants.CLUSTER_AUDIT_LOG_ENABLED = configuration.node("CLUSTER").getBoolean("CLUSTER-AUDIT-LOG-ENABLED",
                    false);
            Constants.CLUSTER_CALL_RECORD_DISTRIBUTION = configuration.node("CLUSTER").getBoolean("CLUSTER-CALL-RECORD-DISTRIBUTION",
                    false);
            Constants.ENABLE_FREE_SWITCH_ESL_SERVICE = configuration.node("CLUSTER")
                    .getBoolean("ENABLE-FREE-SWITCH-ESL-SERVICE", false);
            Constants.SIP_TRUNK_CDR = configuration.node("CLUSTER").getBoolean("SIP-TRUNK-CDR", false);

            Constants.CALLCENTER_VERSION_CONTROL = configuration.node("VERSION").get("CALLCENTER-VERSION-CONTROL",
                    "O");
            Constants.CALLCENTER_VERSION_CONTROL_PROCESS = configuration.node("VERSION")
                    .getBoolean("CALLCENTER-VERION-CONTROL-PROCESS", true);
            Constants.SEND_CDR_DATA_IN_VOICE_LOGGER = configuration.node("CLUSTER")
                    .getBoolean("SEND-CDR-DATA-IN-VOICE-LOGGER", true);
            // A key that is present but blank comes back as "", not as the default. The hasText
            // check further down restores "Asia/Kolkata" in that case.
            Constants.TIME_ZONE_FOR_SUMMARY = configuration.node("CLUSTER").get("TIME-ZONE-FOR-SUMMARY",
                    "Asia/Kolkata");

            // Returns 2 both when the key is missing and when its text is not a valid long, for
            // example "2h".
            Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR = configuration.node("CLUSTER")
                    .getLong("TIME-DIFFERENCE-FOR-NOT-PROCESSING-CDR", 2);

            Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER = configuration.node("CLUSTER")
                    .getBoolean("SEND-CHANNELS-DATA-IN-VOICE-LOGGER", false);
            Constants.SEND_CHANNELS_DATA_IN_BILLING_CDR = configuration.node("CLUSTER")
                    .getBoolean("SEND-CHANNELS-DATA-IN-BILLING-CDR", false);
            // This key lives in the CLUSTER section even though logAllConfigurations prints it
            // with the NMS label.
            Constants.PPDR_SOCKET_URL = configuration.node("CLUSTER").get("PPDR-SOCKET-URL", "http://127.0.0.1/ppdr/api/v2/messaging/send-event");

            Constants.BILLING_ENABLE_THIRD_PARTY_BILLING = configuration.node("CLUSTER")
                    .getBoolean("BILLING-ENABLE-THIRD-PARTY-BILLING", false);
            Constants.NJ_SITE_RECORDING_RESOURCE_SERVER = configuration.node("CLUSTER")
                    .getBoolean("NJ-SITE-RECORDING-RESOURCE-SERVER", false);
            // GATE_ANNOUNCEMENT_FILE, IMS_V2_IP, DELETE_FILES_WITH_RECORDS, CONFERENCE_NUMBER and
            // CENTRAL_NMS_API_KEY are set here but never printed by logAllConfigurations, so the
            // startup log cannot confirm their values.
            Constants.GATE_ANNOUNCEMENT_FILE = configuration.node("CLUSTER").get("GATE-ANNOUNCEMENT-FILE",
                    "/etc/welrozo/sounds/music/8000/moh.wav");
            // This is the only value read from the IMS-V2 section.
            Constants.IMS_V2_IP = configuration.node("IMS-V2").get("LISTEN-IP-ADDRESS", "127.0.0.1");

            // Plain ints. Unparsable text falls back to 30 and 90 respectively, while an explicit
            // 0 or a negative number is stored as written, because no later check looks at these
            // two.
            Constants.RAW_CDR_DATA_DELETION_TIME_PERIOD = configuration.node("CLUSTER")
                    .getInt("RAW-CDR-DATA-DELETION-TIME-PERIOD", 30);
            Constants.PROCESSED_CDR_DATA_DELETION_TIME_PERIOD = configuration.node("CLUSTER")
                    .getInt("PROCESSED-CDR-DATA-DELETION-TIME-PERIOD", 90);

            Constants.DELETE_FILES_WITH_RECORDS = configuration.node("CLUSTER").getBoolean("DELETE-FILES-WITH-RECORDS",
                    false);

            // Ports are not range-checked; any int in the file, including 0 or values above 65535,
            // is stored as is.
            Constants.SCADA_PORT = configuration.node("NMS").getInt("SCADA-PORT", 162);
            Constants.SNMP_TRAP_RECEIVE_IP = configuration.node("NMS").get("SNMP-TRAP-RECEIVE-IP", "0.0.0.0");
            Constants.SNMP_TRAP_RECEIVE_PORT = configuration.node("NMS").getInt("SNMP-TRAP-RECEIVE-PORT", 162);
            Constants.SNMP_TRAP_SEND_SOURCE_IP = configuration.node("NMS").get("SNMP-TRAP-SEND-IP", "0.0.0.0");
            Constants.SNMP_TRAP_SEND_SOURCE_PORT = configuration.node("NMS").getInt("SNMP-TRAP-SEND-PORT", 163);
            // Empty by default. A value containing the text "null" anywhere is cleared further
            // down.
            Constants.SNMP_EVENT_SEND_URL = configuration.node("NMS").get("SNMP-EVENT-SEND-URL", "");

            Constants.TELEMETRY_VERSION = configuration.node("NMS").getInt("TELEMETRY-VERSION", 1);
            Constants.ASSET_SOURCE = configuration.node("NMS").getInt("ASSET-SOURCE", 1);

            Constants.ENABLE_TELEMETRY = configuration.node("NMS").getBoolean("ENABLE-TELEMETRY", false);

            // Read node-specific enable flags based on hostname matching
            readNodeSpecificFlags(configuration);

            // These NMS-wide switches are read after the node-specific flags, default to true when
            // absent, and are independent of the NodeLevelProcess values set just before.
            Constants.ENABLE_SNMP = configuration.node("NMS").getBoolean("ENABLE-SNMP", true);
            Constants.ENABLE_PING_CHECK = configuration.node("NMS").getBoolean("ENABLE-PING-CHECK", true);
            Constants.ENABLE_PING_DISCOVERY = configuration.node("NMS").getBoolean("ENABLE-PING-DISCOVERY", true);
            Constants.ENABLE_MEDIA_GATEWAY_HEALTH_CHECK = configuration.node("NMS")
                    .getBoolean("ENABLE-MEDIA-GATEWAY-HEALTH-CHECK", true);
            Constants.SEND_SMS_BY_SERVICE = configuration.node("NMS").getBoolean("SEND-SMS-BY-SERVICE", false);
            Constants.SEND_SMS_BY_CASQ = configuration.node("NMS").getBoolean("SEND-SMS-BY-CASQ", false);
            Constants.NMS_UPDATE_EXTENSION_STATUS_PROCESS = configuration.node("NMS")
                    .getBoolean("NMS-UPDATE-EXTENSION-STATUS-PROCESS", false);

            Constants.REMOTE_NMS_IP = configuration.node("NMS").get("REMOTE-NMS-IP", "127.0.0.1");
            Constants.REMOTE_NMS_PORT = configuration.node("NMS").getInt("REMOTE-NMS-PORT", 8998);

            Constants.ENABLE_REDIS_PUB_SUB = configuration.node("NMS").getBoolean("ENABLE-REDIS-PUB-SUB", true);
            Constants.ENABLE_SCADA_MESSAGE = configuration.node("NMS").getBoolean("ENABLE-SCADA-MESSAGE", true);
            // An empty IP and port 0 are the defaults, and no later check replaces them, so
            // consumers see those literal values when the keys are absent.
            Constants.CENTRAL_NMS_REDIS_IP = configuration.node("NMS").get("CENTRAL-NMS-REDIS-IP", "");
            Constants.CENTRAL_NMS_REDIS_PORT = configuration.node("NMS").getInt("CENTRAL-NMS-REDIS-PORT", 0);
            Constants.CENTRAL_NMS_DOMAIN = configuration.node("NMS").get("CENTRAL-NMS-DOMAIN", "");
            Constants.CENTRAL_NMS_PROTOCOL = configuration.node("NMS").get("CENTRAL-NMS-PROTOCOL", "http");
            Constants.CENTRAL_NMS_THIS_LOCATION = configuration.node("NMS").get("CENTRAL-NMS-THIS-LOCATION", "");
            Constants.CENTRAL_NMS_API_KEY = configuration.node("NMS").get("CENTRAL-NMS-API-KEY", "");

            Constants.MAXIMUM_NESTING = configuration.node("NMS").getInt("MAXIMUM-NESTING", 5);
            Constants.WEB_SOCKET_URL = configuration.node("NMS").get("WEB-SOCKET-URL", "http://127.0.0.1:8989");
            Constants.DISCOVERY_DURATION = configuration.node("NMS").getInt("DISCOVERY-DURATION", 1);
            Constants.DISCOVERY_TIMEOUT = configuration.node("NMS").getInt("DISCOVERY-TIMEOUT", 500);
            Constants.ICMP_CHECK_THREADS = configuration.node("NMS").getInt("ICMP-CHECK-THREADS", 10);
            Constants.IP_COUNT_EACH_THREAD = configuration.node("NMS").getInt("IP-COUNT-EACH-THREAD", 5);
            Constants.PING_COUNT_FOR_NOT_REACHABLE = configuration.node("NMS").getInt("PING-COUNT-FOR-NOT-REACHABLE",
                    1);

            // The default carries a port after the colon, so this value is a host:port pair rather
            // than a bare IP.
            Constants.TR069_SERVER_IP = configuration.node("TR069").get("SERVER-IP", "127.0.0.1:3000");
            // A blank value here triggers the /opt copy step further down, which sets this field
            // itself.
            Constants.DEVICE_MANAGER_FILES_PATH = configuration.node("TR069").get("FILES-PATH", "");
            // A blank value falls back to this same name in the checks below. The copy step,
            // however, always copies its own fixed file name and does not use this setting.
            Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME = configuration.node("TR069")
                    .get("SAMPLE-FILE-NAME", "IP2LP_IP6LP_AVP6LP.template.xml");
            // The SIP port is kept as a string and comes from the SBC_USERS_PORT key of CLUSTER; a
            // blank value is reset to "5060" below.
            Constants.SIP_PORT = configuration.node("CLUSTER").get("SBC_USERS_PORT", "5060");

            Constants.ENABLE_DEVICE_MANAGER_GET_ACS_TOKEN = configuration.node("TR069").getBoolean("ENABLE-DEVICE-MANAGER-THREAD", false);

            Constants.RECORDING_ENABLE = configuration.node("RECORDING-SERVER").getBoolean("RECORDING-ENABLE", false);
            Constants.RECORDING_ACCOUNT_NO = configuration.node("RECORDING-SERVER").get("RECORDING-ACCOUNT-NO", "0");
            Constants.RECORDING_USER_ID = configuration.node("RECORDING-SERVER").get("RECORDING-USER-ID", "");

            // The % characters are stored as part of the string. If the key is present but blank,
            // these same defaults are written again further down.
            Constants.LDAP_NAME_FILTER = configuration.node("LDAP").get("NAME-FILTER", "(displayName=%)");
            Constants.LDAP_NUMBER_FILTER = configuration.node("LDAP").get("NUMBER-FILTER", "(telephoneNumber=%)");
            Constants.LDAP_TLS_MODE = configuration.node("LDAP").getInt("TLS-MODE", 0);
            Constants.LDAP_PORT = configuration.node("LDAP").getInt("PORT", 389);
            Constants.LDAP_BASE_DN = configuration.node("LDAP").get("BASE-DN", "dc=example,dc=com");
            Constants.LDAP_USER_NAME = configuration.node("LDAP").get("USERNAME", "cn=ldap-reader,dc=example,dc=com");
            // Read verbatim and masked when logged. A blank value is replaced by the same
            // placeholder below, so after a successful read LDAP_PASSWORD is never empty.
            Constants.LDAP_PASSWORD = configuration.node("LDAP").get("PLAIN-TEXT-PASSWORD", "CHANGE_ME");
            Constants.LDAP_MAX_HITS = configuration.node("LDAP").getInt("MAX-HITS", 499);
            Constants.LDAP_NAME_ATTRIBUTES = configuration.node("LDAP").get("NAME-ATTRIBUTES", "displayName");
            Constants.LDAP_NUMBER_ATTRIBUTES = configuration.node("LDAP").get("NUMBER-ATTRIBUTES", "telephoneNumber");
            Constants.LDAP_DISPLAY_NAME = configuration.node("LDAP").get("DISPLAY-NAME", "displayName");
            Constants.LDAP_SEARCH_DELAY = configuration.node("LDAP").getInt("SEARCH-DELAY", 200);
            Constants.LDAP_PROTOCOL = configuration.node("LDAP").getInt("PROTOCOL", 0);
            Constants.LDAP_LOOKUP_FOR_INCOMING_CALL = configuration.node("LDAP").getBoolean("LOOKUP-FOR-INCOMING-CALL",
                    true);
            Constants.LDAP_SORTING_RESULTS = configuration.node("LDAP").getInt("SORTING-RESULTS", 0);
            Constants.LDAP_LOOKUP_FOR_DIAL = configuration.node("LDAP").getBoolean("LOOKUP-FOR-DIAL", true);
            Constants.LDAP_SYNC_TIME = configuration.node("LDAP").get("SYNC-TIME", "");
            Constants.LDAP_GROUP_ATTRIBUTE = configuration.node("LDAP").get("GROUP-ATTRIBUTE", "");
            Constants.LDAP_DISPLAY_MODE = configuration.node("LDAP").getInt("DISPLAY-MODE", 0);

            Constants.NMS_REGISTRATION_ALERT_PROCESS = configuration.node("NMS")
                    .getBoolean("NMS-REGISTRATION-ALERT-PROCESS", false);

            // Read with getInt, not getBoolean, so text such as "true" cannot be parsed and gives
            // 0.
            Constants.ENABLE_OPEN_NMS_OUTAGES_TO_SCADA = configuration.node("NMS")
                    .getInt("ENABLE-OPEN-NMS-OUTAGES-TO-SCADA", 0);

            Constants.TIME_SERIES_DB_URL = configuration.node("NMS").get("TIME-SERIES-DB-URL",
                    "http://127.0.0.1:9090");
            Constants.CALL_SERVER_IP = configuration.node("NMS").get("CALL-SERVER-IP", "http://127.0.0.1:8989");
            Constants.ADDITIONAL_CALL_SERVERS = configuration.node("NMS").get("ADDITIONAL-CALL-SERVERS", "");

            Constants.DISABLE_IMSI_LOCATION_UPDATE = configuration.node("NMS")
                    .getBoolean("DISABLE-IMSI-LOCATION-UPDATE", false);

            Constants.ENABLE_REGISTRATION_MONITORING = configuration.node("NMS")
                    .getBoolean("ENABLE-REGISTRATION-MONITORING", false);
            Constants.ENABLE_LOCATION_FILTER = configuration.node("NMS")
                    .getBoolean("ENABLE-LOCATION-FILTER", false);
            Constants.ENABLE_PORT_MONITORING = configuration.node("NMS")
                    .getBoolean("ENABLE-PORT-MONITORING", false);
            Constants.SWITCH_TOPOLOGY_SCAN_INTERVAL = configuration.node("NMS")
                    .getLong("SWITCH-TOPOLOGY-SCAN-INTERVAL", 1440);

            // These keys use underscores and must be spelled exactly that way in the file. The
            // hyphenated form would not be found, and the default would apply.
            Constants.ENABLE_SEND_ALERT_EMAIL = configuration.node("NMS").getBoolean("ENABLE_SEND_ALERT_EMAIL", false);
            Constants.ENABLE_SEND_ALERT_SMS = configuration.node("NMS").getBoolean("ENABLE_SEND_ALERT_SMS", false);
            Constants.ENABLE_SWITCH_CDR_COLLECTION = configuration.node("NMS")
                    .getBoolean("ENABLE-SWITCH-CDR-COLLECTION", false);
            Constants.ENABLE_TIME_SERIES_DATABASE = configuration.node("NMS")
                    .getBoolean("ENABLE_TIME_SERIES_DATABASE", false);
            Constants.ENABLE_ALERT_ON_ASSET_ATTRIBUTE_CHANGE = configuration.node("NMS")
                    .getBoolean("ENABLE-ALERT-ON-ASSET-ATTRIBUTE-CHANGE", true);

            // The interface, subnet prefix and gateway are stored as plain strings; nothing here
            // validates them.
            Constants.BANDWIDTH_CAPTURE_ENABLED = configuration.node("BANDWIDTH").getBoolean("CAPTURE-ENABLED", false);
            Constants.BANDWIDTH_CAPTURE_INTERFACE = configuration.node("BANDWIDTH").get("CAPTURE-INTERFACE", "ogstun");
            Constants.BANDWIDTH_CAPTURE_SUB_NET = configuration.node("BANDWIDTH").get("CAPTURE-SUB-NET", "10.45");
            Constants.BANDWIDTH_CAPTURE_GATEWAY = configuration.node("BANDWIDTH").get("CAPTURE-GATEWAY", "10.45.0.1");
            Constants.BANDWIDTH_CAPTURE_INTERVAL = configuration.node("BANDWIDTH").getInt("CAPTURE-INTERVAL", 1);

            Constants.COUNTER_FILE_DIRECTORY = configuration.node("COUNTER").get("FILE-DIRECTORY",
                    "/var/lib/radio-resources");
            // EXTENSION-TYPE-LIST-TO-SENT-ALERT is kept as one raw string, unlike the email and
            // SMS recipient lists that getListItems splits.
            Constants.EXTENSION_TYPE_LIST_TO_SENT_ALERT = configuration.node("SUBSCRIBER-ALERTS")
                    .get("EXTENSION-TYPE-LIST-TO-SENT-ALERT", "");
            Constants.COUNTER_READ_INTERVAL = configuration.node("COUNTER").getLong("READ-INTERVAL", 300000);
            Constants.EXTENSION_DELAY_TIME_FOR_ALERT = configuration.node("SUBSCRIBER-ALERTS")
                    .getLong("EXTENSION-DELAY-TIME-FOR-ALERT", 15);
            Constants.COUNTERS_ENABLE_RESONOUS = configuration.node("COUNTER").getBoolean("COUNTERS-ENABLE-RESONOUS",
                    false);

            // These two go through CLUSTER_SECTION rather than a literal; it names the same
            // "CLUSTER" section read above.
            Constants.BATTERY_RSRP_EXTENSION_UPDATE_IN_SWITCH_DB = (configuration.node(CLUSTER_SECTION)).getBoolean("BATTERY-RSRP-EXTENSION-UPDATE-IN-SWITCH-DB", false);
            Constants.CONFERENCE_NUMBER = (configuration.node(CLUSTER_SECTION)).get("CONFERENCE-NUMBER", "0000");

            // Email
            Constants.EMAIL_SERVER_NAME = configuration.node("EMAIL").get("EMAIL-SERVER-NAME", "");
            // Port 0 when absent, and no later check changes it.
            Constants.EMAIL_SERVER_PORT = configuration.node("EMAIL").getInt("EMAIL-SERVER-PORT", 0);
            Constants.EMAIL_SERVER_USERNAME = configuration.node("EMAIL").get("EMAIL-SERVER-USERNAME", "");
            Constants.EMAIL_SERVER_PASSWORD = configuration.node("EMAIL").get("EMAIL-SERVER-PASSWORD", "");
            Constants.EMAIL_SERVER_FROM = configuration.node("EMAIL").get("EMAIL-SERVER-FROM", "");
            // getListItems appends into the lists Constants already holds instead of assigning new
            // ones, so a second call to readProperties would add the entries again. An absent key
            // adds nothing. For example, "ops, noc,,dev" adds "ops", "noc" and "dev". These lists
            // must be filled before the escalation defaults below read them.
            getListItems(Constants.EMAIL_SERVER_DEFAULT_TO,
                    configuration.node("EMAIL").get("EMAIL-SERVER-DEFAULT-TO", ""), ",");
            getListItems(Constants.EMAIL_SERVER_DEFAULT_CC,
                    configuration.node("EMAIL").get("EMAIL-SERVER-DEFAULT-CC", ""), ",");

            Constants.SMS_SERVER_URL = configuration.node("SMS").get("SMS-SERVER-URL", "");
            Constants.SMS_SERVER_USERNAME = configuration.node("SMS").get("SMS-SERVER-USERNAME", "");
            Constants.SMS_SERVER_PASSWORD = configuration.node("SMS").get("SMS-SERVER-PASSWORD", "");

            // Same splitting as the email lists. It also has to run before the escalation block,
            // which joins this list into its defaults.
            getListItems(Constants.SMS_SERVER_DEFAULT_TO, configuration.node("SMS").get("SMS-SERVER-DEFAULT-TO", ""),
                    ",");
            Constants.SMS_SENDER = configuration.node("SMS").get("SMS-SENDER", "");
            Constants.SMS_TEMPLATE_ID = configuration.node("SMS").get("SMS-TEMPLATE-ID", "");

            Constants.TASK_ALERT = configuration.node("TASK").getBoolean("TASK-ALERT", false);
            Constants.TASK_ALERT_RECEIVER = configuration.node("TASK").get("TASK-ALERT-RECEIVER", "");

            // The three levels are read as strings here. Blank levels are filled only when
            // ENABLE-ESCALATION is true.
            Constants.ENABLE_ESCALATION = configuration.node("NMS").getBoolean("ENABLE-ESCALATION", false);
            Constants.ESCALATION_1 = configuration.node("NMS").get("ESCALATION-1", "");
            Constants.ESCALATION_2 = configuration.node("NMS").get("ESCALATION-2", "");
            Constants.ESCALATION_3 = configuration.node("NMS").get("ESCALATION-3", "");
            Constants.REMOTE_NFS_SERVER = configuration.node("NMS").get("REMOTE-NFS-SERVER", "");

            Constants.WEBSOCKET_CORES = configuration.node(PPDR_CONFERENCE_SECTION).getInt("WEBSOCKET-CORES", 0);

            // Schedule values are stored as text without any parsing; their format is not checked
            // here.
            Constants.DB_RETENTION_CLEANUP_TIME = configuration.node("CRON").get("DB-RETENTION-CLEANUP-TIME", "02:00");
            Constants.AUTO_BACKUP_FULL = configuration.node("CRON").get("AUTO-BACKUP-FULL", "");
            Constants.AUTO_BACKUP_CONFIGURATION = configuration.node("CRON").get("AUTO-BACKUP-CONFIGURATION", "");
            Constants.AUTO_BACKUP_FULL_COPIES = configuration.node("CRON").getInt("AUTO-BACKUP-FULL-COPIES", 1);
            Constants.AUTO_BACKUP_CONFIGURATION_COPIES = configuration.node("CRON").getInt("AUTO-BACKUP-CONFIGURATION-COPIES", 1);

            // From here on, the checks handle keys that exist but are blank. The getters above
            // return "" in that case instead of their default, so hasText (false for null, empty
            // or whitespace-only text) is used to put the default back.
            if (!StringUtils.hasText(Constants.SNMP_TRAP_RECEIVE_IP)) {
                Constants.SNMP_TRAP_RECEIVE_IP = "0.0.0.0";
            }

            if (!StringUtils.hasText(Constants.SNMP_TRAP_SEND_SOURCE_IP)) {
                Constants.SNMP_TRAP_SEND_SOURCE_IP = "0.0.0.0";
            }

            if (Constants.SNMP_EVENT_SEND_URL.contains("null")) {
                Constants.SNMP_EVENT_SEND_URL = "";
            }

            // Defaults for blank escalation levels are built only when escalation is enabled. With
            // it disabled, any blank level stays empty.
            if (Boolean.TRUE.equals(Constants.ENABLE_ESCALATION)) {
                // Null or empty counts as unset here. Unlike the hasText checks elsewhere,
                // whitespace-only text is kept as given.
                if (Constants.ESCALATION_1 == null || Constants.ESCALATION_1.isEmpty()) {
                    // The SMS and email lists must already be filled (read above) for this
                    // to work. Each blank level becomes "60;" followed by the SMS recipients, the
                    // email To list and the CC list, separated by ";". Example: SMS "111, 222", To
                    // "ops" and no CC give "60;111,222;ops;".
                    Constants.ESCALATION_1 = "60;"
                            + Constants.SMS_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_CC.stream().collect(Collectors.joining(","));
                }

                // When blank, level 2 gets the same 60-prefixed recipient string as level 1.
                if (Constants.ESCALATION_2 == null || Constants.ESCALATION_2.isEmpty()) {
                    Constants.ESCALATION_2 = "60;"
                            + Constants.SMS_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_CC.stream().collect(Collectors.joining(","));
                }

                // Level 3 follows the same rule. A level that was set in the file is never
                // overwritten, so configured and default levels can be mixed.
                if (Constants.ESCALATION_3 == null || Constants.ESCALATION_3.isEmpty()) {
                    Constants.ESCALATION_3 = "60;"
                            + Constants.SMS_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_TO.stream().collect(Collectors.joining(",")) + ";"
                            + Constants.EMAIL_SERVER_DEFAULT_CC.stream().collect(Collectors.joining(","));
                }
            }

            Constants.MAP_URL = configuration.node(MAP_SECTION).get("MAP-URL", "");

            Constants.SUBSCRIBER_ALERTS_PRESENCE_ENABLED = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-ENABLED", false);
            Constants.SUBSCRIBER_ALERTS_FIELD_MONITOR_ENABLED = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("FIELD-MONITOR-ENABLED", false);
            Constants.SUBSCRIBER_ALERTS_MONITOR_INTERVAL = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getLong("MONITOR-INTERVAL", 60000);

            Constants.PRESENCE_SOURCES_ENABLED_FS = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-SOURCES-ENABLED-FS", false);
            Constants.PRESENCE_SOURCES_ENABLED_IMSv2 = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-SOURCES-ENABLED-IMSv2", true);
            Constants.PRESENCE_SOURCES_ENABLED_PROXY = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-SOURCES-ENABLED-PROXY", true);
            Constants.PRESENCE_SOURCES_ENABLED_MCX = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-SOURCES-ENABLED-MCX", false);
            Constants.PRESENCE_SOURCES_ENABLED_IMSI = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getBoolean("PRESENCE-SOURCES-ENABLED-IMSI", false);
            Constants.PRESENCE_MCX_HEARTBEAT = (configuration.node(SUBSCRIBER_ALERTS_SECTION))
                    .getInt("PRESENCE-MCX-HEARTBEAT", 30);

            Constants.CONFERENCE_PROVIDER = (configuration.node(PPDR_CONFERENCE_SECTION))
                    .getInt("CONFERENCE-PROVIDER", 1);
            Constants.PARTICIPANT_KEEP_ALIVE_EXPIRE_PERIOD = (configuration.node(PPDR_CONFERENCE_SECTION))
                    .getInt("PARTICIPANT-KEEP-ALIVE-EXPIRE-PERIOD", 600);

            if (configuration.node(SNMP_AGENT_SECTION) != null) {
                Constants.SNMP_AGENT_TARGET_IP = configuration.node(SNMP_AGENT_SECTION).get("target", "");
                Constants.SNMP_AGENT_TARGET_PORT = configuration.node(SNMP_AGENT_SECTION).getInt("port", 162);
                Constants.SNMP_AGENT_TARGET_COMMUNITY = configuration.node(SNMP_AGENT_SECTION).get("community",
                        "public");
                if (!StringUtils.hasText(Constants.SNMP_AGENT_TARGET_IP)) {
                    Constants.SNMP_AGENT_TARGET_IP = Constants.SNMP_TRAP_RECEIVE_IP;
                    Constants.SNMP_AGENT_TARGET_PORT = Constants.SNMP_TRAP_RECEIVE_PORT;
                    logger.warn("SNMP Agent IP is not configured, using default: {}", Constants.SNMP_AGENT_TARGET_IP);
                }
            }

            if (!StringUtils.hasText(Constants.SIP_PORT)) {
                Constants.SIP_PORT = "5060";
            }

            if (!StringUtils.hasText(Constants.LDAP_NAME_FILTER)) {
                Constants.LDAP_NAME_FILTER = "(displayName=%)";
            }

            if (!StringUtils.hasText(Constants.LDAP_NUMBER_FILTER)) {
                Constants.LDAP_NUMBER_FILTER = "(telephoneNumber=%)";
            }

            // Catches an explicit PORT = 0, the one case the getInt default does not cover, since
            // blank or non-numeric text already yields 389.
            if (Constants.LDAP_PORT == 0) {
                Constants.LDAP_PORT = Integer.parseInt("389");
            }

            // Same rule as PORT: an explicit MAX-HITS of 0 is turned back into 499.
            if (Constants.LDAP_MAX_HITS == 0) {
                Constants.LDAP_MAX_HITS = Integer.parseInt("499");
            }

            if (!StringUtils.hasText(Constants.LDAP_BASE_DN)) {
                Constants.LDAP_BASE_DN = "dc=example,dc=com";
            }

            if (!StringUtils.hasText(Constants.LDAP_USER_NAME)) {
                Constants.LDAP_USER_NAME = "cn=ldap-reader,dc=example,dc=com";
            }

            if (!StringUtils.hasText(Constants.LDAP_PASSWORD)) {
                Constants.LDAP_PASSWORD = "CHANGE_ME";
            }

            if (!StringUtils.hasText(Constants.LDAP_NAME_ATTRIBUTES)) {
                Constants.LDAP_NAME_ATTRIBUTES = "displayName";
            }

            if (!StringUtils.hasText(Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME)) {
                Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME = "IP2LP_IP6LP_AVP6LP.template.xml";
            }

            if (!StringUtils.hasText(Constants.TIME_ZONE_FOR_SUMMARY)) {
                Constants.TIME_ZONE_FOR_SUMMARY = "Asia/Kolkata";
            }
            // With no device-manager path configured, /opt is used and the bundled template is
            // copied there from the classpath.
            if (!StringUtils.hasText(Constants.DEVICE_MANAGER_FILES_PATH)) {

                try {
                    // The copied file name is fixed and ignores SAMPLE-FILE-NAME, so changing that
                    // setting does not change what lands in /opt.
                    String fileName = "IP2LP_IP6LP_AVP6LP.template.xml";
                    String desPath = "/opt";
   
                    // Set before the copy, so the path is already /opt even if the copy fails with
                    // an IOException. The same value is assigned again after a successful copy.
                    Constants.DEVICE_MANAGER_FILES_PATH = desPath;
                    File destDir = new File(desPath);

                        // Ensure destination directory exists
                        if (!destDir.exists()) {
                            // The boolean result of mkdirs is ignored. If the directory still does
                            // not exist, Files.copy fails with an IOException that the catch below
                            // reports.
                            destDir.mkdirs();
                        }

                        // Read the file from resources
                        ClassPathResource resource = new ClassPathResource("auto_provisioning/" + fileName);

                        // Create target file
                        File targetFile = new File(destDir, fileName);

                        // Copy from classpath to the destination directory
                        try (InputStream in = resource.getInputStream()) {
                            // With REPLACE_EXISTING, each startup overwrites any edited copy of
                            // the template in /opt. Without it, a second start would throw
                            // FileAlreadyExistsException.
                            Files.copy(in, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }

                        Constants.DEVICE_MANAGER_FILES_PATH = desPath;

                        logger.info("File copied to: " + targetFile.getAbsolutePath());

                        logger.info( "Auto Provisioning Directory Path: " + Constants.DEVICE_MANAGER_FILES_PATH);
                } catch(IOException e) {
                    // The failure is logged and startup continues, with DEVICE_MANAGER_FILES_PATH
                    // still pointing at /opt even if nothing was copied.
                    logger.error("Unable to load or copy file from auto_provisioning folder", e);
                }
            }


            if (!StringUtils.hasText(Constants.LDAP_NUMBER_ATTRIBUTES)) {
                Constants.LDAP_NUMBER_ATTRIBUTES = "telephoneNumber";
            }

            if (!StringUtils.hasText(Constants.LDAP_DISPLAY_NAME)) {
                Constants.LDAP_DISPLAY_NAME = "displayName";
            }

            // Each entry is added exactly as split, untrimmed, including the single empty string
            // an absent key produces. The list is appended to, not cleared, so entries already
            // present in Constants remain.
            for (String scadaServer : scadaServers) {
                Constants.getScadaServers().add(scadaServer);
            }

        } catch (IOException e) {
            // Reaching here means the Ini constructor failed and no field was assigned. Only a
            // fixed message is logged, without the exception, and main goes on to start Spring
            // with Constants' initial values.
            logger.error("Unable to read property file");
        }
    }

    /**
     * Splits value on delimiter, which String.split treats as a regular expression, and appends
     * each non-empty piece to data after trimming. Empty pieces are skipped before trimming, so a
     * piece of only spaces is added as an empty string: "a, ,b" adds "a", "" and "b". A null or
     * empty value adds nothing, and split already drops trailing empty pieces.
     */
    private static void getListItems(List<String> data, String value, String delimiter) {
        if (value == null || value.isEmpty()) {
            return;
        }
        String[] items = value.split(delimiter);
        for (String item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            data.add(item.trim());
        }
    }

    /**
     * Looks up "application-<profile>.properties" on the classpath, or application.properties when
     * the profile is null or blank; profile "prod" gives application-prod.properties. A missing
     * file is logged and an empty Properties object is returned, so the caller always gets a
     * non-null result.
     */
    private static Properties loadPropertiesForProfile(String profile) {
        Properties properties = new Properties();

        String fileName = StringUtils.hasText(profile)
                ? "application-" + profile + ".properties"
                : "application.properties";

        try {
            properties.load(new ClassPathResource(fileName).getInputStream());
        } catch (IOException e) {
            logger.error("Could not load properties file: {}", fileName, e);
        }
        return properties;
    }

    /**
     * Finds this host's NODE-n section and sets CURRENT_NODE_NAME and the five NodeLevelProcess
     * flags from it. Sections NODE-1 to NODE-n are checked in order, and the first whose NAME
     * equals Constants.hostName ignoring case wins. Example: Nodes=3 and hostname "tm-b", with
     * NODE-2 NAME=TM-B, selects NODE-2, and NODE-3 is never read.
     */
    private static void readNodeSpecificFlags(final Preferences configuration) {
        // A missing or non-numeric Nodes value gives 0 and returns at once. A negative value skips
        // the loop and ends at the no-match warning.
        int nodeCount = configuration.node("CLUSTER").getInt("Nodes", 0);
        if (nodeCount == 0) {
            logger.warn("No nodes configured in [CLUSTER] section (Nodes = 0)");
            return;
        }

        logger.info("Looking for node configuration matching hostname: {}", Constants.hostName);
        // Indices start at 1, so a section named NODE-0 is never read.
        for (int i = 1; i <= nodeCount; i++) {
            String nodeSection = "NODE-" + i;
            try {
                final Preferences nodeConfig = configuration.node(nodeSection);
                // Sections with no NAME, or a blank one, are skipped without a log entry.
                String nodeName = nodeConfig.get("NAME", "");

                // If main left hostName null after a failed lookup, no section matches, because
                // equalsIgnoreCase(null) returns false.
                if (!StringUtils.hasText(nodeName) || !nodeName.equalsIgnoreCase(Constants.hostName)) {
                    continue;
                }

                // The name is stored as spelled in the file, which may differ in case from the
                // machine hostname.
                Constants.CURRENT_NODE_NAME = nodeName;

                // Each flag is true for "Y" or "true" in any case and false for anything else,
                // including "yes", "1" or an absent key (default "N"). All five flags are always
                // written, so a matched section resets any earlier flag value to false when its
                // key is missing.
                String enableNmsValue = nodeConfig.get("ENABLE-NMS", "N");
                Constants.NodeLevelProcess.ENABLE_NMS = "Y".equalsIgnoreCase(enableNmsValue)
                        || "true".equalsIgnoreCase(enableNmsValue);

                String enableCallingValue = nodeConfig.get("ENABLE-CALLING", "N");
                Constants.NodeLevelProcess.ENABLE_CALLING = "Y".equalsIgnoreCase(enableCallingValue)
                        || "true".equalsIgnoreCase(enableCallingValue);

                String enableBillingValue = nodeConfig.get("ENABLE-BILLING", "N");
                Constants.NodeLevelProcess.ENABLE_BILLING = "Y".equalsIgnoreCase(enableBillingValue)
                        || "true".equalsIgnoreCase(enableBillingValue);

                String enableCallMetricsValue = nodeConfig.get("ENABLE-CALL-METRICS", "N");
                Constants.NodeLevelProcess.ENABLE_CALL_METRICS = "Y".equalsIgnoreCase(enableCallMetricsValue)
                        || "true".equalsIgnoreCase(enableCallMetricsValue);

                String enableCoreMetricsValue = nodeConfig.get("ENABLE-CORE-METRICS", "N");
                Constants.NodeLevelProcess.ENABLE_CORE_METRICS = "Y".equalsIgnoreCase(enableCoreMetricsValue)
                        || "true".equalsIgnoreCase(enableCoreMetricsValue);

                logger.info("Found matching node configuration in [{}]: NAME={}", nodeSection, nodeName);
                logger.info(
                        "Node flags: ENABLE-NMS={}, ENABLE-CALLING={}, ENABLE-BILLING={}, ENABLE-CALL-METRICS={}, ENABLE-CORE-METRICS={}",
                        Constants.NodeLevelProcess.ENABLE_NMS,
                        Constants.NodeLevelProcess.ENABLE_CALLING,
                        Constants.NodeLevelProcess.ENABLE_BILLING,
                        Constants.NodeLevelProcess.ENABLE_CALL_METRICS,
                        Constants.NodeLevelProcess.ENABLE_CORE_METRICS);
                // Returning here stops at the first match, so later sections repeating the same
                // NAME have no effect.
                return;

            } catch (Exception e) {
                // An exception while reading one section is logged at debug level only, and the
                // loop moves to the next index, so a broken section is treated like a non-matching
                // one.
                logger.debug("Could not read section [{}]: {}", nodeSection, e.getMessage());
            }
        }

        // Reached when no section matched; CURRENT_NODE_NAME and the flags keep their prior
        // values, which logAllConfigurations then prints.
        logger.warn("No matching node found for hostname: {}. Node-specific flags will remain at defaults.", Constants.hostName);

    }

}
