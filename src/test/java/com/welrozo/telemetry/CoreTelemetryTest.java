package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;

import io.micrometer.core.instrument.MeterRegistry;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * Core-network telemetry: eNB/gNB and UE events from Redis, extension and
 * IMS registration updates, packet-capture rates on the loopback interface, radio counter files
 * and the 4G/5G core status endpoints. The central NMS of the INI ([NMS] CENTRAL-NMS-REDIS-IP /
 * PORT, 127.0.0.1:6380) is a Redis of this test's own, to which it listens.
 */
class CoreTelemetryTest extends CoreTelemetrySupport {

    private static final int CENTRAL_PORT = 6380;
    private static final Path DOCKER_STATE = Paths.get("/tmp/telemetry-stubs/docker-containers");
    private static final List<JsonNode> CENTRAL = new CopyOnWriteArrayList<>();
    private static Process centralRedis;
    private static Jedis centralClient;
    private static JedisPubSub centralListener;

    @BeforeAll
    static void prepare() throws Exception {
        deleteOwnRows();
        if (!listening(CENTRAL_PORT)) {
            centralRedis = new ProcessBuilder("redis-server", "--port", String.valueOf(CENTRAL_PORT), "--bind", "127.0.0.1",
                    "--save", "", "--appendonly", "no").redirectErrorStream(true)
                    .redirectOutput(new File("/tmp/t13-central-redis.log")).start();
            await("central NMS Redis on " + CENTRAL_PORT, 20, () -> listening(CENTRAL_PORT) ? true : null);
        }
        CountDownLatch subscribed = new CountDownLatch(1);
        centralClient = new Jedis("127.0.0.1", CENTRAL_PORT);
        centralListener = new JedisPubSub() {
            @Override
            public void onSubscribe(String channel, int count) {
                subscribed.countDown();
            }

            @Override
            public void onMessage(String channel, String message) {
                try {
                    CENTRAL.add(JSON.readTree(message));
                } catch (Exception e) {
                    throw new IllegalStateException(message, e);
                }
            }
        };
        Thread listener = new Thread(() -> centralClient.subscribe(centralListener, "enb-channel"), "t13-central-nms");
        listener.setDaemon(true);
        listener.start();
        assertTrue(subscribed.await(10, TimeUnit.SECONDS));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        if (centralListener != null && centralListener.isSubscribed()) {
            centralListener.unsubscribe();
        }
        if (centralClient != null) {
            centralClient.close();
        }
        if (centralRedis != null) {
            centralRedis.destroy();
            centralRedis.waitFor(10, TimeUnit.SECONDS);
        }
        deleteOwnRows();
    }

    @Test
    void coreEventsUpdateTheStationSubscriberAndSessions() throws Exception {
        String gnbIp = loopback(20);
        String cell = "t13cell-" + ID;
        String imsi = "99913" + (1000000000L + RANDOM.nextInt(999999999));
        String ueIp = "127.14." + RANDOM.nextInt(256) + "." + (1 + RANDOM.nextInt(250));
        String extension = "13" + (100000 + RANDOM.nextInt(900000));
        long gnb = settled(asset("gnb", gnbIp, "gNodeB", cell));

        publish("enb-channel", map("event", Constants.Message.NODE_ATTACH_5G, "data", map("ipAddress", gnbIp)));
        await("gNB attached", 30, () -> row("select id from coralnms.scada_assets where id = ? and ngap_status = true and ngap_status_epoch > 0", gnb));

        publish("enb-channel", map("event", Constants.Message.UE_ATTACH_UPDATE, "data",
                map("ue", "imsi-" + imsi, "cellId", cell, "extensionNumber", extension, "extensionName", "t13 handset")));
        Map<String, Object> attached = await("UE attached", 30, () -> row("select * from coralnms.imsi where imsi_number = ?", imsi));
        assertEquals(Boolean.TRUE, attached.get("connected"));
        assertEquals(gnb, ((Number) attached.get("asset_id")).longValue());
        assertEquals(extension, attached.get("extension_number"));

        publish("enb-channel", map("event", Constants.Message.UE_IP_UPDATE_5G, "data",
                map("fiveGSupi", "imsi-" + imsi, "dnn", "internet", "ipAddress", ueIp)));
        Map<String, Object> session = await("PDU session", 30, () -> row("select * from pdu_session_info where imsi = ?", imsi));
        assertEquals("internet", session.get("pdutype"));
        assertEquals(ueIp, session.get("ipaddress"));
        assertEquals("t13-gnb-" + ID, session.get("basestation"));
        assertEquals(extension, session.get("extensionnumber"));
        assertEquals(ueIp, row("select ipaddress from coralnms.imsi where imsi_number = ?", imsi).get("ipaddress"));

        long epoch = System.currentTimeMillis();
        publish("enb-channel", map("event", Constants.Message.CORE_UPDATE, "data", map("ipAddress", ueIp,
                "ulDataRate", 2.5, "dlDataRate", 8.0, "ulData", 3145728, "dlData", 6291456, "epoch", epoch)));
        Map<String, Object> rates = await("UE data rates", 30,
                () -> row("select * from coralnms.imsi where imsi_number = ? and ul_data_rate = 2.5", imsi));
        assertEquals(8.0, rates.get("dl_data_rate"));
        assertEquals(3145728L, rates.get("uldata"));
        assertEquals(epoch / 1000, rates.get("data_rate_epoch"));
        MeterRegistry registry = SpringHelper.getBean(MeterRegistry.class);
        assertEquals(2.5 * 1024 * 1024, registry.find("imsi_ul_data_rate").tag("imsi", imsi).gauge().value());
        assertEquals(8.0 * 1024 * 1024, registry.find("imsi_dl_data_rate").tag("imsi", imsi).gauge().value());

        // The gNB going away disconnects its UEs and ends their sessions.
        publish("enb-channel", map("event", Constants.Message.NODE_DETACH_5G, "data", map("ipAddress", gnbIp)));
        Map<String, Object> detached = await("UE disconnected", 30,
                () -> row("select * from coralnms.imsi where imsi_number = ? and connected = false", imsi));
        assertNull(detached.get("ipaddress"));
        assertEquals(0.0, detached.get("ul_data_rate"));
        assertEquals(0L, row("select count(*) as n from pdu_session_info where imsi = ?", imsi).get("n"));
        assertEquals(Boolean.FALSE, row("select ngap_status from coralnms.scada_assets where id = ?", gnb).get("ngap_status"));
    }

    @Test
    void eventsButPlainAttachAndDetachAreForwardedToTheCentralNms() throws Exception {
        String marker = "t13-fwd-" + ID;
        publish("enb-channel", map("event", Constants.Message.UE_ATTACH, "data", map("ue", "imsi-0", "cellId", marker)));
        publish("enb-channel", map("event", Constants.Message.CORE_UPDATE, "forwarded", true, "data",
                map("ipAddress", marker + "-again", "ulDataRate", 1, "dlDataRate", 1, "ulData", 1, "dlData", 1, "epoch", 1000)));
        publish("enb-channel", map("event", Constants.Message.CORE_UPDATE, "hostName", "", "data",
                map("ipAddress", marker, "ulDataRate", 1, "dlDataRate", 1, "ulData", 1, "dlData", 1, "epoch", 1000)));

        JsonNode forwarded = await("forwarded update", 30, () -> central(message -> marker.equals(message.path("data").path("ipAddress").asText())));
        assertTrue(forwarded.get("forwarded").asBoolean());
        assertEquals(Constants.hostName, forwarded.get("hostName").asText());
        assertEquals(Constants.Message.CORE_UPDATE.intValue(), forwarded.get("event").asInt());
        Thread.sleep(2000);
        assertNull(central(message -> marker.equals(message.path("data").path("cellId").asText())));
        assertNull(central(message -> (marker + "-again").equals(message.path("data").path("ipAddress").asText())));
    }

    @Test
    void extensionUpdatesUpsertTheExtensionStatus() throws Exception {
        String number = "t13x" + ID;
        publish("extension-update", map("number", number, "name", "t13 desk", "callStatus", "RINGING",
                "registrationStatus", "REGISTERED", "notAField", 1));
        Map<String, Object> created = await("extension status", 30,
                () -> row("select * from extension_status where number = ? and call_status = 'RINGING'", number));
        assertEquals("t13 desk", created.get("name"));

        // An update replaces every listed field: one left out is cleared.
        publish("extension-update", map("number", number, "callStatus", "IDLE"));
        Map<String, Object> updated = await("extension status update", 30,
                () -> row("select * from extension_status where number = ? and call_status = 'IDLE'", number));
        assertNull(updated.get("name"));
        assertNull(updated.get("registration_status"));
    }

    @Test
    void imsRegistrationsOpenAndCloseRegistrationAlerts() throws Exception {
        String extension = "t13r" + ID;
        long now = Instant.now().getEpochSecond();
        publish("imsv2register", map("extension", extension, "ipAddress", "127.13.0.9", "port", 5070, "expireTime", 600, "agent", "x"));
        Map<String, Object> registered = await("registration alert", 30,
                () -> row("select * from registration_alert where extension = ?", extension));
        assertEquals(Boolean.TRUE, registered.get("extension_status"));
        assertEquals(5070, registered.get("port"));
        assertEquals("", registered.get("extension_type"));
        long expires = (Long) registered.get("registration_expires_epoch");
        assertTrue(expires >= now + 600 && expires <= now + 630, "expires " + expires + " now " + now);

        publish("imsv2deregister", map("extension", extension));
        Map<String, Object> closed = await("deregistration", 30,
                () -> row("select * from registration_alert where extension = ? and extension_status = false", extension));
        assertEquals("127.13.0.9", closed.get("ip_address"));
        assertEquals(1L, row("select count(*) as n from registration_alert where extension = ?", extension).get("n"));
    }

    @Test
    void packetCaptureSendsLoopbackRatesToTheCentralNms() throws Exception {
        assertNotNull(Constants.centralNMSService, "[NMS] CENTRAL-NMS-REDIS-IP / PORT and ENABLE-NMS give a central NMS");
        String ue = "127.45." + (1 + RANDOM.nextInt(250)) + "." + (2 + RANDOM.nextInt(250));
        byte[] payload = new byte[1000];
        JsonNode report;
        try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress(ue, 0));
                DatagramSocket sender = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            InetAddress target = InetAddress.getByName(ue);
            long end = System.currentTimeMillis() + 60000;
            report = null;
            // The first packet of an address reports at once (measured from the epoch); the next
            // report covers more than [BANDWIDTH] CAPTURE-INTERVAL seconds of traffic.
            while (report == null && System.currentTimeMillis() < end) {
                sender.send(new DatagramPacket(payload, payload.length, target, receiver.getLocalPort()));
                Thread.sleep(20);
                report = central(message -> ue.equals(message.path("data").path("ipAddress").asText())
                        && message.path("data").path("dlDataRate").asDouble() > 0.01);
            }
        }
        assertNotNull(report, "no rate report for " + ue + " at the central NMS; got " + CENTRAL);
        assertEquals(Constants.Message.CORE_UPDATE.intValue(), report.get("event").asInt());
        assertEquals(Constants.hostName, report.get("hostName").asText());
        JsonNode data = report.get("data");
        assertEquals(0L, data.get("ulData").asLong());
        double seconds = data.get("dlData").asLong() * 8.0 / (1024 * 1024) / data.get("dlDataRate").asDouble();
        assertTrue(seconds > Constants.BANDWIDTH_CAPTURE_INTERVAL && seconds < Constants.BANDWIDTH_CAPTURE_INTERVAL + 5, "window " + seconds);
        assertNotNull(central(message -> "core".equals(message.path("data").path("ipAddress").asText())
                && message.path("data").path("dlData").asLong() > 0));
    }

    @Test
    void counterFilesAreStoredAndServedPerWidget() throws Exception {
        String name = "t13ctr_" + ID;
        sql("insert into coralnms.widget (code, name) values (?, 't13 counter')", name);
        String widget = SpringHelper.getBean(WidgetListRepository.class).findByBaseCode(name).orElseThrow().getCode();
        Path directory = Files.createDirectories(Paths.get(Constants.COUNTER_FILE_DIRECTORY));
        Path dotFile = directory.resolve(".t13-" + ID + ".csv");
        Path file = directory.resolve("t13-" + ID + ".csv");
        Files.write(dotFile, List.of(name + ",9,2000", "", "not a counter", name + ",7,soon", name + ",5,1000"));
        Files.move(dotFile, file, StandardCopyOption.ATOMIC_MOVE);

        await("counter file read", 60, () -> Files.exists(file) ? null : true);
        JsonNode counters = json(cluster("GET", "/api/v2/data/counter/" + widget, null)).get("data");
        assertEquals(2, counters.size(), counters.toString());
        assertEquals("5", counters.get(0).get("attributeValue").asText());
        assertEquals(1000L, counters.get(0).get("eventEpoch").asLong());
        assertEquals(1000L, counters.get(0).get("receivedEpoch").asLong());
        assertEquals("9", counters.get(1).get("attributeValue").asText());
        assertEquals(0, json(cluster("GET", "/api/v2/data/counter/t13-none-" + ID, null)).get("data").size());
    }

    @Test
    void coreTotalsGiveTheDataRateGauges() throws Exception {
        publish("enb-channel", map("event", Constants.Message.CORE_UPDATE, "data", map("ipAddress", "core", "ulDataRate", 12.5, "dlDataRate", 40.5)));
        JsonNode upload = await("core upload rate", 30, () -> {
            JsonNode data = json(cluster("GET", "/api/v2/data/ulDataRate", null)).get("data");
            return "12.5".equals(find(data, "attributeType", "currentValue").get("attributeValue").asText()) ? data : null;
        });
        assertEquals("10.0", find(upload, "attributeType", "lowerThreshold").get("attributeValue").asText());
        assertEquals("95.0", find(upload, "attributeType", "upperThreshold").get("attributeValue").asText());
        assertEquals("100.0", find(upload, "attributeType", "maxValue").get("attributeValue").asText());
        assertEquals("Maximum Value", find(upload, "attributeType", "maxValue").get("attributeName").asText());
        JsonNode download = json(cluster("GET", "/api/v2/data/dlDataRate", null)).get("data");
        assertEquals("40.5", find(download, "attributeType", "currentValue").get("attributeValue").asText());
        assertEquals("Maximum Value", find(download, "attributeType", "maxValue").get("attributeName").asText());
    }

    @Test
    void subscriberRatesAndSessionsAreListed() throws Exception {
        long node = asset("core", loopback(21), "t13-core-" + ID, null);
        String imsi = "99913" + (1000000000L + RANDOM.nextInt(999999999));
        String extension = "13" + (100000 + RANDOM.nextInt(900000));
        sql("insert into coralnms.imsi (imsi_number, uuid, asset_id, connected, extension_number, extension_name, ipaddress, ul_data_rate, dl_data_rate, uldata, dldata, data_rate_epoch, last_connected_on) "
                + "values (?, gen_random_uuid(), ?, true, ?, 't13 tablet', ?, 1.234, 5.678, 5242880, 3000000, 1700000000, 1700000001)",
                imsi, node, extension, "127.14.200." + (1 + RANDOM.nextInt(250)));
        sql("insert into coralnms.imsi (imsi_number, uuid, asset_id, connected, extension_number, uldata, dldata) values (?, gen_random_uuid(), ?, true, ?, 0, 0)",
                imsi + "1", node, extension + "1");
        sql("insert into pdu_session_info (imsi, extensionnumber, extensionname, pdutype, ipaddress, activesince, basestation) values (?, ?, 't13 tablet', 'ims', '127.14.201.1', 1700000002, 't13-core')",
                imsi, extension);

        JsonNode rates = json(cluster("GET", "/api/v2/data/dataRate", null)).get("data");
        JsonNode mine = find(rates, "extensionNumber", extension);
        assertEquals("1.23 Mbps", mine.get("ulDataRate").asText());
        assertEquals("5.68 Mbps", mine.get("dlDataRate").asText());
        assertEquals(5, mine.get("ulData").asLong());
        assertEquals(2, mine.get("dlData").asLong());
        assertEquals(1700000001L, mine.get("lastConnectionOn").asLong());
        // A subscriber without an address is left out.
        assertNull(find(rates, "extensionNumber", extension + "1"));

        JsonNode session = find(json(cluster("GET", "/api/v2/data/pdu-session", null)).get("data"), "imsi", imsi);
        assertEquals("ims", session.get("pduType").asText());
        assertEquals("127.14.201.1", session.get("ipAddress").asText());
    }

    @Test
    void baseStationsCarryNgapStateAndCachedUptime() throws Exception {
        String gnbIp = loopback(22);
        String enbIp = loopback(23);
        long gnb = asset("ng-gnb", gnbIp, "gNodeB", "t13ng-" + ID);
        asset("ng-enb", enbIp, "eNodeB", "t13ne-" + ID);
        sql("update coralnms.scada_assets set ngap_status = true, ngap_status_epoch = 1234 where id = ?", gnb);

        JsonNode stations = json(cluster("GET", "/api/v2/data/ng-ap-status", null)).get("data");
        JsonNode g = find(stations, "ipAddress", gnbIp);
        assertEquals("UP", g.get("ngapStatus").asText());
        assertEquals(1234L, g.get("ngapEpoch").asLong());
        assertEquals("t13-ng-gnb-" + ID, g.get("baseStationName").asText());
        // "ssh root@<ip> uptime" answered by this machine: the part after "up", e.g. "3 days".
        String uptime = g.get("upTime").asText();
        assertFalse(List.of("N/A", "Error", "Timeout", "Interrupted").contains(uptime), uptime);
        assertEquals(uptime, row("select last_known_uptime from coralnms.scada_assets where id = ?", gnb).get("last_known_uptime"));
        // A station never seen over NGAP is listed as down.
        assertEquals("DOWN", find(stations, "ipAddress", enbIp).get("ngapStatus").asText());

        // The uptime is kept for 15 minutes, then fetched again.
        long now = Instant.now().getEpochSecond();
        sql("update coralnms.scada_assets set last_known_uptime = 't13-kept', last_known_uptime_fetch_epoch = ? where id = ?", now - 60, gnb);
        assertEquals("t13-kept", find(json(cluster("GET", "/api/v2/data/ng-ap-status", null)).get("data"), "ipAddress", gnbIp).get("upTime").asText());
        sql("update coralnms.scada_assets set last_known_uptime_fetch_epoch = ? where id = ?", now - 900, gnb);
        assertEquals(uptime.replaceAll("\\d", ""), find(json(cluster("GET", "/api/v2/data/ng-ap-status", null)).get("data"), "ipAddress", gnbIp)
                .get("upTime").asText().replaceAll("\\d", ""));
    }

    @Test
    void networkFunctionsComeFromTheContainerList() throws Exception {
        byte[] before = Files.exists(DOCKER_STATE) ? Files.readAllBytes(DOCKER_STATE) : null;
        try {
            long since = Instant.now().getEpochSecond() - 7200;
            Files.createDirectories(DOCKER_STATE.getParent());
            Files.write(DOCKER_STATE, List.of("amf|t13/amf:1|open5gs-amfd|running|" + since + "|", "smf|t13/smf:1|open5gs-smfd|exited 137|" + since + "|"));
            JsonNode functions = json(cluster("GET", "/api/v2/data/nf-status", null)).get("data");
            assertEquals(10, functions.size(), functions.toString());
            JsonNode amf = functions.get(9);
            assertEquals("ACTIVE", amf.get("nf_status").asText());
            assertEquals("Up 2 hours", amf.get("upTime").asText());
            assertEquals("INACTIVE", functions.get(2).get("nf_status").asText());
            assertTrue(functions.get(2).get("upTime").asText().startsWith("Exited (137)"));
            assertEquals("N/A", functions.get(0).get("upTime").asText());
        } finally {
            if (before == null) {
                Files.deleteIfExists(DOCKER_STATE);
            } else {
                Files.write(DOCKER_STATE, before);
            }
        }
    }

    @Test
    void mecNodesAreReadOverSnmp() throws Exception {
        // The machine's SNMP agent answers on 127.0.0.1 only.
        long mec = asset("mec", "127.0.0.1", "MEC-VM", null);
        try {
            JsonNode node = find(json(cluster("GET", "/api/v2/data/mec-status", null)).get("data"), "nodeName", "t13-mec-" + ID);
            assertEquals("UP", node.get("mecStatus").asText());
            assertEquals("127.0.0.1", node.get("nodeIp").asText());
            assertTrue(node.get("upTime").asText().matches("(\\d+ days?, )?\\d+:\\d\\d"), node.toString());
            Double.parseDouble(node.get("loadAverageOneMinute").asText());
            assertTrue(node.get("cpuIdle").asText().endsWith("%"), node.toString());
        } finally {
            sql("delete from coralnms.scada_assets where id = ?", mec);
        }
    }

    /** The first message the central NMS received that matches, or null. */
    private static JsonNode central(java.util.function.Predicate<JsonNode> match) {
        return CENTRAL.stream().filter(match).findFirst().orElse(null);
    }

    /**
     * With the ICMP check on, waits for its first pass over the new asset, which saves the whole
     * asset row; later passes leave it alone while it stays reachable.
     */
    private static long settled(long asset) throws Exception {
        if (Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_PING_CHECK && Constants.ENABLE_TELEMETRY) {
            await("ICMP check of asset " + asset, 60, () -> row("select id from alert where assetid = ? and servicecode = 'ICMP'", asset));
            Thread.sleep(1000);
        }
        return asset;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void deleteOwnRows() throws Exception {
        String assets = "select id from coralnms.scada_assets where node_name like 't13-%' and category in ('gNodeB', 'eNodeB', 'MEC-VM') or category like 't13-core-%'";
        sql("delete from pdu_session_info where imsi in (select imsi_number from coralnms.imsi where asset_id in (" + assets + "))");
        sql("delete from coralnms.imsi where asset_id in (" + assets + ")");
        sql("delete from alert where assetid in (" + assets + ")");
        sql("delete from coralnms.scada_assets where id in (" + assets + ")");
        sql("delete from extension_status where number like 't13x%'");
        sql("delete from registration_alert where extension like 't13r%'");
        sql("delete from counter where attribute_name like 't13ctr_%'");
        sql("delete from coralnms.widget where code like 't13ctr_%'");
    }
}
