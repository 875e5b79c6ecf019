/*
 * Builds SNMP v2c traps and, for one path, posts the same event as JSON over HTTP. The constructor
 * opens a single UDP transport and Snmp session that every send method reuses, then fills two OID
 * lookup tables from JSON resources. sendTrap fills null fields of the model with defaults,
 * serializes it, optionally posts it, and then, when SCADA messaging is enabled, sends one trap
 * per configured SCADA server, adding slot and service OIDs from the tables for icc3 and icc4
 * categories. sendExtensionUpdate sends a differently shaped trap to the same servers, and
 * sendTrapToTelemetry sends one trap to a single agent target.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.ExtensionModel;
import com.welrozo.telemetry.model.IccSlotResponseModel;
import com.welrozo.telemetry.model.MonitorServiceJsonModel;
import com.welrozo.telemetry.model.SCADATrapModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SnmpService {
    /**
     * Created once in the constructor and shared by every send through the snmp session below.
     */
    private TransportMapping<UdpAddress> transport;
    private Snmp snmp;
    private static final Logger logger = LogManager.getLogger(SnmpService.class);
    /**
     * Maps slot id to slot OID; Hashtable rejects null keys and values, so a loaded entry missing
     * either throws NullPointerException during construction.
     */
    private final Hashtable<Integer, String> slotOidTable = new Hashtable<>();
    /**
     * Keys are stored lowercased so that service lookups ignore case.
     */
    private final Hashtable<String, String> serviceOidTable = new Hashtable<>();

    /**
     * An IOException from binding or listening fails construction, so the bean is never created
     * without a working transport.
     */
    public SnmpService() throws IOException {
        // With a source IP configured, the transport binds to the "ip/port" address built here;
        // otherwise it takes any local address and port.
        if (StringUtils.hasText(Constants.SNMP_TRAP_SEND_SOURCE_IP)) {
            transport = new DefaultUdpTransportMapping(
                    new UdpAddress(String.format("%s/%d", Constants.SNMP_TRAP_SEND_SOURCE_IP, Constants.SNMP_TRAP_SEND_SOURCE_PORT))
            );
        } else {
            transport = new DefaultUdpTransportMapping();
        }

        snmp = new Snmp(transport);
        // Listening starts before the tables load, so the session is ready once construction
        // returns.
        transport.listen();

        // The tables are filled only here and are never reloaded afterwards.
        loadSlotAndServiceData();
    }

    private void loadSlotAndServiceData() {
        String slotPath = "default-data/icc-slot.json";
        String servicePath = "default-data/service.json";

        logger.info(" Loading icc-slot details from {}", slotPath);
        logger.info(" Loading service details from {}", servicePath);

        // The anonymous TypeReference takes its element type from the assignment target, so each
        // list is read with the right model class.
        List<IccSlotResponseModel> iccSlotList = JsonUtils.readListFromJson(slotPath, new TypeReference<>() {
        });
        List<MonitorServiceJsonModel> serviceList = JsonUtils.readListFromJson(servicePath, new TypeReference<>() {
        });

        // An empty list only logs a warning; lookups then return null and sendTrap leaves out the
        // matching varbind.
        if (iccSlotList.isEmpty()) {
            logger.warn("\u26a0\ufe0f No icc-slot details loaded from {}", slotPath);
        } else {
            iccSlotList.forEach(s -> slotOidTable.put(s.getSlotId(), s.getSlotOid()));
            logger.info("\u2705 Loaded icc-slot details from {}", slotPath);
        }

        if (serviceList.isEmpty()) {
            logger.warn("\u26a0\ufe0f No service details loaded from {}", servicePath);
        } else {
            // Lowercasing here pairs with the lowercasing in getServiceOid and sendTrap; a null
            // service id throws here.
            serviceList.forEach(s -> serviceOidTable.put(s.getServiceId().toLowerCase(), s.getServiceOid()));
            logger.info("\u2705 Loaded service details from {}", servicePath);
        }
    }

    /**
     * Returns null for an unknown slot; a null argument throws, because Hashtable.get does not
     * accept null keys.
     */
    public String getSlotOid(Integer slot) {
        return slotOidTable.get(slot);
    }

    public String getServiceOid(String name) {
        return serviceOidTable.get(name.toLowerCase());
    }


    /**
     * Synchronized, so concurrent callers send traps one at a time; it also writes defaults back
     * into the caller's model object.
     */
    public synchronized void sendTrap(SCADATrapModel data, String category) {
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonData = "";
        // Defaults keep the JSON and the OctetString and Integer32 varbinds free of nulls, with -1
        // marking a missing slot or stack id.
        if (data.getDeviceMessage() == null) {
            data.setDeviceMessage("");
        }
        if (data.getServiceCode() == null) {
            data.setServiceCode("");
        }
        if (data.getOid() == null || data.getOid().isEmpty()) {
            data.setOid(".1.3.6.1.4.1.15939.9999");
        }
        if (data.getSlotId() == null) {
            data.setSlotId(-1);
        }
        if (data.getSlotName() == null) {
            data.setSlotName("");
        }
        if (data.getStackId() == null) {
            data.setStackId(-1);
        }
        // If serialization fails, jsonData stays "", and that empty string is still posted and
        // logged.
        try {
            jsonData = objectMapper.writeValueAsString(data);
        } catch (JsonProcessingException jsonException) {
            logger.error("Unable to convert data to JSON", jsonException);
        }

        logger.info("Send update local WSS server");
        // The HTTP post runs before, and independently of, the ENABLE_SCADA_MESSAGE check; both
        // log lines print even when no URL is set.
        if (StringUtils.hasText(Constants.SNMP_EVENT_SEND_URL)) {
            this.sendPost(jsonData);
        }
        logger.info("Update sent to local WSS server");

        if (Constants.ENABLE_SCADA_MESSAGE) {
            logger.info("Sending SNMP Trap");
            try {
                String slotOid = "";
                String serviceOid = "";

                // Only icc3 and icc4 look up OIDs; for example category "ICC4" with slotName "
                // Fire " queries key "fire". For other categories both stay "" and are sent as
                // empty strings.
                if (StringUtils.hasText(category) && (
                        category.equalsIgnoreCase("icc4") || category.equalsIgnoreCase("icc3")
                )) {
                    slotOid = slotOidTable.get(data.getSlotId());
                    serviceOid = serviceOidTable.get(data.getSlotName().trim().toLowerCase());

                    logger.info("\ud83d\udd0d Mapped slotId={} \u2192 slotOid={}, slotName={} \u2192 serviceOid={}",
                            data.getSlotId(), slotOid, data.getSlotName(), serviceOid);
                }

                // Each non-blank server gets its own target, and a failure for one server is
                // logged without stopping the loop.
                for (String scadaServer : Constants.getScadaServers()) {
                    if (!scadaServer.trim().isEmpty()) {
                        try {
                            CommunityTarget cTarget = new CommunityTarget();
                            cTarget.setCommunity(new OctetString(Constants.COMMUNITY));
                            cTarget.setVersion(SnmpConstants.version2c);
                            // snmp4j's UdpAddress expects "host/port" text.
                            cTarget.setAddress(new UdpAddress(scadaServer + "/" + Constants.SCADA_PORT));
                            cTarget.setRetries(2);
                            cTarget.setTimeout(5 * 1000);

                            PDU pdu = new PDU();
                            String trapOID = data.getOid();

                            // From version 2 on, the trap OID is fixed and varbinds sit under the
                            // .5 prefix; before that the model's OID is both trap OID and prefix,
                            // so the default OID puts node id at .1.3.6.1.4.1.15939.9999.1000.1.
                            if (Constants.TELEMETRY_VERSION >= 2) {
                                trapOID = ".1.3.6.1.4.1.15939.5";
                                pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(".1.3.6.1.4.1.15939.4.7")));
                            } else {
                                pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOID)));
                            }

                            // sysUpTime carries the current date as text here, unlike the
                            // TimeTicks value in sendTrapToTelemetry.
                            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new OctetString(new Date().toString())));
                            // A malformed IP or a null node id throws, and the per-server catch
                            // logs it for this server only.
                            pdu.add(new VariableBinding(SnmpConstants.snmpTrapAddress, new IpAddress(data.getIpAddress())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.1"), new Integer32(data.getNodeId().intValue())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.2"), new OctetString(data.getNodeName())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.3"), new Integer32(data.getSeverity())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.4"), new OctetString(data.getStatus())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.5"), new OctetString(data.getStatusDetails())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.6"), new Integer32(data.getSlotId())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.7"), new OctetString(data.getSlotName())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.8"), new Integer32(data.getStackId())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.9"), new OctetString(data.getDeviceMessage())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.10"), new OctetString(data.getOid())));
                            pdu.add(new VariableBinding(new OID(trapOID + ".1000.11"), new OctetString(data.getServiceCode())));

                            // A failed lookup drops the varbind and becomes "" so the log suffix
                            // below still reads cleanly.
                            if (slotOid != null)
                                pdu.add(new VariableBinding(new OID(trapOID + ".1000.12"), new OctetString(slotOid)));
                             else
                                slotOid = "";

                            if (serviceOid != null)
                                pdu.add(new VariableBinding(new OID(trapOID + ".1000.13"), new OctetString(serviceOid)));
                             else
                                serviceOid = "";

                            // jsonData is appended on every server pass, so with two servers the
                            // second log line carries the slot and service suffix twice.
                            jsonData += " slotOid: " + slotOid + ", serviceOid: " + serviceOid;
                            pdu.setType(PDU.TRAP);
                            // The session and transport are the shared ones opened in the
                            // constructor.
                            snmp.send(pdu, cTarget);

                            logger.info("Trap send to finished {} : trap details {}", scadaServer, jsonData);
                        } catch (Exception e) {
                            logger.error("Unable to send to trap to {} : trap details {}", scadaServer, jsonData, e);
                        }
                    }
                }
            } catch (Exception e) {
                // Reached for exceptions raised outside the per-server try, such as those from the
                // OID lookups or from reading the server list.
                logger.error("Unable to open send socket using IP {} and port {}  {}",
                        Constants.SNMP_TRAP_SEND_SOURCE_IP, Constants.SNMP_TRAP_SEND_SOURCE_PORT, e);
            }
        } else {
            logger.info("Skipped Sending SNMP Trap");
        }
    }

    /**
     * Sends one trap to the single configured agent target with a 1500 ms timeout; every
     * exception, including a null epoch being unboxed, is logged and not rethrown.
     */
    public void sendTrapToTelemetry(Long epoch, OID trapOID, String label, String ipAddress, String value, String threshold, int status, String serviceNumber) {
        try {
            CommunityTarget target = new CommunityTarget();

            target.setCommunity(new OctetString(Constants.COMMUNITY));
            target.setVersion(SnmpConstants.version2c);
            target.setAddress(new UdpAddress(Constants.SNMP_AGENT_TARGET_IP + "/" + Constants.SNMP_AGENT_TARGET_PORT));
            target.setRetries(2);
            target.setTimeout(1500);

            PDU pdu = new PDU();
            pdu.setType(PDU.TRAP);

            // Unlike sendTrap, uptime is sent as TimeTicks built from the epoch argument.
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(epoch)));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOID));
            // Varbind OIDs come from Constants rather than from a prefix built at run time.
            pdu.add(new VariableBinding(new OID(Constants.alertDeviceId), new OctetString(ipAddress)));
            pdu.add(new VariableBinding(new OID(Constants.alertService), new OctetString(label)));
            pdu.add(new VariableBinding(new OID(Constants.alertCurrentValue), new OctetString(value)));
            pdu.add(new VariableBinding(new OID(Constants.alertThresholdValue), new OctetString(threshold)));
            pdu.add(new VariableBinding(new OID(Constants.alertStatus), new Integer32(status)));
            pdu.add(new VariableBinding(new OID(Constants.alertServiceNumber), new OctetString(serviceNumber)));

            snmp.send(pdu, target);
            logger.info("SNMP trap sent to {}:{}", Constants.SNMP_AGENT_TARGET_IP, Constants.SNMP_AGENT_TARGET_PORT);
        } catch (Exception e) {
            logger.error("Error sending SNMP trap: {}", e.getMessage(), e);
        }
    }

    /**
     * Posts the JSON string to the event URL and logs the response body; errors are logged and
     * never reach the caller.
     */
    public void sendPost(String data) {
        try {
            logger.info("Sending snmp-events to external websocket server: {} Data : {}", Constants.SNMP_EVENT_SEND_URL, data);
            HttpPost post = new HttpPost(Constants.SNMP_EVENT_SEND_URL);
            // Building the request sits in the outer try, so a malformed URL is caught there.
            StringEntity requestEntity = new StringEntity(data, ContentType.APPLICATION_JSON);
            post.setEntity(requestEntity);

            // A new client is made for each call, and try-with-resources closes both the response
            // and the client.
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post);) {
                String responseData = EntityUtils.toString(response.getEntity());
                logger.info(responseData);
            } catch (Exception ex) {
                logger.error("Error while sending data to websocket server {}", ex.getMessage(), ex);
            }

        } catch (Exception ex) {
            logger.error("Error in sendPost()  {}", ex.getMessage(), ex);
        }
    }

    /**
     * Sends through the shared session, as sendTrap does: a second transport bound to the same
     * configured source address could not be opened while the shared one listens on it.
     */
    public void sendExtensionUpdate(ExtensionModel data) {
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonData = "";
        try {
            // On failure jsonData stays "", which here only affects the log lines, as nothing is
            // posted.
            jsonData = objectMapper.writeValueAsString(data);
        } catch (JsonProcessingException jsonException) {
            logger.error("Unable to convert data to JSON", jsonException);
        }
        // Same server loop as sendTrap: a blank entry is skipped and a failure for one server does
        // not stop the others.
        for (String scadaServer : Constants.getScadaServers()) {
            if (!scadaServer.trim().isEmpty()) {
                try {
                    logger.info("Extension Trap send to start {} : trap details {}", scadaServer, jsonData);
                    CommunityTarget cTarget = new CommunityTarget();
                    cTarget.setCommunity(new OctetString(Constants.COMMUNITY));
                    cTarget.setVersion(SnmpConstants.version2c);
                    cTarget.setAddress(new UdpAddress(scadaServer + "/" + Constants.SCADA_PORT));
                    cTarget.setRetries(2);
                    cTarget.setTimeout(5 * 1000);
                    PDU pdu = new PDU();
                    pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new OctetString(new Date().toString())));
                    // Fixed trap OID, with varbinds under the .5.2000 prefix and no version check,
                    // unlike sendTrap.
                    pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(".1.3.6.1.4.1.15939.4.8")));
                    pdu.add(new VariableBinding(SnmpConstants.snmpTrapAddress, new IpAddress(data.getIpAddress())));
                    pdu.add(new VariableBinding(new OID(".1.3.6.1.4.1.15939.5" + ".2000.1"), new OctetString(data.getNumber())));
                    pdu.add(new VariableBinding(new OID(".1.3.6.1.4.1.15939.5" + ".2000.2"), new OctetString(data.getName())));
                    // The PDU keeps insertion order, so location (.2000.4) is sent before call
                    // status (.2000.3).
                    pdu.add(new VariableBinding(new OID(".1.3.6.1.4.1.15939.5" + ".2000.4"), new OctetString(data.getLocation())));
                    pdu.add(new VariableBinding(new OID(".1.3.6.1.4.1.15939.5" + ".2000.3"), new OctetString(data.getCallStatus())));
                    pdu.setType(PDU.TRAP);
                    snmp.send(pdu, cTarget);
                    logger.info("Trap send to finished {} : trap details {}", scadaServer, jsonData);
                } catch (Exception e) {
                    logger.error("Unable to send to trap to {} : trap details {}", scadaServer, jsonData, e);
                }
            }
        }
    }
}
