/*
 * Receives SNMP traps on a UDP or TCP address and turns them into service up/down records on
 * assets through the asset service. Startup runs in a fixed order: it groups trap rules by trap
 * OID, reads the listen address and thread count, then builds the SNMP stack and registers this
 * instance as the responder. processPdu sends v1 enterprise traps to the power and gate handlers,
 * which also run fs_cli commands. It matches v2/v3 traps against the stored rules or reads alert
 * fields from them. When neither path claims a trap, it falls back to parsing switch port up/down
 * events. The rule map is the only shared state: it is filled once at startup and afterwards only
 * read by the dispatcher threads.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableSNMP;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.AssetPortLocation;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.AssetPortLocationRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.NodeRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.SnmpRules;
import com.welrozo.telemetry.db.telemetry.main.repository.SnmpRulesRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.SNMPTrap;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.outage.service.OutageService;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * The bean is created only when the EnableSNMP condition matches; otherwise no listener is opened
 * and no traps are handled.
 */
@Service
@Conditional(EnableSNMP.class)
public class SNMPTrapReceiverService implements CommandResponder {
    private static final Logger logger = LogManager.getLogger(SNMPTrapReceiverService.class);

    @Autowired
    SCADAAssetService scadaAssetService;

    @Autowired
    NodeRepository nodeRepository;

    @Autowired
    OutageService outageService;

    @Autowired
    AssetPortLocationRepository assetPortLocationRepository;

    @Autowired
    SwitchTopologyProcess switchTopologyProcess;

    @Autowired
    SnmpRulesRepository snmpRulesRepository;

    @Autowired
    SCADAAssetRepository scadaAssetRepository;
    /**
     * Maps each trap OID to its rules, highest priority first. It is filled once by getRuleList
     * before the listener starts and only read afterwards by concurrent dispatcher threads.
     */
    private final ConcurrentMap<String, List<SnmpRules>> trapList = new ConcurrentHashMap<>();
    private MultiThreadedMessageDispatcher dispatcher;
    /**
     * Stays null if init fails before the Snmp object is built, which is why stopService checks it
     * before closing.
     */
    private Snmp snmp = null;
    private Address listenAddress;
    private ThreadPool threadPool;
    /**
     * Static defaults that the static readConfig overwrites; init reads both values when it builds
     * the listener and the thread pool.
     */
    private static String listenAddressURL = "";
    private static int threadCount = 10;

    /**
     * The order matters: rules must exist before the first trap can arrive, and readConfig must
     * run before run(), because init reads listenAddressURL and threadCount.
     */
    @PostConstruct
    public void startService() {
        logger.info("Enabling SNMP Trap Receiving");
        getRuleList();
        readConfig();

        run();
    }

    /**
     * Closes the SNMP session first so the transport stops taking packets, then stops the worker
     * pool. A failure in close is logged so that the pool is still stopped.
     */
    @PreDestroy
    private void stopService() {
        try {
            if (snmp != null) {
                snmp.close();
            }
        } catch (Exception ex) {
            logger.error("Error in stopService() {}", ex.getMessage(), ex);
        }
        if (threadPool != null) {
            threadPool.stop();
        }
    }

    /**
     * Groups rules by trap ID while keeping the repository's descending priority order inside each
     * group. Example: A(trap X, priority 5), C(Y, 4), B(X, 3) arrive as A, C, B and give X→[A, B]
     * and Y→[C], so processPdu tries A before B.
     */
    private void getRuleList() {
        HashMap<String, List<SnmpRules>> customTrapList = new HashMap<>();
        snmpRulesRepository.findAllByOrderByRulePriorityDesc().forEach(snmpRules -> {
            if (!customTrapList.containsKey(snmpRules.getTrapId())) {
                customTrapList.put(snmpRules.getTrapId(), new ArrayList<>());
            }
            customTrapList.get(snmpRules.getTrapId()).add(snmpRules);
        });

        // Each list is wrapped as unmodifiable, so handler threads that share the map cannot
        // change a rule list.
        for (Map.Entry<String, List<SnmpRules>> rule : customTrapList.entrySet()) {
            trapList.put(rule.getKey(), Collections.unmodifiableList(rule.getValue()));
        }
    }

    /**
     * Starts from the default "udp:<IP>/<port>" built from Constants, then lets the properties
     * file override it. A missing file keeps every default. A non-numeric thread count keeps the
     * earlier threadCount, but the address override that was read just before still applies.
     */
    private static void readConfig() {
        Properties prop = new Properties();
        InputStream input = null;
        listenAddressURL = String.format("udp:%s/%d", Constants.SNMP_TRAP_RECEIVE_IP, Constants.SNMP_TRAP_RECEIVE_PORT);

        try {
            final String configFile = "/etc/coraltelecom/callserver.manager.conf";
            input = new FileInputStream(configFile);

            prop.load(input);

            listenAddressURL = prop.getProperty("snmp.listenaddressurl", listenAddressURL);
            // The default of "10" applies only when the file loads but has no snmp.receiverthreads
            // key.
            threadCount = Integer.parseInt(prop.getProperty("snmp.receiverthreads", "10"));
        } catch (Exception ex) {
            logger.error(ex);
        } finally {
            try {
                if (null != input) {
                    input.close();
                }
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * init logs its own errors. If it failed before the Snmp object was built, addCommandResponder
     * throws on null; that is logged here and no responder is registered.
     */
    private void run() {
        try {
            init();
            snmp.addCommandResponder(this);
        } catch (Exception ex) {
            logger.error("Error in run {}", ex.getMessage(), ex);
        }
    }

    /**
     * Builds a worker pool of threadCount threads behind a multithreaded dispatcher, so traps are
     * handled in parallel on pool threads. It then chooses the transport from the parsed address,
     * sets up v3 security, registers the v1/v2c/v3 models and starts listening. Every exception is
     * logged and swallowed, so bean startup continues without a listener.
     */
    private void init() {
        try {
            threadPool = ThreadPool.create("Trap", threadCount);
            dispatcher = new MultiThreadedMessageDispatcher(threadPool, new MessageDispatcherImpl());
            logger.info("Starting to listen on {}", listenAddressURL);

            listenAddress = GenericAddress.parse(listenAddressURL);
            TransportMapping<?> transport;
            // An address whose text starts with "udp:" parses as a UdpAddress. Every other parsed
            // address is cast to TcpAddress.
            if (listenAddress instanceof UdpAddress) {
                transport = new DefaultUdpTransportMapping((UdpAddress) listenAddress);
            } else {
                transport = new DefaultTcpTransportMapping((TcpAddress) listenAddress);
            }
            // The USM is given the process-wide SecurityProtocols instance, so the AES-192,
            // AES-256 and 3DES privacy protocols added to that same instance just below are also
            // available to it.
            USM usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(),
                    new OctetString(MPv3.createLocalEngineID()), 0);

            SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES192());
            SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES256());
            SecurityProtocols.getInstance().addPrivacyProtocol(new Priv3DES());

            usm.setEngineDiscoveryEnabled(true);
            SecurityModels.getInstance().addSecurityModel(usm);

            // A dispatcher needs a processing model for each SNMP version it must decode, so all
            // three models are registered before listen().
            snmp = new Snmp(dispatcher, transport);
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv1());
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv2c());
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));

            String username = "snmpuser";
            String authPassPhrase = "<AUTH_PASSPHRASE>";
            String privacyPassPhrase = "<PRIVACY_PASSPHRASE>";

            // A single v3 user is registered, with MD5 authentication and AES-128 privacy. v3
            // traps must use this user name and matching keys for the USM to accept them.
            snmp.getUSM().addUser(new OctetString(username),
                    new UsmUser(new OctetString(username),
                            AuthMD5.ID,
                            new OctetString(authPassPhrase),
                            PrivAES128.ID,
                            new OctetString(privacyPassPhrase)));

            logger.info("SNMP Trap Receiver Starting");
            snmp.listen();

            logger.info("SNMP Trap Receiver Started");
        } catch (Exception ex) {
            logger.error("Error in init() {}", ex.getMessage(), ex);
        }
    }

    /**
     * Runs on dispatcher pool threads, possibly several at once, so it uses only local variables
     * and the read-only rule map. Port number, port status and stack ID start at -1, meaning "not
     * found"; the switch fallback acts only when all three end up at 0 or above. Any uncaught
     * exception is logged at the end and the trap is dropped.
     */
    @Override
    public void processPdu(CommandResponderEvent crEvent) {
        try {
            logger.info("Received Trap");
            int switchPortNumber = -1;
            int portStatus = -1;
            int stackId = -1;
            PDU pdu = crEvent.getPDU();
            String sourceAddress = crEvent.getPeerAddress() != null ? crEvent.getPeerAddress().toString() : "";
            if (!sourceAddress.isEmpty())
                sourceAddress = sourceAddress.split("/")[0];

            // Records whether the generic path claimed the trap. When it stays false, the
            // switch-port fallback below runs.
            Boolean trapOIDFound = false;
            // For v1 traps the flag is set after parseV1 even when parseV1 ignores the trap, so v1
            // traps never reach the switch fallback.
            if (pdu.getType() == PDU.V1TRAP) {
                PDUv1 pduV1 = (PDUv1) pdu;
                String agentAddress = pduV1.getAgentAddress().toString();
                String enterprise = pduV1.getEnterprise().toString();
                String timeStamp = String.valueOf(pduV1.getTimestamp());
                String genericTrap = String.valueOf(pduV1.getGenericTrap());
                String specificTrap = String.valueOf(pduV1.getSpecificTrap());
                String snmpVersion = String.valueOf(PDU.V1TRAP);
                // For v1 and v2c the security name holds the community string.
                String communityString = new String(crEvent.getSecurityName());
                logger.info("");
                logger.info("===== NEW SNMP 1 TRAP RECEIVED ====");
                logger.info("agentAddr {}", agentAddress);
                logger.info("enterprise {}", enterprise);
                logger.info("timeStamp {}", timeStamp);
                logger.info("genericTrap {}", genericTrap);
                logger.info("specificTrap {}", specificTrap);
                logger.info("snmpVersion {}", snmpVersion);
                logger.info("communityString {}", communityString);

                parseV1(agentAddress, genericTrap, specificTrap, pduV1);

                trapOIDFound = true;
            } else if (pdu.getType() == PDU.TRAP) {
                String errorStatus = String.valueOf(pdu.getErrorStatus());
                String errorIndex = String.valueOf(pdu.getErrorIndex());
                String requestID = String.valueOf(pdu.getRequestID());
                String snmpVersion = String.valueOf(PDU.TRAP);
                String communityString = new String(crEvent.getSecurityName());
                logger.info("");
                logger.info("===== NEW SNMP 2/3 TRAP RECEIVED ====");

                logger.info("errorStatus {}", errorStatus);
                logger.info("errorIndex {}", errorIndex);
                logger.info("requestID {}", requestID);
                logger.info("snmpVersion {}", snmpVersion);
                logger.info("communityString {}", communityString);

                // A trap without the snmpTrapOID varbind leaves the flag false and falls through
                // to the switch parsing.
                final Variable trapId = pdu.getVariable(SnmpConstants.snmpTrapOID);
                if (trapId != null) {
                    String trapIdValue = trapId.toString();
                    // For this one trap OID the asset is found by the alertDeviceId varbind rather
                    // than by the sender IP; the sender IP is used when that varbind is absent.
                    if (trapIdValue.equals("1.3.6.1.4.1.15939.3.0")) {
                        logger.info("Received Trap for Coral Telemetry");
                        sourceAddress = Optional.ofNullable(pdu.getVariable(Constants.alertDeviceId)).map(Variable::toString).orElse(sourceAddress);
                    }

                    logger.info("Trap : {} received from : {}", trapIdValue, sourceAddress);
                    Optional<SCADAAsset> trapReceivedForAsset = scadaAssetService.findByIPAddress(sourceAddress);

                    SnmpRules ruleApplied = null;
                    Boolean trapStatus = null;

                    if (trapReceivedForAsset.isPresent()) {
                        SCADAAsset asset = trapReceivedForAsset.get();
                        // Rules are tried in priority order, and the first rule whose status and
                        // service code both match is applied.
                        List<SnmpRules> rules = trapList.get(trapIdValue);
                        if (rules != null && !rules.isEmpty()) {
                            for (SnmpRules rule : rules) {
                                logger.info("Trap {} received from {} processing rules for {}", trapIdValue, sourceAddress, rule.getServiceCode());
                                // The reset stops one rule's status from leaking into the next
                                // rule. Because the loop breaks on a match, trapStatus still holds
                                // the applied rule's value afterwards.
                                trapStatus = null;

                                // Type "F" always means failure and "S" always means success. Type
                                // "C" is a success when the success varbind text contains
                                // successValue, ignoring case: with successValue "up", the varbind
                                // "LinkUp" becomes "linkup", which contains "up", so the status is
                                // true. Any other type, or a missing varbind, leaves the status
                                // null and skips the rule.
                                if (rule.getTrapIdType().equals("F")) {
                                    trapStatus = false;
                                } else if (rule.getTrapIdType().equals("S")) {
                                    trapStatus = true;
                                } else if (rule.getTrapIdType().equals("C")) {
                                    final Variable successOID = pdu.getVariable(new OID(rule.getSuccessVariable()));
                                    if (successOID != null) {
                                        trapStatus = successOID.toString().toLowerCase().contains(rule.getSuccessValue().toLowerCase());
                                    }
                                }

                                if (trapStatus != null) {
                                    // The service code is checked against the success or the
                                    // failure variable/value pair, matching the status just found.
                                    // A missing varbind counts as no match, so the next rule is
                                    // tried.
                                    Boolean serviceCodeMatch = false;
                                    if (Boolean.TRUE.equals(trapStatus)) {
                                        Variable serviceCodeVariable = pdu.getVariable(new OID(rule.getSuccessServiceCodeVariable()));
                                        if (serviceCodeVariable != null) {
                                            serviceCodeMatch = serviceCodeVariable.toString().toLowerCase().contains(rule.getSuccessServiceCodeValue().toLowerCase());
                                        }
                                    } else {
                                        Variable serviceCodeVariable = pdu.getVariable(new OID(rule.getFailureServiceCodeVariable()));
                                        if (serviceCodeVariable != null) {
                                            serviceCodeMatch = serviceCodeVariable.toString().toLowerCase().contains(rule.getFailureServiceCodeValue().toLowerCase());
                                        }
                                    }

                                    if (Boolean.TRUE.equals(serviceCodeMatch)) {
                                        ruleApplied = rule;
                                        break;
                                    }
                                } else {
                                    logger.info("Unable to identify service status for Trap {} received from {}", trapIdValue, sourceAddress);
                                }
                            }

                            if (ruleApplied != null) {
                                trapOIDFound = true;
                                // The detail text is taken from the success or the failure column
                                // of the applied rule, according to trapStatus.
                                ServiceStatus serviceStatus = new ServiceStatus(asset.getId(), asset.getNodeName(), asset.getIpAddress(), asset.getCategory(), ruleApplied.getServiceCode(),
                                        trapStatus, Boolean.TRUE.equals(trapStatus) ? ruleApplied.getStatusDetailSuccess() : ruleApplied.getStatusDetailFailure(),
                                        ruleApplied.getSeverity(), ruleApplied.getAlias(), ruleApplied.getSlot(),
                                        "", false, "");
                                scadaAssetService.updateServiceStatus(serviceStatus);
                            } else {
                                // When no rule matched, every varbind is logged and the flag stays
                                // false, so the switch-port fallback still runs for this trap.
                                for (VariableBinding parameter : pdu.getVariableBindings()) {
                                    logger.info("Unable to find service for tarp {} from {} ==> {} : {} ", trapIdValue, sourceAddress, parameter.getOid(), parameter.getVariable());
                                }
                            }
                        } else if (trapIdValue.startsWith("1.3.6.1.4.1.15939.3.")) {
                            logger.info("Alert {} received from {}", trapIdValue, sourceAddress);
                            String deviceId = Optional.ofNullable(pdu.getVariable(Constants.alertDeviceId)).map(Variable::toString).orElse("");
                            String alertService = Optional.ofNullable(pdu.getVariable(Constants.alertService)).map(Variable::toString).orElse("");
                            String alertCurrentValue = Optional.ofNullable(pdu.getVariable(Constants.alertCurrentValue)).map(Variable::toString).orElse("");
                            String alertThreshold = Optional.ofNullable(pdu.getVariable(Constants.alertThresholdValue)).map(Variable::toString).orElse("");
                            String alertStatus = Optional.ofNullable(pdu.getVariable(Constants.alertStatus)).map(Variable::toString).orElse("1");
                            String alertServiceNumber = Optional.ofNullable(pdu.getVariable(Constants.alertServiceNumber)).map(Variable::toString).orElse("");

                            // hasText needs at least one non-whitespace character. An empty
                            // service still marks the trap as handled, but nothing is recorded for
                            // it.
                            if (StringUtils.hasText(alertService)) {
                                logger.info("Alert {} received from {} ==> Device ID : {}, Service : {}, Current Value : {}, Threshold : {}, Status : {}",
                                        trapIdValue, sourceAddress, deviceId, alertService, alertCurrentValue, alertThreshold, alertStatus);

                                // Example: device "D1", service "cpu", value "91", threshold "90",
                                // status "1" gives "Alert, Device ID : D1, Service : cpu, Current
                                // Value : 91, Threshold : 90, Status : ALERT". Only status "0"
                                // prints OK.
                                final StringBuilder sb = new StringBuilder();
                                sb.append("Alert");
                                if (deviceId != null && !deviceId.isEmpty()) {
                                    sb.append(String.format(", Device ID : %s", deviceId));
                                }
                                if (alertService != null && !alertService.isEmpty()) {
                                    sb.append(String.format(", Service : %s", alertService));
                                }

                                if (alertServiceNumber != null && !alertServiceNumber.isEmpty()) {
                                    sb.append(String.format(", Service Number : %s", alertServiceNumber));
                                }

                                if (alertCurrentValue != null && !alertCurrentValue.isEmpty()) {
                                    sb.append(String.format(", Current Value : %s", alertCurrentValue));
                                }
                                if (alertThreshold != null && !alertThreshold.isEmpty()) {
                                    sb.append(String.format(", Threshold : %s", alertThreshold));
                                }
                                if (alertStatus != null && !alertStatus.isEmpty()) {
                                    sb.append(String.format(", Status : %s", alertStatus.equals("0") ? "OK" : "ALERT"));
                                }

                                final String message = sb.toString();

                                // Success means status "0", and the numeric status is also used as
                                // the severity. A non-numeric status makes parseInt throw; the
                                // outer catch logs it and no status is recorded.
                                ServiceStatus serviceStatus = new ServiceStatus(asset.getId(), asset.getNodeName(), asset.getIpAddress(), asset.getCategory(), alertService,
                                        alertStatus.equals("0"), message, Integer.parseInt(alertStatus), alertService,
                                        0, message, false, alertServiceNumber);
                                scadaAssetService.updateServiceStatus(serviceStatus);
                            } else {
                                logger.info("Alert Service is empty for Trap {} received from {}", trapIdValue, sourceAddress);
                            }
                            trapOIDFound = true;
                        } else {
                            // With no rules and an OID outside the alert prefix, the flag stays
                            // false, so the switch fallback handles the trap.
                            logger.info("Trap {} received from {} but no rules defined", trapIdValue, sourceAddress);
                        }
                    } else {
                        logger.info("Trap {} received from {}, but asset not found", trapIdValue, sourceAddress);
                    }
                }
            }

            if (Boolean.TRUE.equals(trapOIDFound)) {
                logger.info("Trap processed by Generic Algorithm");
            } else {

                // If the varbind at Constants.nivettiSwitch is present, the port comes from the
                // up-event or down-event varbind and the stack is 0. When both events are present,
                // the up event wins.
                final Variable nivettiCheck = pdu.getVariable(Constants.nivettiSwitch);
                if (nivettiCheck != null) {
                    logger.info("Packet received from Nivetti switch");
                    Variable upEvent = pdu.getVariable(Constants.nivettiEventUP);
                    Variable downEvent = pdu.getVariable(Constants.nivettiEventDown);
                    if (upEvent != null) {
                        portStatus = 1;
                        stackId = 0;
                        switchPortNumber = upEvent.toInt();
                    } else if (downEvent != null) {
                        portStatus = 0;
                        stackId = 0;
                        switchPortNumber = downEvent.toInt();
                    }
                } else {
                    logger.info("Packet received from Generic switch");
                    // Varbinds are read in order, and later ones overwrite earlier results. For
                    // example, an ifIndex that follows an ifDescr replaces the port and resets the
                    // stack to 0. A varbind that fails to parse is logged and skipped.
                    for (VariableBinding parameter : pdu.getVariableBindings()) {
                        String oid = parameter.getOid().toString();
                        String value = parameter.getVariable().toString().toLowerCase();
                        logger.info("Variable {} {}", oid, value);
                        try {
                            // ifDescr
                            if (oid.startsWith("1.3.6.1.2.1.2.2.1.2.")) {
                                // Example: "GigabitEthernet1/0/24" lowercases and strips to
                                // "1/0/24", three segments, giving port 24 on stack 1.
                                // "gigaethernet0/5" strips to "0/5", giving port 5 on stack 0. Any
                                // other segment count leaves both values unchanged.
                                if (value.startsWith("gigabitethernet") || value.startsWith("gigaethernet")) {
                                    value = value.replace("gigabitethernet", "");
                                    value = value.replace("gigaethernet", "");
                                    String segments[] = value.split("/");
                                    if (segments.length == 3) {
                                        logger.info("Packet received from Generic switch - This is a stacked switch");
                                        switchPortNumber = Integer.parseInt(segments[2]);
                                        stackId = Integer.parseInt(segments[0]);
                                    } else if (segments.length == 2) {
                                        logger.info("Packet received from Generic switch - This is a non stacked switch");
                                        switchPortNumber = Integer.parseInt(segments[1]);
                                        stackId = 0;
                                    }
                                }
                            // ifOperStatus
                            } else if (oid.startsWith("1.3.6.1.2.1.2.2.1.8.")) {
                                // Only 1 is treated as up below; any other value, such as 2 (down
                                // in IF-MIB), is handled as not up.
                                portStatus = Integer.parseInt(value);
                            // ifIndex
                            } else if (oid.startsWith("1.3.6.1.2.1.2.2.1.1.")) {
                                switchPortNumber = Integer.parseInt(value);
                                stackId = 0;
                            }
                        } catch (Exception ex) {
                            logger.error(ex.getMessage(), ex);
                        }
                    }
                }

                logger.info("Switch port number & port status found. Source IP : {}, Port Number : {}, Stack Id : {}, Status : {}", sourceAddress,
                        switchPortNumber, stackId, portStatus);

                // All three values must be found. For example, an ifIndex with no ifOperStatus
                // leaves the status at -1, and the trap is only logged.
                if (switchPortNumber > -1 && portStatus > -1 && stackId > -1) {
                    try {
                        List<SCADAAssetModel> scadaAssets = scadaAssetService.findBySwitchIPAndSwitchPortAndStackId(sourceAddress, switchPortNumber, stackId);

                        // An up event only refreshes the switch topology for the sender IP and
                        // writes no per-asset status. A down event marks every asset on that port
                        // as ICMP failed, with severity 3.
                        if (portStatus == 1) {
                            switchTopologyProcess.updateSwitchInfo(sourceAddress);
                        } else {
                            for (SCADAAssetModel scadaAsset : scadaAssets) {
                                ServiceStatus assetService = new ServiceStatus(scadaAsset.getId(), scadaAsset.getNodeName(),
                                        scadaAsset.getIpAddress(), scadaAsset.getCategory(), "ICMP",
                                        portStatus == 1, "", portStatus == 1 ? 0 : 3, "",
                                        0, "", false, "");
                                scadaAssetService.updateServiceStatus(assetService);
                            }
                        }

                        // The alternate location is checked only when no asset sits on the port.
                        // Here an up event writes an ICMP success with severity 0, unlike the
                        // direct-asset branch above.
                        if (scadaAssets.isEmpty()) {
                            logger.info("No Asset Found for Source IP : {}, Port Number : {}, Stack Id : {}, Status : {}. Looking for alternate location", sourceAddress,
                                    switchPortNumber, stackId, portStatus);
                            Optional<AssetPortLocation> enforcedLocation = assetPortLocationRepository.findBySwitchIPAndSwitchPortAndStackId(sourceAddress, switchPortNumber, stackId);
                            if (enforcedLocation.isPresent()) {
                                logger.info("Alternate location Found for Source IP : {}, Port Number : {}, Stack Id : {}, Status : {}, Alternate location : {}", sourceAddress,
                                        switchPortNumber, stackId, portStatus, enforcedLocation.get().getLocation());

                                Optional<SCADAAssetModel> scadaAssetNode = scadaAssetService.findByNodeId(enforcedLocation.get().getNodeId());
                                if (scadaAssetNode.isPresent()) {
                                    SCADAAssetModel scadaAsset = scadaAssetNode.get();
                                    ServiceStatus assetService = new ServiceStatus(scadaAsset.getId(), scadaAsset.getNodeName(),
                                            scadaAsset.getIpAddress(), scadaAsset.getCategory(), "ICMP",
                                            portStatus == 1, "", portStatus == 1 ? 0 : 3, "",
                                            0, "", false, "");
                                    scadaAssetService.updateServiceStatus(assetService);
                                }

                            } else {
                                logger.info("No Alternate location Found for Source IP : {}, Port Number : {}, Stack Id : {}, Status : {}", sourceAddress,
                                        switchPortNumber, stackId, portStatus);
                            }
                        }
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                    }

                } else {
                    logger.info("Unable To Catch Trap");
                }
            }
        } catch (Exception ex) {
            logger.error("Error in processPdu() {}", ex.getMessage(), ex);
        }
    }

    /**
     * Handles only generic trap 6 (enterprise-specific). Each varbind's OID and lowercased value
     * go into an SNMPTrap, and specific trap 1 is sent to the power handler, 2 to the gate
     * handler. A non-numeric specificTrap makes parseInt throw, which processPdu's catch logs.
     */
    private void parseV1(String agentAddress, String genericTrap, String specificTrap, PDU pdu) {
        logger.info("Parsing SNMP V1 Trap - {} {}, {}, {}", agentAddress, genericTrap, specificTrap, pdu);
        if (genericTrap.equals("6")) {
            logger.info("SNMP V1 Enterprise Specific Trap Received - Specific Trap: {}", specificTrap);
            SNMPTrap snmpTrap = new SNMPTrap();
            snmpTrap.setSpecificTrap(Integer.parseInt(specificTrap));
            for (VariableBinding parameter : pdu.getVariableBindings()) {
                String oid = parameter.getOid().toString();
                String value = parameter.getVariable().toString().toLowerCase();
                logger.info("Variable {} {}", oid, value);
                snmpTrap.setValue(oid, value);
            }
            if (snmpTrap.getSpecificTrap() == 1) {
                logger.info("Processing Power Status Trap: {}", snmpTrap);
                updatePowerStatus(snmpTrap);
            } else if (snmpTrap.getSpecificTrap() == 2) {
                logger.info("Processing Gate Status Trap: {}", snmpTrap);
                updateGateStatus(snmpTrap);
            } else {
                logger.info("Unknown Specific Trap Received: {} from {} but not processed", specificTrap, agentAddress);
            }
        } else {
            logger.info("SNMP V1 Standard Trap Received - Generic Trap: {} from {} but not processed", genericTrap, agentAddress);
        }
    }

    /**
     * Updates the first asset that has the trap's extension number. A "CLOSED" status, ignoring
     * case, is a success with severity 0; anything else is severity 3. A presence command is then
     * sent: "off" when closed, "on" otherwise. When closed, a call to the remote party that plays
     * the announcement file is also started. Each fs_cli command runs only if its arguments pass
     * isCommandArgument.
     */
    private void updateGateStatus(SNMPTrap snmpTrap) {
        logger.info("Processing Gate Status Trap for Extension Number: {}", snmpTrap.getExtensionNumber());
        String nodeStatus = snmpTrap.getNodeStatusName();
        List<SCADAAsset> assets = scadaAssetRepository.findByExtensionNumber(snmpTrap.getExtensionNumber());
        if (assets.isEmpty()) {
            logger.info("No SCADA Asset found for Extension Number: {}", snmpTrap.getExtensionNumber());
        } else {
            SCADAAsset asset = assets.get(0);
            logger.info("Found {} SCADA Asset for Extension Number: {}", asset, snmpTrap.getExtensionNumber());
            Boolean serviceStatusValue = nodeStatus.equalsIgnoreCase("CLOSED");
            ServiceStatus serviceStatus = new ServiceStatus(asset.getId(), asset.getNodeName(),
                    asset.getIpAddress(), asset.getCategory(), "GATE",
                    serviceStatusValue, String.format("Extension Gate Status: %s", nodeStatus), Boolean.TRUE.equals(serviceStatusValue) ? 0 : 3, "GATE",
                    0, String.format("Extension Gate Status: %s", nodeStatus), false, "");
            scadaAssetService.updateServiceStatus(serviceStatus);

            String extensionNumber = String.valueOf(snmpTrap.getExtensionNumber());
            // The status record above is written even when this check fails; only the fs_cli
            // commands are skipped.
            if (!isCommandArgument(extensionNumber)) {
                logger.warn("Extension Number {} cannot be used in fs_cli command", extensionNumber);
                return;
            }

            String fsCliCommand = String.format("presence in hostname@%s unknown GateStatus %s %s", Constants.IMS_V2_IP, snmpTrap.getNodeStatusName().equalsIgnoreCase("CLOSED") ? "off" : "on", snmpTrap.getExtensionNumber());
            executeFsCliCommand(fsCliCommand);

            if (snmpTrap.getNodeStatusName().equalsIgnoreCase("CLOSED")) {
                String remoteParty = String.valueOf(snmpTrap.getRemoteParty());
                if (isCommandArgument(remoteParty)) {
                    fsCliCommand = String.format("originate {origination_caller_id_number=%s,origination_caller_id_name=%s}user/%s &playback(%s)",
                            snmpTrap.getExtensionNumber(), snmpTrap.getExtensionNumber(), snmpTrap.getRemoteParty(), Constants.GATE_ANNOUNCEMENT_FILE);
                    executeFsCliCommand(fsCliCommand);
                } else {
                    logger.warn("Remote Party {} cannot be used in fs_cli command", remoteParty);
                }
            }
        }
    }

    /**
     * Splits the status name on ':'. For example, "not charging: 45%" gives the status "not
     * charging" and the level 45. A percent that does not parse leaves the level at 0, and an
     * empty name gives the status "". The PS record succeeds only on an exact, case-sensitive
     * "charging".
     */
    private void updatePowerStatus(SNMPTrap snmpTrap) {
        logger.info("Processing Power Status Trap for Extension Number: {}", snmpTrap.getExtensionNumber());
        String nodeStatus[] = snmpTrap.getNodeStatusName().split(":");
        String chargeStatus = nodeStatus.length >= 1 ? nodeStatus[0].trim() : "";
        String chargePercent = nodeStatus.length >= 2 ? nodeStatus[1].trim() : "";
        Integer chargeLevel = 0;
        logger.info("Charge Status: {}, Charge Percent: {}", chargeStatus, chargePercent);
        if (StringUtils.hasLength(chargePercent)) {
            chargePercent = chargePercent.trim().replace("%", "").trim();
            logger.info("Parsed Charge Percent: {}", chargePercent);
            try {
                chargeLevel = Integer.parseInt(chargePercent);
            } catch (Exception e) {
                logger.error("Error parsing charge level from {}: {}", chargePercent, e.getMessage());
            }
        }

        List<SCADAAsset> assets = scadaAssetRepository.findByExtensionNumber(snmpTrap.getExtensionNumber());
        if (assets.isEmpty()) {
            logger.info("No SCADA Asset found for Extension Number: {}", snmpTrap.getExtensionNumber());
        } else {
            SCADAAsset asset = assets.get(0);
            logger.info("Found {} SCADA Asset for Extension Number: {}", asset, snmpTrap.getExtensionNumber());
            Boolean serviceStatusValue = chargeStatus.equals("charging");
            ServiceStatus serviceStatus = new ServiceStatus(asset.getId(), asset.getNodeName(),
                    asset.getIpAddress(), asset.getCategory(), "PS",
                    serviceStatusValue, String.format("Extension Battery Status: %s, Charge Level: %d%%", chargeStatus, chargeLevel), Boolean.TRUE.equals(serviceStatusValue) ? 0 : 3, "PS",
                    0, String.format("Extension Battery Status: %s, Charge Level: %d%%", chargeStatus, chargeLevel), false, "");
            scadaAssetService.updateServiceStatus(serviceStatus);

            // The BATTERY record is written only when the asset is not charging. It is a success
            // above 50%, so a level of 45 gives failure with severity 3.
            if (chargeStatus.equalsIgnoreCase("not charging")) {
                serviceStatusValue = chargeLevel > 50;
                serviceStatus = new ServiceStatus(asset.getId(), asset.getNodeName(),
                        asset.getIpAddress(), asset.getCategory(), "BATTERY",
                        serviceStatusValue, String.format("Extension Battery Status: %s, Charge Level: %d%%", chargeStatus, chargeLevel), Boolean.TRUE.equals(serviceStatusValue) ? 0 : 3, "BATTERY",
                        0, String.format("Extension Battery Status: %s, Charge Level: %d%%", chargeStatus, chargeLevel), false, "");
                scadaAssetService.updateServiceStatus(serviceStatus);
            }

            // "not charging: 45%" becomes "NOT-CHARGING:-45%". The ':', '-' and '%' characters are
            // not in isCommandArgument's rejected set, so it passes.
            String powerStatus = snmpTrap.getNodeStatusName().toUpperCase().replace(" ", "-");
            String extensionNumber = String.valueOf(snmpTrap.getExtensionNumber());
            if (!isCommandArgument(powerStatus) || !isCommandArgument(extensionNumber)) {
                logger.warn("Power Status {} or Extension Number {} cannot be used in fs_cli command", powerStatus, extensionNumber);
                return;
            }

            String fsCliCommand = String.format("presence in hostname@%s unknown PowerStatus %s %s", Constants.IMS_V2_IP, powerStatus, snmpTrap.getExtensionNumber());
            executeFsCliCommand(fsCliCommand);
        }
    }

    /**
     * Returns true only for non-empty strings that contain no whitespace, no ISO control
     * characters and none of the listed brackets, quotes or shell punctuation. For example, "1001"
     * passes, while "10 01" and "a;b" fail.
     */
    private static boolean isCommandArgument(String value) {
        return value != null && !value.isEmpty()
                && value.chars().noneMatch(c -> Character.isWhitespace(c) || Character.isISOControl(c) || "{}()[]<>,&|;'\"\\^".indexOf(c) >= 0);
    }

    /**
     * Executes a fs_cli command and returns the output.
     *
     * @param command The fs_cli command to execute (without the "fs_cli" prefix).
     * @return The output of the command as a string, or null if execution fails.
     */
    public String executeFsCliCommand(String command) {
        // A null or blank command returns null without starting a process.
        if (command == null || command.trim().isEmpty()) {
            logger.warn("fs_cli command is null or empty");
            return null;
        }

        logger.info("Executing fs_cli command: {}", command);

        // Passing an argument array to ProcessBuilder starts fs_cli directly, with "bgapi
        // <command>" as one argument. No shell splits or expands the text.
        try {
            // Build the full command: fs_cli -x "bgapi command"
            String[] fsCliCommand = {"fs_cli", "-x", "bgapi " + command};

            // Execute the command
            ProcessBuilder processBuilder = new ProcessBuilder(fsCliCommand);
            // Merging stderr into stdout means a single reader collects all of the output,
            // including the error text logged on failure.
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();

            // Wait for the process to complete
            boolean finished = process.waitFor(10, TimeUnit.SECONDS);
            // A process still running after 10 seconds is killed and null is returned, so a
            // dispatcher thread is never held longer than that.
            if (!finished) {
                process.destroyForcibly();
                logger.error("fs_cli command timed out after 10 seconds: {}", command);
                return null;
            }

            // Read the command output
            StringBuilder output = new StringBuilder();
            // Output is read only after the process has exited, then joined with newlines and
            // trimmed.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append("\n");
                }
            }

            int exitCode = process.exitValue();
            String result = output.toString().trim();

            // Output is returned only for exit code 0; any non-zero code logs the output and
            // returns null.
            if (exitCode == 0) {
                logger.info("fs_cli command executed successfully: {}", command);
                logger.debug("fs_cli output: {}", result);
                return result;
            } else {
                logger.error("fs_cli command failed with exit code {}: {}", exitCode, command);
                logger.error("fs_cli error output: {}", result);
                return null;
            }

        } catch (InterruptedException e) {
            // The interrupt flag is restored so that the calling pool thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
            logger.error("fs_cli command interrupted: {} - {}", command, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            logger.error("Error executing fs_cli command: {} - {}", command, e.getMessage(), e);
            return null;
        }
    }
}
