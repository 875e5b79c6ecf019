package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.test.util.ReflectionTestUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;
import com.welrozo.telemetry.background.MediaGatewayHealthProcess;
import com.welrozo.telemetry.background.SNMPTrapReceiverService;
import com.welrozo.telemetry.background.SwitchTopologyProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;

/**
 * The network monitoring processes against the started program, its databases and the
 * stand-ins: SNMP traps in, ICMP checks, subnet discovery, port/HTTP checks, media-gateway cards,
 * switch topology, OpenNMS outages and SNMP alerts to SCADA, and host health over SNMP.
 * Each test makes its own rows under the prefix "mt12-" and unique loopback addresses 127.x.y.n;
 * the machine's SNMP agent answers on 127.0.0.1 only, so the switch / health host is 127.0.0.1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MonitoringTest extends RunningProgram {

    private static final String DB = "jdbc:postgresql://127.0.0.1:5432/telemetry";
    private static final Random RANDOM = new Random();
    private static final String ID = Integer.toHexString(0x100000 + RANDOM.nextInt(0xEFFFFF));
    private static final String NET = "127." + (100 + RANDOM.nextInt(100)) + "." + RANDOM.nextInt(256) + ".";
    private static final String HOST = "127.0.0.1";
    private static final Path STUBS_DIR = Paths.get("/tmp/telemetry-stubs");
    private static final Path FDB = STUBS_DIR.resolve("fdb");
    private static final List<String> FDB_LINES = new ArrayList<>();
    private static final List<AutoCloseable> OPENED = new ArrayList<>();
    private static long hostId;
    private static Process gateway;

    @BeforeAll
    static void prepare() throws Exception {
        deleteOwnRows();
        // This machine as an L2 switch and health host (its snmpd serves both), and the rules the
        // system-health monitor checks it against once a widget has named it.
        hostId = asset("host", HOST, "L2", null, null, null);
        sql("insert into system_health_rule (code, attributes, categorycode, minvalue, maxvalue, servicecode, severity) values (?, 'Load 1', 'L2', '0', '1000000', ?, 2)",
                "mt12-load-" + ID, "MTH1" + ID);
        sql("insert into system_health_rule (code, attributes, categorycode, minvalue, maxvalue, servicecode, severity) values (?, 'Total RAM', 'L2', '0', '0.001', ?, 2)",
                "mt12-ram-" + ID, "MTH2" + ID);
        // Discovery runs every [NMS] DISCOVERY-DURATION minutes; its subnet is given early.
        sql("insert into discoversubnet (ip, subnet, location, iptype) values (?, 30, ?, 'IPV4')", NET + "64", "mt12-disc-" + ID);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        for (AutoCloseable closeable : OPENED) {
            closeable.close();
        }
        if (gateway != null) {
            gateway.destroy();
        }
        if (!FDB_LINES.isEmpty()) {
            List<String> kept = Files.readAllLines(FDB).stream().filter(line -> !FDB_LINES.contains(line)).collect(Collectors.toList());
            Files.write(FDB, kept);
        }
        deleteOwnRows();
    }

    @Test
    @Order(1)
    void healthWidgetsReadTheHostOverSnmp() throws Exception {
        sql("insert into coralnms.widget (code, name, category, threshold_lower, threshold_upper) values (?, 'mt12 health', 'L2', '20', '80')", "mt12-w-" + ID);
        String widget = SpringHelper.getBean(WidgetListRepository.class).findByBaseCode("asset_" + hostId + "_mt12-w-" + ID)
                .orElseThrow().getCode();
        sql("insert into system_health_rule (code, minvalue, maxvalue) values (?, '10', '90')", widget);

        assertTrue(value(health("ram", widget), "Total RAM") > 0);
        assertTrue(value(health("ram", widget), "Available RAM") > 0);
        assertTrue(value(health("hdd", widget), "Total disk") > 0);
        assertTrue(value(health("cpuLoad", widget), "Load 1") >= 0);
        assertNotNull(value(health("swapMemory", widget), "Total Swap Size"));
        // The process list is the host's walk, once: a second call does not repeat the first.
        health("listProcess", widget);
        JsonNode processes = health("listProcess", widget).get("series").get(0).get("values");
        int snmpd = 0;
        for (JsonNode process : processes) {
            snmpd += process.asText().equals("snmpd") ? 1 : 0;
        }
        assertEquals(1, snmpd, processes.toString());
    }

    @Test
    @Order(2)
    void unknownWidgetIsReported() throws Exception {
        JsonNode answer = json(cluster("GET", "/api/v2/healthCheck/cpuLoad/mt12-none-" + ID, null));
        assertEquals(-2, answer.get("status").asInt());
        assertTrue(answer.get("message").asText().contains("Widget not found"));
    }

    @Test
    @Order(3)
    void trapMatchingAnSnmpRuleChangesTheAssetStatus() throws Exception {
        String ip = NET + 3;
        long asset = asset("trap", ip, "mt12-trap", null, null, null);
        String trap = "1.3.6.1.4.1.15939.77." + (1 + RANDOM.nextInt(100000));
        sql("insert into snmp_rules (id, rule_priority, service_code, trap_id, trap_id_type, success_variable, success_value, success_service_variable, success_service_value, failure_service_variable, failure_service_value, severity, slot, alias, statusdetailsuccess, statusdetailfailure) "
                + "values (?, '1', ?, ?, 'C', ?, 'up', ?, 'link', ?, 'link', 2, 0, ?, 'link up', 'link down')",
                "mt12-rule-" + ID, "MTR" + ID, trap, trap + ".1", trap + ".2", trap + ".2", "mt12 link");
        // A rule of lower priority that matches the same trap is not applied.
        sql("insert into snmp_rules (id, rule_priority, service_code, trap_id, trap_id_type, success_variable, success_value, success_service_variable, success_service_value, failure_service_variable, failure_service_value, severity, slot, alias, statusdetailsuccess, statusdetailfailure) "
                + "values (?, '0', ?, ?, 'C', ?, 'up', ?, 'link', ?, 'link', 2, 0, 'mt12 other', 'other up', 'other down')",
                "mt12-rule2-" + ID, "MTS" + ID, trap, trap + ".1", trap + ".2", trap + ".2");
        // The receiver reads its rules when it starts; this runs that step again on the running one.
        ReflectionTestUtils.invokeMethod(SpringHelper.getBean(SNMPTrapReceiverService.class), "getRuleList");

        sendTrap(ip, trap, trap + ".1", "DOWN", trap + ".2", "link-1");
        Map<String, Object> down = awaitAlert(asset, "MTR" + ID, false, 30);
        assertEquals("link down", down.get("statusdetail"));
        assertEquals("mt12 link", down.get("alias"));

        sendTrap(ip, trap, trap + ".1", "UP", trap + ".2", "link-1");
        assertEquals("link up", awaitAlert(asset, "MTR" + ID, true, 30).get("statusdetail"));
        assertNull(row("select id from alert where assetid = ? and servicecode = ?", asset, "MTS" + ID));
    }

    @Test
    @Order(4)
    void gateAndPowerTrapsChangeStatusAndCallTheSwitch() throws Exception {
        String extension = "7" + (100000 + RANDOM.nextInt(900000));
        String remote = "5" + (100000 + RANDOM.nextInt(900000));
        long asset = asset("gate", NET + 4, "mt12-gate", null, null, extension);

        sendV1Trap(2, extension, "CLOSED", remote);
        Map<String, Object> gate = awaitAlert(asset, "GATE", true, 30);
        assertEquals("Extension Gate Status: closed", gate.get("statusdetail"));
        awaitFsCli("presence in hostname@" + Constants.IMS_V2_IP + " unknown GateStatus off " + extension);
        awaitFsCli("originate {origination_caller_id_number=" + extension + ",origination_caller_id_name=" + extension + "}user/"
                + remote + " &playback(" + Constants.GATE_ANNOUNCEMENT_FILE + ")");

        // Not charging at 30 %: power down and battery below its 50 % limit.
        sendV1Trap(1, extension, "Not Charging:30%", remote);
        assertEquals("Extension Battery Status: not charging, Charge Level: 30%", awaitAlert(asset, "PS", false, 30).get("statusdetail"));
        awaitAlert(asset, "BATTERY", false, 30);
        awaitFsCli("presence in hostname@" + Constants.IMS_V2_IP + " unknown PowerStatus NOT-CHARGING:30% " + extension);
    }

    @Test
    @Order(5)
    void icmpCheckMarksReachableAndUnreachableAssets() throws Exception {
        long reachable = asset("ping-up", NET + 5, "mt12-ping", null, null, null);
        long unreachable = asset("ping-down", "127.255.2." + (1 + RANDOM.nextInt(250)), "mt12-ping", null, null, null);

        awaitAlert(reachable, "ICMP", true, 60);
        awaitAlert(unreachable, "ICMP", false, 60);
        assertEquals(Boolean.TRUE, row("select status from coralnms.scada_assets where id = ?", reachable).get("status"));
        Map<String, Object> down = row("select status, severity from coralnms.scada_assets where id = ?", unreachable);
        assertEquals(Boolean.FALSE, down.get("status"));
        assertEquals(3, down.get("severity"));
    }

    @Test
    @Order(6)
    void monitorServicesCheckPortsAndHttpOfTheirCategoryAssets() throws Exception {
        String ip = NET + 6;
        String category = "mt12-mon-" + ID;
        long asset = asset("services", ip, category, null, null, null);
        ServerSocket open = new ServerSocket(0, 50, InetAddress.getByName(ip));
        OPENED.add(open);
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 50, InetAddress.getByName(ip))) {
            closed = gone.getLocalPort();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 0);
        int port = http.getAddress().getPort();
        String body = "{\"ip\":\"" + ip + "\",\"port\":" + port + "}";
        http.createContext("/health", exchange -> answer(exchange, 200));
        http.createContext("/node", exchange -> answer(exchange,
                ("Cluster " + Constants.CLUSTER_KEY).equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401));
        http.createContext("/post", exchange -> answer(exchange,
                body.equals(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) ? 202 : 400));
        http.start();
        OPENED.add(() -> http.stop(0));

        String url = "http://$$ip:" + port;
        // The service name is the alias under which the category's severity for the code is found.
        List<Object[]> services = new ArrayList<>(List.of(new Object[][] {
            {"mt12-open-" + ID, "PORT", open.getLocalPort(), null, null},
            {"mt12-closed-" + ID, "PORT", closed, null, null},
            {"mt12-get-" + ID, "GET", port, url + "/health", null},
            {"mt12-node-" + ID, "GET-NODE", port, url + "/node", null},
            {"mt12-post-" + ID, "POST-NODE", port, url + "/post", "{\"ip\":\"$$ip\",\"port\":$$port}"},
        }));
        // Twelve checks in all: each loops on a thread of its own, beyond the pool's ten core threads.
        for (int i = 0; i < 7; i++) {
            services.add(new Object[] {"mt12-open" + i + "-" + ID, "PORT", open.getLocalPort(), null, null});
        }
        for (Object[] service : services) {
            sql("insert into category_service (category_code, service_code, severity) values (?, ?, 2)", category, service[0]);
            sql("insert into monitorservice (code, servicename, method, portnumber, url, data, duration) values (?, ?, ?, ?, ?, ?, 2)",
                    service[0], service[0], service[1], service[2], service[3], service[4]);
        }

        for (Object[] service : services) {
            boolean up = !service[0].equals("mt12-closed-" + ID);
            Map<String, Object> alert = awaitAlert(asset, (String) service[0], up, 60);
            assertEquals(up ? 0 : 2, alert.get("severity"), service[0] + " " + alert);
        }
    }

    @Test
    @Order(7)
    void mediaGatewayCardsBecomeCardRowsAndSlotStatus() throws Exception {
        String ip = NET + 10;
        startGateway(ip);
        stub(ip, "/_stub/slot?slot=3&name=E1-CARD&state=7&sname=ACTIVE");
        stub(ip, "/_stub/slot?slot=5&name=FXS-CARD&state=2&sname=FAULTY");
        int node = 900000 + RANDOM.nextInt(90000);
        long asset = asset("gateway", ip, "ICC4", node, null, null);
        // Gateways are read when the process starts; this runs that step again on the running one.
        SpringHelper.getBean(MediaGatewayHealthProcess.class).startService();

        Map<String, Object> card = await("card of slot 3", 60, () -> row(
                "select card, status, cardstatus, ngxipaddress from coralnms.t_ngxnodedetails where nodeid = ? and slot = 3", node));
        assertEquals("E1-CARD", card.get("card"));
        assertEquals("A", card.get("status"));
        assertEquals("ACTIVE", card.get("cardstatus"));
        assertEquals(ip, card.get("ngxipaddress"));
        awaitAlert(asset, "SLOT03", true, 30);
        assertEquals("FAULTY", awaitAlert(asset, "SLOT05", false, 30).get("statusdetail"));

        // A change the gateway pushes updates the same card row and clears the slot's alert.
        stub(ip, "/_stub/slot?slot=5&name=FXS-CARD&state=7&sname=ACTIVE");
        awaitAlert(asset, "SLOT05", true, 30);
        assertEquals(1, rows("select id from coralnms.t_ngxnodedetails where nodeid = ? and slot = 5", node).size());
        assertEquals("ACTIVE", row("select cardstatus from coralnms.t_ngxnodedetails where nodeid = ? and slot = 5", node).get("cardstatus"));
    }

    @Test
    @Order(8)
    void switchTopologyAssignsPortsFromTheMacTableOverSnmp() throws Exception {
        String mac = "02-12-" + randomOctets(4);
        String trunkMac = "02-13-" + randomOctets(4);
        int port = 30 + RANDOM.nextInt(60);
        int trunk = port + 100;
        addFdb("10 " + mac.replace('-', ':') + " " + port);
        addFdb("10 " + trunkMac.replace('-', ':') + " " + trunk);
        addFdb("20 02:14:" + randomOctets(4).replace('-', ':') + " " + trunk);
        long device = asset("device", NET + 8, "mt12-device", null, mac, null);
        long trunked = asset("trunked", NET + 9, "mt12-device", null, trunkMac, null);
        // Switches are counted when the process starts; this runs that step again on the running one.
        SpringHelper.getBean(SwitchTopologyProcess.class).init();

        // Link up on the switch's port: the trap receiver has the switch's table walked again.
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(HOST + "/0")))) {
            snmp.listen();
            PDU pdu = new PDU();
            pdu.setType(PDU.TRAP);
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.linkUp));
            pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.1." + port), new Integer32(port)));
            pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.8." + port), new Integer32(1)));
            snmp.send(pdu, target(SnmpConstants.version2c));
        }

        Map<String, Object> assigned = await("switch port of the device", 60, () -> row(
                "select switchip, switch_port, location from coralnms.scada_assets where id = ? and switchip is not null", device));
        assertEquals(HOST, assigned.get("switchip"));
        assertEquals(port, assigned.get("switch_port"));
        assertEquals("mt12-loc-" + ID, assigned.get("location"));
        // A port that carries more than one VLAN is a trunk: its MACs are not placed there.
        assertNull(row("select switchip from coralnms.scada_assets where id = ?", trunked).get("switchip"));
    }

    @Test
    @Order(9)
    void outagesBecomeDownAndUpTrapsToScada() throws Exception {
        String service = "MTSVC" + ID;
        // An outage of no node cannot become a trap: it is passed over and the others still go out.
        long broken = (Long) row("insert into coralnms.outage (node_id, ip_address, node_name, oid, service_name, status, outage_reported_on) values (null, ?, ?, '', ?, false, ?) returning id",
                NET + 21, "mt12-nonode-" + ID, service + "X", System.currentTimeMillis()).get("id");
        long outage = (Long) row("insert into coralnms.outage (node_id, ip_address, node_name, oid, service_name, status, outage_reported_on) values (?, ?, ?, '', ?, false, ?) returning id",
                RANDOM.nextInt(100000), NET + 20, "mt12-nms-" + ID, service, System.currentTimeMillis()).get("id");

        Map<String, Object> trap = await("down trap record", 40, () -> row(
                "select down_message_sent, up_message_sent from coralnms.nms_outage_trap where outage_id = ?", outage));
        assertEquals(Boolean.TRUE, trap.get("down_message_sent"));
        assertEquals(Boolean.FALSE, trap.get("up_message_sent"));
        await("down trap at the SCADA stand-in", 20, () -> traps().contains("\"" + service + " Un-available\"") ? true : null);

        sql("update coralnms.outage set outage_closed_on = ? where id = ?", System.currentTimeMillis(), outage);
        await("up trap record", 40, () -> row(
                "select id from coralnms.nms_outage_trap where outage_id = ? and up_message_sent", outage));
        await("up trap at the SCADA stand-in", 20, () -> traps().contains("\"" + service + " Available\"") ? true : null);
        assertEquals(1, rows("select id from coralnms.nms_outage_trap where outage_id = ?", outage).size());
        sql("delete from coralnms.outage where id = ?", broken);
    }

    @Test
    @Order(10)
    void snmpAlertRowsBecomeAssetAlerts() throws Exception {
        long asset = asset("polled", NET + 11, "mt12-polled", null, null, null);
        sql("insert into snmp_alert (asset_uuid, servicecode, status, updated_epoch, status_detail) select uuid, 'LAVG', false, ?, 'load 9.5' from coralnms.scada_assets where id = ?",
                System.currentTimeMillis() / 1000, asset);

        Map<String, Object> alert = awaitAlert(asset, "LAVG", false, 45);
        assertEquals("Load Average", alert.get("alias"));
        assertEquals("load 9.5", alert.get("statusdetail"));
    }

    @Test
    @Order(11)
    void systemHealthMonitorChecksTheHostAgainstItsRules() throws Exception {
        // The widgets of the first test named the host; the monitor checks it once a minute.
        Map<String, Object> load = awaitAlert(hostId, "MTH1" + ID, true, 90);
        assertTrue(((String) load.get("statusdetail")).startsWith("Load 1 "), load.toString());
        Map<String, Object> ram = awaitAlert(hostId, "MTH2" + ID, false, 30);
        assertTrue(((String) ram.get("statusdetail")).contains(" outside 0 - 0.001"), ram.toString());
    }

    @Test
    @Order(12)
    void discoveryRecordsTheAddressesThatAnswer() throws Exception {
        for (int n : new int[] {65, 66}) {
            Map<String, Object> found = await("discovered " + NET + n, 150, () -> row(
                    "select category, location, status from coralnms.scada_assets where ip_address = ?", NET + n));
            assertEquals("un-identified", found.get("category"));
            assertEquals("mt12-disc-" + ID, found.get("location"));
        }
        // The subnet's own address and the last one are never probed.
        assertTrue(rows("select id from coralnms.scada_assets where ip_address in (?, ?)", NET + 64, NET + 67).isEmpty());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static JsonNode health(String widgetPath, String widget) throws Exception {
        HttpResponse<String> response = cluster("GET", "/api/v2/healthCheck/" + widgetPath + "/" + widget, null);
        assertEquals(200, response.statusCode());
        JsonNode answer = json(response);
        assertEquals(0, answer.get("status").asInt(), response.body());
        return answer.get("data");
    }

    private static Double value(JsonNode series, String attribute) {
        for (JsonNode point : series) {
            if (attribute.equals(point.get("attributeName").asText())) {
                return Double.valueOf(point.get("attributeValue").asText());
            }
        }
        fail(attribute + " missing in " + series);
        return null;
    }

    private static long asset(String name, String ip, String category, Integer node, String mac, String extension) throws Exception {
        return (Long) row("insert into coralnms.scada_assets (uuid, node_id, ip_address, node_name, category, status, location, mac_address, extension_number) "
                + "values (?::uuid, ?, ?, ?, ?, true, ?, ?, ?) returning id",
                UUID.randomUUID().toString(), node, ip, "mt12-" + name + "-" + ID, category, "mt12-loc-" + ID, mac, extension).get("id");
    }

    private static Map<String, Object> awaitAlert(long asset, String service, boolean status, int seconds) throws Exception {
        return await(service + " alert " + (status ? "up" : "down") + " for asset " + asset, seconds, () -> row(
                "select status, severity, statusdetail, alias from alert where assetid = ? and servicecode = ? and status = ?", asset, service, status));
    }

    /** Polls once a second until the probe gives a value (not null), at most the given seconds. */
    private static <T> T await(String what, int seconds, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " within " + seconds + " s");
            }
            Thread.sleep(1000);
        }
    }

    private static void awaitFsCli(String command) throws Exception {
        Path log = STUBS_DIR.resolve("out/fs_cli.log");
        await("fs_cli " + command, 20, () -> Files.exists(log)
                && Files.readAllLines(log).stream().anyMatch(line -> line.endsWith("\tbgapi " + command)) ? true : null);
    }

    private static String traps() throws IOException {
        return Files.readString(STUBS_DIR.resolve("traps.log"));
    }

    private static CommunityTarget target(int version) {
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString("public"));
        target.setVersion(version);
        target.setAddress(new UdpAddress(Constants.SNMP_TRAP_RECEIVE_IP + "/" + Constants.SNMP_TRAP_RECEIVE_PORT));
        return target;
    }

    /** A v2c trap sent from the given address with two string variables. */
    private static void sendTrap(String from, String trap, String oid1, String value1, String oid2, String value2) throws Exception {
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(from + "/0")))) {
            snmp.listen();
            PDU pdu = new PDU();
            pdu.setType(PDU.TRAP);
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trap)));
            pdu.add(new VariableBinding(new OID(oid1), new OctetString(value1)));
            pdu.add(new VariableBinding(new OID(oid2), new OctetString(value2)));
            snmp.send(pdu, target(SnmpConstants.version2c));
        }
    }

    /** A v1 enterprise trap of an extension: 1 power status, 2 gate status. */
    private static void sendV1Trap(int specific, String extension, String status, String remote) throws Exception {
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(HOST + "/0")))) {
            snmp.listen();
            PDUv1 pdu = new PDUv1();
            pdu.setType(PDU.V1TRAP);
            pdu.setEnterprise(new OID("1.3.6.1.4.1.15939.5.8000"));
            pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
            pdu.setSpecificTrap(specific);
            pdu.setAgentAddress(new IpAddress(HOST));
            pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.15939.5.8000.4"), new OctetString(extension)));
            pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.15939.5.8000.8"), new OctetString(remote)));
            pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.15939.5.8000.11"), new OctetString(status)));
            snmp.send(pdu, target(SnmpConstants.version1));
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int code) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    /** A second media-gateway stand-in of stubs/, on its own loopback address (port 4747, controls 4748). */
    private static void startGateway(String ip) throws Exception {
        String java = ProcessHandle.current().info().command().orElse("java");
        Path log = STUBS_DIR.resolve("logs/icc-gateway-" + ip + ".log");
        Files.createDirectories(log.getParent());
        gateway = new ProcessBuilder(java, Paths.get("stubs/IccGateway.java").toAbsolutePath().toString(),
                STUBS_DIR.resolve("out").toString(), ip, "4747", "4748")
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        await("gateway stand-in on " + ip, 60, () -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, 4748), 500);
                return true;
            } catch (IOException e) {
                return null;
            }
        });
    }

    private static void stub(String ip, String control) throws Exception {
        HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create("http://" + ip + ":4748" + control))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
    }

    private static void addFdb(String line) throws IOException {
        FDB_LINES.add(line);
        Files.writeString(FDB, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String randomOctets(int count) {
        List<String> octets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            octets.add(String.format("%02x", RANDOM.nextInt(256)));
        }
        return String.join("-", octets);
    }

    private static void deleteOwnRows() throws Exception {
        String assets = "select id from coralnms.scada_assets where node_name like 'mt12-%' or location like 'mt12-%'";
        sql("delete from alert where assetid in (" + assets + ")");
        sql("delete from alerthistory where assetid in (" + assets + ")");
        sql("delete from snmp_alert where asset_uuid in (select uuid from coralnms.scada_assets where node_name like 'mt12-%')");
        sql("delete from coralnms.t_ngxnodedetails where ngxipaddress in (select ip_address from coralnms.scada_assets where node_name like 'mt12-%')");
        sql("delete from coralnms.scada_assets where node_name like 'mt12-%' or location like 'mt12-%'");
        sql("delete from monitorservice where code like 'mt12-%'");
        sql("delete from category_service where category_code like 'mt12-%'");
        sql("delete from snmp_rules where id like 'mt12-%'");
        sql("delete from discoversubnet where location like 'mt12-%'");
        sql("delete from system_health_rule where code like 'mt12-%' or code in (select md5('899ece8a-058e-4099-b694-7df2cf90f4ea_asset_' || s.id || '_' || w.code) "
                + "from coralnms.widget w, coralnms.scada_assets s where w.code like 'mt12-%')");
        sql("delete from coralnms.widget where code like 'mt12-%'");
        sql("delete from coralnms.nms_outage_trap where outage_id in (select id from coralnms.outage where node_name like 'mt12-%')");
        sql("delete from coralnms.outage where node_name like 'mt12-%'");
    }

    // ---- SQL on the program's telemetry database ---------------------------------------------

    private static void sql(String statement, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB, "postgres", "");
             PreparedStatement prepared = prepare(connection, statement, values)) {
            prepared.execute();
        }
    }

    private static Map<String, Object> row(String query, Object... values) throws Exception {
        List<Map<String, Object>> rows = rows(query, values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<Map<String, Object>> rows(String query, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB, "postgres", "");
             PreparedStatement prepared = prepare(connection, query, values);
             ResultSet result = prepared.executeQuery()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), result.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static PreparedStatement prepare(Connection connection, String statement, Object... values) throws Exception {
        PreparedStatement prepared = connection.prepareStatement(statement);
        for (int i = 0; i < values.length; i++) {
            prepared.setObject(i + 1, values[i]);
        }
        return prepared;
    }
}
