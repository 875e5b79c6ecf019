package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Type;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

/**
 * Alerts of the running program: the asset status pipeline fed by its ping monitor, the alert and
 * alert history endpoints, manual close records, the command alert inbox and the outage reports.
 */
class AlertsTest extends AlertTestSupport {

    // ------------------------------------------------------------ asset status pipeline

    @Test
    void pingMonitorRaisesAndClearsTheAlertAndSendsItOn() throws Exception {
        String id = uid();
        String code = "I11P" + id;
        category(code);
        categoryService(code, "ICMP", 2, "link lost " + id);
        BlockingQueue<String> events = events();
        SCADAAsset asset = asset("pipe-" + id, unreachableIp(), code);
        String name = "\"" + asset.getNodeName() + "\"";

        assertTrue(poll(90, () -> alert(asset.getId(), "ICMP") != null), "no alert from the ping monitor");
        Map<String, Object> alert = alert(asset.getId(), "ICMP");
        assertEquals(false, alert.get("status"));
        assertEquals(2, alert.get("severity"));
        assertEquals("link lost " + id, alert.get("alert_description"));
        List<Map<String, Object>> history = history(asset.getId(), "ICMP");
        assertEquals(1, history.size());
        assertEquals(false, history.get(0).get("status"));
        assertEquals(0, history.get(0).get("emailalertsend"));
        assertTrue(poll(10, () -> Integer.valueOf(2).equals(assetRow(asset.getId()).get("severity"))));
        assertEquals(false, assetRow(asset.getId()).get("status"));

        String event = await(events, name);
        assertNotNull(event, "no STOMP event");
        assertEquals(2, JSON.readTree(event).get("severity").asInt());
        assertEquals("minor", JSON.readTree(event).get("status").asText());
        assertTrue(poll(20, () -> traps(name).stream().anyMatch(t -> t.contains(".1000.3 = INTEGER: 2"))),
                "no trap at the SCADA server");
        assertTrue(poll(20, () -> relayed("/sendEvent", name).stream().anyMatch(b -> b.contains("\"severity\":2"))),
                "no post to SNMP-EVENT-SEND-URL");

        // The asset answers again: the next ping pass clears the alert.
        String ip = reachableIp();
        update("update coralnms.scada_assets set ip_address = ? where id = ?", ip, asset.getId());
        assertTrue(poll(90, () -> Boolean.TRUE.equals(alert(asset.getId(), "ICMP").get("status"))), "alert not cleared");
        assertEquals(ip, alert(asset.getId(), "ICMP").get("ipaddress"));
        assertNotNull(alert(asset.getId(), "ICMP").get("alertclosedon"));
        assertEquals(true, history(asset.getId(), "ICMP").get(0).get("status"));
        assertEquals(0, assetRow(asset.getId()).get("severity"));
        assertEquals(true, assetRow(asset.getId()).get("status"));
        assertTrue(poll(20, () -> traps(name).stream().anyMatch(t -> t.contains(".1000.3 = INTEGER: 0"))));
    }

    @Test
    void assetSeverityFollowsItsWorstActiveAlertAndRepeatsAddNothing() throws Exception {
        String id = uid();
        String code = "I11R" + id;
        category(code);
        categoryService(code, "WEB", 1, "web slow");
        SCADAAsset asset = monitored("rules-" + id, code);

        report(asset, "WEB", false);
        assertEquals(1, assetRow(asset.getId()).get("severity"));
        // No category service for DB: severity 3, and the service code as alias and description.
        report(asset, "DB", false);
        Map<String, Object> db = alert(asset.getId(), "DB");
        assertEquals(3, db.get("severity"));
        assertEquals("DB", db.get("alias"));
        assertEquals("DB", db.get("alert_description"));
        assertEquals(3, assetRow(asset.getId()).get("severity"));
        assertEquals(false, assetRow(asset.getId()).get("status"));

        report(asset, "DB", false);
        assertEquals(1, history(asset.getId(), "DB").size());

        report(asset, "DB", true);
        assertEquals(true, history(asset.getId(), "DB").get(0).get("status"));
        assertEquals(1, assetRow(asset.getId()).get("severity"));
        assertEquals(false, assetRow(asset.getId()).get("status"));
        report(asset, "WEB", true);
        assertEquals(0, assetRow(asset.getId()).get("severity"));
        assertEquals(true, assetRow(asset.getId()).get("status"));

        // A second failure opens a new history row; the closed one stays.
        report(asset, "DB", false);
        List<Map<String, Object>> dbHistory = history(asset.getId(), "DB");
        assertEquals(2, dbHistory.size());
        assertEquals(false, dbHistory.get(1).get("status"));
        assertNull(alert(asset.getId(), "DB").get("alertclosedon"));

        // A report for an asset that does not exist stores nothing.
        long unknown = -ThreadLocalRandom.current().nextLong(1, 1_000_000_000L);
        SCADAAsset missing = new SCADAAsset();
        missing.setId(unknown);
        missing.setNodeName("missing-" + id);
        missing.setCategory(code);
        report(missing, "DB", false);
        assertNull(alert(unknown, "DB"));
    }

    @Test
    void mappingWithoutSeverityKeepsTheReportsOwnAndNoLocationIsNoChange() throws Exception {
        String id = uid();
        String code = "I11Q" + id;
        category(code);
        // A category service created with its two codes only has no severity.
        assertEquals(200, cluster("POST", "/api/v2/categoryService/create", Map.of("categoryCode", code, "serviceCode", "BARE"))
                .statusCode());
        SCADAAsset asset = monitored("quiet-" + id, code);
        update("update coralnms.scada_assets set location = null where id = ?", asset.getId());
        update("update alert set location_code = '' where assetid = ?", asset.getId());
        String name = "\"" + asset.getNodeName() + "\"";

        ServiceStatus down = new ServiceStatus(asset.getId(), asset.getNodeName(), asset.getIpAddress(), code, "BARE", false,
                "BARE down", 2, "", 0, "", false, "");
        bean(SCADAAssetService.class).updateServiceStatus(new ServiceStatus(down));
        assertEquals(2, alert(asset.getId(), "BARE").get("severity"));
        assertTrue(poll(20, () -> traps(name).stream().anyMatch(t -> t.contains(".1000.3 = INTEGER: 2"))), "no trap");

        // A missing and an empty location are the same: the repeat saves and sends nothing.
        Object updatedOn = assetRow(asset.getId()).get("severity_updated_on");
        Thread.sleep(1100);
        bean(SCADAAssetService.class).updateServiceStatus(new ServiceStatus(down));
        assertEquals(updatedOn, assetRow(asset.getId()).get("severity_updated_on"));
    }

    // ------------------------------------------------------------ active alerts and history

    @Test
    void alertEndpointsShowActiveAlertsAndAnAssetsHistory() throws Exception {
        String id = uid();
        String code = "I11A" + id;
        category(code);
        SCADAAsset asset = monitored("active-" + id, code);
        String minor = "MIN" + id;
        String major = "MAJ" + id;
        categoryService(code, minor, 1, "minor " + id);
        report(asset, minor, false);
        report(asset, major, false);
        long majorId = ((Number) alert(asset.getId(), major).get("id")).longValue();

        List<JsonNode> active = mine(data(cluster("GET", "/api/v2/alert/active/list", null)), "nodeName", asset.getNodeName());
        assertEquals(2, active.size());
        assertEquals(major, active.get(0).get("serviceCode").asText(), "worst severity first");
        assertEquals(3, active.get(0).get("severity").asInt());
        assertEquals("Category " + code, active.get(0).get("categoryCode").asText());
        assertEquals(major + " down", active.get(0).get("alertDescription").asText());

        List<JsonNode> images = mine(data(cluster("GET", "/api/v2/alert/active/list/imageDetails", null)), "name",
                asset.getNodeName());
        assertEquals(2, images.size());
        assertEquals(code + ".png", images.get(0).get("imageName").asText());

        List<JsonNode> summary = mine(data(cluster("GET", "/api/v2/alert/active/summary", null)), "service", major);
        assertEquals(1, summary.get(0).get("count").asInt());

        report(asset, major, true);
        String uuid = assetRow(asset.getId()).get("uuid").toString();
        List<JsonNode> ofAsset = mine(data(cluster("GET", "/api/v2/alert/asset/active/" + uuid, null)), "serviceCode", major);
        assertEquals(majorId, ofAsset.get(0).get("id").asLong());
        assertTrue(ofAsset.get(0).get("status").asBoolean());
        assertTrue(mine(data(cluster("GET", "/api/v2/alert/active/list", null)), "serviceCode", major).isEmpty());

        List<JsonNode> historyOfAsset = mine(data(cluster("GET", "/api/v2/alert/asset/history/" + uuid, null)),
                "serviceCode", major);
        assertEquals(1, historyOfAsset.size());
        assertTrue(historyOfAsset.get(0).get("status").asBoolean());
        assertEquals(0, data(cluster("GET", "/api/v2/alert/asset/history/" + java.util.UUID.randomUUID(), null)).size());
    }

    // ------------------------------------------------------------ manual alert close records

    @Test
    void manualCloseRecordClosesTheAlertAndCanBeReadChangedAndDeleted() throws Exception {
        String id = uid();
        String code = "I11M" + id;
        category(code);
        SCADAAsset asset = monitored("manual-" + id, code);
        // A service check's alert (no service number), the kind a manual close matches.
        report(asset, "PWR", false, null);
        String recordId = "close-" + id;
        Map<String, Object> record = Map.of("id", recordId, "assetId", asset.getId(), "serviceCode", "PWR",
                "userId", "admin", "alertClosedOn", Instant.now().getEpochSecond(), "closeReason", "fixed on site",
                "remark", "by test");

        assertEquals(200, cluster("POST", "/api/v2/alert/createManualAlert", record).statusCode());
        assertEquals(true, alert(asset.getId(), "PWR").get("status"));
        assertEquals(0, assetRow(asset.getId()).get("severity"));

        assertTrue(mine(data(cluster("POST", "/api/v2/alert/listAllAlertClose", null)), "id", recordId).size() == 1);
        assertEquals(200, cluster("POST", "/api/v2/alert/updateManualAlert", Map.of("id", recordId, "remark", "checked"))
                .statusCode());
        JsonNode read = data(cluster("POST", "/api/v2/alert/readManualAlert/" + recordId, null));
        assertEquals("checked", read.get("remark").asText());
        assertEquals("fixed on site", read.get("closeReason").asText());

        assertEquals(200, cluster("POST", "/api/v2/alert/deleteManualAlert/" + recordId, null).statusCode());
        HttpResponse<String> gone = cluster("POST", "/api/v2/alert/readManualAlert/" + recordId, null);
        assertEquals(400, gone.statusCode());
        assertEquals("Records not found", json(gone).get("messageDetail").asText());
        assertEquals(400, cluster("POST", "/api/v2/alert/deleteManualAlert/" + recordId, null).statusCode());
    }

    // ------------------------------------------------------------ alert history browse and delete

    @Test
    void alertHistoryIsFilteredPagedAndDeleted() throws Exception {
        String id = uid();
        String code = "I11H" + id;
        category(code);
        SCADAAsset asset = monitored("hist-" + id, code);
        report(asset, "FAN", false);
        report(asset, "FAN", true);
        report(asset, "FAN", false);

        String today = LocalDate.now().toString();
        JsonNode page = data(cluster("POST", "/api/v2/alertHistory/list", search(asset.getNodeName(), "desc",
                List.of(Map.of("direction", "from", "dataType", "date", "fieldName", "alertGeneratedOn", "value", today),
                        Map.of("direction", "to", "dataType", "date", "fieldName", "alertGeneratedOn", "value", today)))));
        assertEquals(2, page.get("totalRecords").asInt());
        JsonNode newest = page.get("currentPageData").get(0);
        assertEquals("Open", newest.get("status").asText());
        assertEquals("Critical", newest.get("severityName").asText());
        assertEquals(asset.getNodeName(), newest.get("assetName").asText());
        assertEquals("Category " + code, newest.get("category").asText());
        assertEquals("Closed", page.get("currentPageData").get(1).get("status").asText());

        String yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals(0, data(cluster("POST", "/api/v2/alertHistory/list", search(asset.getNodeName(), "desc",
                List.of(Map.of("direction", "to", "dataType", "date", "fieldName", "alertGeneratedOn", "value",
                        yesterday))))).get("totalRecords").asInt());

        List<Long> ids = new ArrayList<>();
        page.get("currentPageData").forEach(row -> ids.add(row.get("id").asLong()));
        assertEquals(200, cluster("POST", "/api/v2/alertHistory/delete", Map.of("ids", ids)).statusCode());
        assertTrue(history(asset.getId(), "FAN").isEmpty());

        // Deleting them again is the harmless mistake: the ids are unknown now.
        HttpResponse<String> again = cluster("POST", "/api/v2/alertHistory/delete", Map.of("ids", ids));
        assertEquals(400, again.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(again).get("issue").asText());
    }

    /** Newest first, the rows of the asset name (a from-to range on it) that pass the filters. */
    static Map<String, Object> search(String name, String direction, List<Map<String, String>> filters) {
        List<Map<String, String>> all = new ArrayList<>(filters);
        all.add(Map.of("direction", "from", "dataType", "string", "fieldName", "name", "value", name));
        all.add(Map.of("direction", "to", "dataType", "string", "fieldName", "name", "value", name));
        return Map.of("search", " ", "sortBy", "id", "sortDataType", " ", "sortDirection", direction,
                "currentPage", 0, "pageSize", 10, "advancedFilters", all);
    }

    // ------------------------------------------------------------ command alert inbox

    @Test
    void commandAlertInboxKeepsReadFlags() throws Exception {
        String text = "cmd-" + uid();
        Map<String, Object> first = Map.of("ip", "127.0.0.9", "alertType", "COMMAND", "message", text,
                "messageDetail", "first", "eventId", 7);
        Map<String, Object> second = Map.of("ip", "127.0.0.9", "alertType", "NOTIFICATION", "message", text,
                "messageDetail", "second", "eventId", 8);
        assertEquals(200, cluster("POST", "/api/v2/alertDetail/register",
                Map.of("alertDetailModel", List.of(first, second))).statusCode());

        List<JsonNode> listed = mine(data(cluster("GET", "/api/v2/alertDetail/list", null)), "message", text);
        assertEquals(2, listed.size());
        long secondId = listed.get(0).get("id").asLong();
        long firstId = listed.get(1).get("id").asLong();
        assertEquals("second", listed.get(0).get("messageDetail").asText(), "newest first");
        assertEquals(2, mine(data(cluster("GET", "/api/v2/data/commandAlerts", null)), "message", text).size());
        JsonNode one = data(cluster("GET", "/api/v2/alertDetail/" + firstId, null));
        assertEquals("COMMAND", one.get("alertType").asText());
        assertFalse(one.get("read").asBoolean());
        assertTrue(one.get("alertDate").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        JsonNode filtered = data(cluster("POST", "/api/v2/alertDetail/getFilterDataV2", Map.of("search", text,
                "sortBy", "id", "sortDataType", " ", "sortDirection", "asc", "currentPage", 0, "pageSize", 1000,
                "advancedFilters", List.of(Map.of("direction", "from", "dataType", "string", "fieldName", "message",
                        "value", text), Map.of("direction", "to", "dataType", "string", "fieldName", "message",
                        "value", text)))));
        assertEquals(2, mine(filtered.get("currentPageData"), "message", text).size());

        int unread = Integer.parseInt(cluster("GET", "/api/v2/alertDetail/sizeRead", null).body());
        assertEquals(200, cluster("PUT", "/api/v2/alertDetail/" + firstId, null).statusCode());
        assertTrue(data(cluster("GET", "/api/v2/alertDetail/" + firstId, null)).get("read").asBoolean());
        assertEquals(unread - 1, Integer.parseInt(cluster("GET", "/api/v2/alertDetail/sizeRead", null).body()));
        Map<String, Object> unreadQuery = Map.of("sortBy", "id", "sortDirection", "descending", "currentPage", 0,
                "pageSize", 100000);
        List<JsonNode> stillUnread = mine(data(cluster("POST", "/api/v2/alertDetail/listFalse", unreadQuery)), "message", text);
        assertEquals(1, stillUnread.size());
        assertEquals(secondId, stillUnread.get(0).get("id").asLong());

        assertEquals(200, cluster("PUT", "/api/v2/alertDetail/multipleUpdates", List.of(secondId)).statusCode());
        assertTrue(mine(data(cluster("POST", "/api/v2/alertDetail/listFalse", unreadQuery)), "message", text).isEmpty());

        assertEquals(200, cluster("DELETE", "/api/v2/alertDetail/" + firstId, null).statusCode());
        assertEquals(200, cluster("DELETE", "/api/v2/alertDetail/multipleDelete", List.of(secondId)).statusCode());
        assertTrue(mine(data(cluster("GET", "/api/v2/alertDetail/list", null)), "message", text).isEmpty());
        HttpResponse<String> unknown = cluster("PUT", "/api/v2/alertDetail/" + firstId, null);
        assertEquals(400, unknown.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(unknown).get("issue").asText());
    }

    // ------------------------------------------------------------ outage reports

    @Test
    void outageReportsCountByCategoryAndDay() throws Exception {
        String category = "I11O" + uid();
        // A day of its own, so the calendar count is this test's alone.
        LocalDate day = LocalDate.of(1990, 1, 1).plusDays(ThreadLocalRandom.current().nextInt(3650));
        long noon = day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        String sql = "insert into coralnms.outage (node_id, node_name, ip_address, category, service_name, status,"
                + " severity, outage_reported_on, outage_closed_on) values (?, ?, '127.0.0.8', ?, 'PORT', ?, 4, ?, ?)";
        update(sql, 8, "out-a-" + category, category, false, noon, null);
        update(sql, 8, "out-b-" + category, category, true, noon + 60, noon + 600);

        List<JsonNode> listed = mine(data(cluster("GET", "/api/v2/outage/list", null)), "category", category);
        assertEquals(2, listed.size());
        assertEquals("PORT", listed.get(0).get("serviceName").asText());
        assertEquals(2, mine(data(cluster("GET", "/api/v2/outage/summary/all", null)), "category", category).get(0)
                .get("value").asInt());
        assertEquals(1, mine(data(cluster("GET", "/api/v2/outage/summary/pending", null)), "category", category).get(0)
                .get("value").asInt());
        JsonNode calendar = data(cluster("GET", "/api/v2/outage/summary/calendar/" + day + "/" + day.plusDays(1), null));
        assertEquals(1, calendar.size());
        assertEquals(day.toString(), calendar.get(0).get("day").asText());
        assertEquals(2, calendar.get(0).get("value").asInt());
    }

    // ------------------------------------------------------------ helpers

    static JsonNode data(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return json(response).get("data");
    }

    /** The elements of the array whose field has the value. */
    static List<JsonNode> mine(JsonNode array, String field, Object value) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode element : array) {
            if (element.hasNonNull(field) && element.get(field).asText().equals(String.valueOf(value))) {
                found.add(element);
            }
        }
        return found;
    }

    /** A live subscription to the STOMP topic of alert events, as the UI opens it. */
    static BlockingQueue<String> events() throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        StompHeaders connect = new StompHeaders();
        connect.add("Authorization", "Opaque " + Constants.WEBSOCKET_KEY);
        StompSession session = client.connect(STOMP_URL,
                new WebSocketHttpHeaders(), connect, new StompSessionHandlerAdapter() {
                }).get(10, TimeUnit.SECONDS);
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        session.subscribe("/app/v2/messaging/topic/events", new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return byte[].class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                queue.add(new String((byte[]) payload, StandardCharsets.UTF_8));
            }
        });
        return queue;
    }

    static String await(BlockingQueue<String> queue, String text) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            String message = queue.poll(200, TimeUnit.MILLISECONDS);
            if (message != null && message.contains(text)) {
                return message;
            }
        }
        return null;
    }
}
