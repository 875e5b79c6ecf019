package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Registration;
import com.welrozo.telemetry.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.TelephonyDeploymentRepository;
import com.welrozo.telemetry.helper.Constants;

/**
 * Cluster system info and topology, live calls and registrations, and the SMS hand-off, against
 * the switch's stand-ins (services web app, call server, nginx) and the switch database.
 */
class TelephonyTest extends SwitchTestBase {

    static final String HOST = hostName();
    static SCADAAsset asset;
    static String widgetCode;
    static TelephonyDeployment node;
    static final List<String> stubCalls = new ArrayList<>();

    static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A server asset on this machine: the widgets of its category ("server-load") then point at
     * 127.0.0.1, where nginx passes /services/ and /api/v2/realtime/ to the stand-ins.
     */
    @BeforeAll
    static void serverAsset() {
        SCADAAsset a = new SCADAAsset();
        a.setIpAddress("127.0.0.1");
        a.setNodeName(HOST);
        a.setCategory("server");
        a.setStatus(true);
        a.setSeverity(0);
        a.setCreatedOn(System.currentTimeMillis() / 1000);
        a.setSeverityUpdatedOn(a.getCreatedOn());
        asset = bean(SCADAAssetRepository.class).save(a);
        widgetCode = StreamSupport.stream(bean(WidgetListRepository.class).findAll().spliterator(), false)
                .filter(w -> ("asset_" + asset.getId() + "_server-load").equals(w.getBaseCode()))
                .map(WidgetList::getCode).findFirst().orElseThrow();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        for (String id : stubCalls) {
            control(RELAY + "/_stub/calls/remove", "id", id);
        }
        if (node != null) {
            bean(RegistrationRepository.class).findByServerCodeOrderByStatus(node.getServerCode())
                    .forEach(bean(RegistrationRepository.class)::delete);
            bean(TelephonyDeploymentRepository.class).delete(node);
        }
        bean(SCADAAssetRepository.class).delete(asset);
    }

    static JsonNode data(String path) throws Exception {
        HttpResponse<String> response = cluster("GET", path, null);
        assertEquals(200, response.statusCode(), response.body());
        return json(response).get("data");
    }

    static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode row : array) {
            if (value.equals(row.path(field).asText())) {
                return row;
            }
        }
        return null;
    }

    static String addCall(String... params) throws Exception {
        HttpResponse<String> r = control(RELAY + "/_stub/calls", params);
        assertEquals(200, r.statusCode(), r.body());
        String id = json(r).get("id").asText();
        stubCalls.add(id);
        return id;
    }

    // ------------------------------------------------------------- system info and topology

    @Test
    void systemInfoComesFromTheSwitchServicesApp() throws Exception {
        JsonNode load = data("/api/v2/data/systemInfo/loadAverage/" + widgetCode);
        assertNotNull(find(load, "attributeName", "1 Minute"), load.toString());
        assertNotNull(find(data("/api/v2/data/systemInfo/diskStorage/" + widgetCode), "attributeName", "Used Disk (%)"));
        assertNotNull(find(data("/api/v2/data/systemInfo/virtualMemory/" + widgetCode), "attributeName", "Total Virtual Memory (MB)"));
        JsonNode info = data("/api/v2/data/systemInfo/additionalInfo/" + widgetCode);
        assertEquals(HOST, find(info, "attributeName", "Host Name").get("attributeValue").asText());

        // Real memory: the current value, and thresholds at 10 % and 95 % of the total the switch reports.
        JsonNode memory = data("/api/v2/data/systemInfo/realMemory/" + widgetCode);
        assertEquals("Used Real Memory (MB)", find(memory, "attributeType", "currentValue").get("attributeName").asText());
        long totalMb = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo")).stream()
                .filter(l -> l.startsWith("MemTotal:")).map(l -> Long.parseLong(l.replaceAll("\\D", "")) / 1024).findFirst().get();
        assertEquals(String.format("%.1f", totalMb * 10 / 100.0), find(memory, "attributeType", "lowerThreshold").get("attributeValue").asText());
        assertEquals(String.format("%.1f", totalMb * 95 / 100.0), find(memory, "attributeType", "upperThreshold").get("attributeValue").asText());
        assertEquals(String.valueOf(totalMb), find(memory, "attributeType", "maxValue").get("attributeValue").asText());

        // The services app got the calls as a cluster peer.
        JsonNode received = json(send("GET", SERVICES + "/_stub/received", null));
        JsonNode last = received.get(received.size() - 1);
        assertEquals("Cluster " + Constants.CLUSTER_KEY, last.get("authorization").asText());
    }

    @Test
    void systemInfoOverHttpsWhenTheClusterUsesTls() throws Exception {
        boolean ssl = Constants.CLUSTER_SSL_ENABLED;
        Constants.CLUSTER_SSL_ENABLED = true;
        try {
            JsonNode load = data("/api/v2/data/systemInfo/loadAverage/" + widgetCode);
            assertNotNull(find(load, "attributeName", "5 Minutes"), load.toString());
        } finally {
            Constants.CLUSTER_SSL_ENABLED = ssl;
        }
    }

    @Test
    void unknownWidgetGivesThePlaceholderEntry() throws Exception {
        JsonNode load = data("/api/v2/data/systemInfo/loadAverage/no-such-widget");
        assertEquals(1, load.size());
        assertEquals("Data", load.get(0).get("attributeName").asText());
        assertEquals("0", load.get(0).get("attributeValue").asText());
        assertEquals(0, data("/api/v2/data/imsRLUCalls/no-such-widget").size());
    }

    @Test
    void multiSeriesSampleHasOneValuePerLabel() throws Exception {
        JsonNode chart = data("/api/v2/data/multiSeries/sample");
        assertEquals(3, chart.get("series").size());
        for (JsonNode series : chart.get("series")) {
            assertEquals(chart.get("label").size(), series.get("values").size());
        }
    }

    /**
     * Registration monitoring: the node's registrations are fetched from the services app into the
     * registration table, which feeds the node list, the telephony tree and imsRegistrations; a
     * registration the switch no longer reports is swept.
     */
    @Test
    void registrationsOfANodeFeedTreeAndLists() throws Exception {
        String suffix = unique(6);
        String live = "3" + suffix;
        String expired = "4" + suffix;
        control(SERVICES + "/_stub/registrations", "extension", live, "name", "Desk " + suffix, "extensionType", "phone",
                "contact", "sip:" + live + "@127.0.0.9", "rluCode", "RLU" + suffix, "expires", "3600");
        control(SERVICES + "/_stub/registrations", "extension", expired, "extensionType", "phone", "expires", "0");
        try {
            TelephonyDeployment d = new TelephonyDeployment();
            d.setRluCode("RLU" + suffix);
            d.setVirtualIP("127.0.0.1");
            d.setServerCode("SC" + suffix);
            d.setNodeIP("127.0.0.1");
            d.setPriority(1);
            node = bean(TelephonyDeploymentRepository.class).save(d);
            RegistrationRepository registrations = bean(RegistrationRepository.class);
            assertTrue(poll(60, () -> registrations.findById("SC" + suffix + "-" + expired).isPresent()
                    && registrations.findById("SC" + suffix + "-" + live).isPresent()));
            Registration reg = registrations.findById("SC" + suffix + "-" + live).get();
            assertEquals(true, reg.getStatus());
            assertEquals(0, reg.getSeverity());
            assertEquals("sip:" + live + "@127.0.0.9", reg.getContact());
            Registration gone = registrations.findById("SC" + suffix + "-" + expired).get();
            assertEquals(false, gone.getStatus());
            assertEquals(3, gone.getSeverity());

            JsonNode nodes = data("/api/v2/data/node/list");
            assertEquals(HOST, find(nodes, "serverCode", "SC" + suffix).get("hostName").asText());

            JsonNode tree = data("/api/v2/data/telephonyTree").get(0);
            JsonNode rlu = find(tree.get("children"), "id", "RLU" + suffix);
            assertEquals("RLU" + suffix + "(" + HOST + ")", rlu.get("name").asText());
            JsonNode server = find(rlu.get("children"), "id", "RLU" + suffix + "-SC" + suffix);
            assertEquals("127.0.0.1", server.get("name").asText());
            JsonNode leaf = find(server.get("children"), "id", "SC" + suffix + "-" + live);
            assertEquals(live + " - Desk " + suffix, leaf.get("name").asText());
            assertEquals(0, leaf.get("severity").asInt());
            assertEquals(3, find(server.get("children"), "id", "SC" + suffix + "-" + expired).get("severity").asInt());

            assertNotNull(find(data("/api/v2/data/imsRegistrations/" + widgetCode), "extensionId", "SC" + suffix + "-" + live));
            assertNotNull(find(data("/app/v2/data/imsRegistrations"), "extensionId", "SC" + suffix + "-" + live));

            control(SERVICES + "/_stub/registrations/remove", "extension", expired);
            assertTrue(poll(60, () -> registrations.findById("SC" + suffix + "-" + expired).isEmpty()));
            assertTrue(registrations.findById("SC" + suffix + "-" + live).isPresent());
        } finally {
            control(SERVICES + "/_stub/registrations/remove", "extension", live);
            control(SERVICES + "/_stub/registrations/remove", "extension", expired);
        }
    }

    // ------------------------------------------------------------- live calls

    @Test
    void callsOfTheCallServers() throws Exception {
        String suffix = unique(5);
        long now = System.currentTimeMillis();
        addCall("caller", "1" + suffix, "callee", "2" + suffix, "callerName", "Alice " + suffix, "calleeName", "Bob " + suffix,
                "ringEpoch", Long.toString(now - 65_000), "answerEpoch", Long.toString(now - 5_000));
        JsonNode call = find(data("/api/v2/data/calls"), "caller", "Alice " + suffix);
        assertNotNull(call);
        assertEquals("Bob " + suffix, call.get("callee").asText());
        assertEquals((now - 65_000) / 1000, call.get("startTime").asLong());
        assertEquals("00:01", call.get("ringDuration").asText());
        // A call of more than a day is listed too, its time counted on in hours.
        addCall("caller", "5" + suffix, "callee", "6" + suffix, "callerName", "Long " + suffix, "ringEpoch", Long.toString(now - 90_000_000));
        assertTrue(find(data("/api/v2/data/calls"), "caller", "Long " + suffix).get("callDuration").asText().startsWith("25:00:"));
        assertTrue(find(data("/api/v2/data/active-calls/" + widgetCode), "caller", "5" + suffix).get("callDuration").asText()
                .startsWith("25:00:"));
    }

    /** Internal and external calls of a node, through its widget and through this node's own IP. */
    @Test
    void internalAndExternalCallsAreSeparated() throws Exception {
        String suffix = unique(5);
        addCall("caller", "1" + suffix, "callee", "2" + suffix, "callerName", "", "calleeName", "Bob " + suffix,
                "callerIp", "127.1.1.1:5060", "calleeIp", "127.1.1.2:5060");
        addCall("caller", "09" + suffix, "callee", "3" + suffix, "inboundGateway", "GW" + suffix,
                "callerIp", "127.2.2.2:5060", "calleeIp", "127.1.1.3:5060");
        for (String base : new String[] {"/api/v2/data/%s/" + widgetCode, "/app/v2/data/%s"}) {
            JsonNode internal = data(String.format(base, "imsRLUCalls"));
            JsonNode own = find(internal, "caller", "1" + suffix); // no name: the number is shown
            assertEquals("Bob " + suffix, own.get("callee").asText());
            assertEquals(null, find(internal, "caller", "09" + suffix));
            JsonNode external = find(data(String.format(base, "imsRLUExternalCalls")), "caller", "09" + suffix);
            assertEquals("In", external.get("direction").asText());
            assertEquals("GW" + suffix, external.get("gateway").asText());
        }

        JsonNode active = data("/api/v2/data/active-calls/" + widgetCode);
        JsonNode internal = find(active, "caller", "1" + suffix);
        assertEquals("Internal", internal.get("callType").asText());
        assertEquals("2" + suffix, internal.get("callee").asText());
        assertEquals("Bob " + suffix, internal.get("calleeName").asText());
        assertEquals("127.1.1.1", internal.get("callerIpAddress").asText());
        assertEquals("127.1.1.2", internal.get("calleeIpAddress").asText());
        JsonNode trunk = find(active, "caller", "09" + suffix);
        assertEquals("Trunk", trunk.get("callType").asText());
        assertEquals("127.2.2.2", trunk.get("callerIpAddress").asText());

        JsonNode bandwidth = data("/api/v2/data/active-calls-bandwidth/" + widgetCode);
        double calls = find(bandwidth, "legendName", "Total Calls").get("legendValue").asDouble();
        double mb = find(bandwidth, "legendName", "BandWidth Utilized (MB)").get("legendValue").asDouble();
        assertTrue(calls >= 2);
        assertEquals(calls * 190.4 / 1024, mb, 1e-9, bandwidth.toString());
    }

    /**
     * Calls in the switch database (channels joined to calls, names from the directory), and a
     * monitoring node in PBX mode that reads them from the monitored node's telemetry API.
     */
    @Test
    void activeCallsFromTheSwitchDatabase() throws Exception {
        String suffix = unique(5);
        String a = "a-" + suffix, b = "b-" + suffix;
        long now = System.currentTimeMillis() / 1000;
        update("switch", "insert into channels (uuid, call_uuid, name, cid_num, cid_name, dest, ip_addr, created_epoch, callstate)"
                + " values (?, ?, ?, '1001', 'ext 1001', ?, '127.0.0.5:5060', ?, 'ACTIVE')",
                a, a, "sofia/internal/1001@127.0.0.1", "7" + suffix, (int) (now - 30));
        update("switch", "insert into channels (uuid, call_uuid, name, cid_num, dest, ip_addr, created_epoch, callstate)"
                + " values (?, ?, ?, ?, ?, '127.0.0.6', ?, 'ACTIVE')",
                b, a, "sofia/internal/7" + suffix + "@127.0.0.1", "7" + suffix, "7" + suffix, (int) (now - 29));
        update("switch", "insert into calls (call_uuid, call_created_epoch, caller_uuid, callee_uuid) values (?, ?, ?, ?)",
                a, (int) (now - 10), a, b);
        String mode = Constants.NODE_MODE;
        try {
            JsonNode call = find(data("/api/v2/data/ims-v2/active-calls"), "callee", "7" + suffix);
            assertEquals("1001", call.get("caller").asText());
            assertEquals("Reception", call.get("callerName").asText());
            assertEquals("INT", call.get("direction").asText());
            assertEquals("00:00:20", call.get("ringDuration").asText());
            assertEquals("127.0.0.5", call.get("callerIpAddress").asText());
            assertEquals("127.0.0.6", call.get("calleeIpAddress").asText());

            Constants.NODE_MODE = "PBX";
            JsonNode remote = find(data("/api/v2/data/active-calls/" + widgetCode), "callee", "7" + suffix);
            assertEquals("Reception", remote.get("callerName").asText());
            JsonNode rlu = find(data("/api/v2/data/imsRLUCalls/" + widgetCode), "callee", "7" + suffix);
            assertEquals("1001", rlu.get("caller").asText());
            assertEquals("00:00:20", rlu.get("ringDuration").asText());
        } finally {
            Constants.NODE_MODE = mode;
            update("switch", "delete from channels where uuid in (?, ?)", a, b);
            update("switch", "delete from calls where call_uuid = ?", a);
        }
    }

    // ------------------------------------------------------------- SMS hand-off

    /**
     * As the alert notifier sends it through the service: the text encoded for the SMS server
     * (%20 for spaces, ':', '@' and ',' kept), that once more by the HTTP client.
     */
    @Test
    void smsIsStoredInTheSwitchDatabase() throws Exception {
        String to = "98" + unique(8);
        HttpResponse<String> response = cluster("GET", "/api/v2/sms/save?to=" + to
                + "&message=Alert%2520on%2520node:%2520gw@site,%2520down", null);
        assertEquals(200, response.statusCode(), response.body());
        int id = json(response).get("data").get("id").asInt();
        List<java.util.Map<String, Object>> rows = query("switch", "select destination, smstext from pbx.smsdetails where id = ?", id);
        assertEquals(to, rows.get(0).get("destination"));
        assertEquals("Alert on node: gw@site, down", rows.get(0).get("smstext"));
    }

    @Test
    void smsWithAnotherKeyIsRefused() throws Exception {
        HttpResponse<String> response = send("GET", "/api/v2/sms/save?to=100&message=x",
                null, "Authorization", "Cluster wrong-key", "X-ORIG-IP", "127.0.0.1");
        assertEquals(401, response.statusCode());
    }
}
