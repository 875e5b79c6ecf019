package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Type;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.helper.Constants;

/**
 * Sensors and their readings: registration and lookup, telemetry stored and
 * pushed on the STOMP topic "telemetry", the device-facing twins of those paths and the
 * category-to-sensor mappings. Sensors hang off an asset of this run (t13-sensors-&lt;id&gt;).
 */
class SensorsTest extends CoreTelemetrySupport {

    private static final String TOPIC = "/app/v2/messaging/topic/telemetry";
    private static long assetId;

    @BeforeAll
    static void prepare() throws Exception {
        deleteOwnRows();
        assetId = asset("sensors", loopback(1), "t13-sensors-" + ID, null);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        deleteOwnRows();
    }

    @Test
    void telemetryIsStoredAndPushedOnTheTelemetryTopic() throws Exception {
        String key = register("temp", 60);
        BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        StompSession session = subscribe(pushed);
        try {
            long epoch = System.currentTimeMillis() / 1000;
            HttpResponse<String> answer = cluster("POST", "/api/v2/message/request/sendTelemetry",
                    telemetry(key, epoch, "temperature", "21.5"));
            assertEquals(200, answer.statusCode());
            assertEquals(0, json(answer).get("status").asInt());
            assertEquals(500, cluster("POST", "/api/v2/message/request/sendTelemetry", map("sensorKey", key, "eventEpoch", epoch)).statusCode());

            JsonNode message = awaitPush(pushed, key);
            JsonNode attribute = message.get("attributes").get(0);
            assertEquals("21.5", attribute.get("attributeValue").asText());
            assertEquals(0, attribute.get("status").asInt());
            assertEquals("OK", attribute.get("message").asText());

            JsonNode stored = json(cluster("GET", "/api/v2/sensorData/list/" + key + "/temperature", null)).get("data");
            assertEquals(1, stored.size());
            assertEquals("21.5", stored.get(0).get("attributeValue").asText());
            assertEquals(epoch, stored.get(0).get("eventEpoch").asLong());
            assertTrue(stored.get(0).get("receivedEpoch").asLong() >= epoch * 1000);
        } finally {
            session.disconnect();
        }
    }

    @Test
    void deviceUpdatesItsSensorAndSendsTelemetry() throws Exception {
        String key = register("door", 30);
        long id = sensorId(key);
        Map<String, Object> update = map("provisioningId", key, "sensorType", "t13-door-v2", "sensorURL", "udp://door",
                "params", "p=1", "updateEpoch", 77, "updateInterval", 15);
        HttpResponse<String> updated = cluster("PUT", "/app/v2/message/request/" + id, update);
        assertEquals("data added successfully", updated.body());
        JsonNode sensor = json(cluster("GET", "/api/v2/sensor/" + id, null)).get(0);
        assertEquals("t13-door-v2", sensor.get("sensorType").asText());
        assertEquals(15, sensor.get("updateInterval").asInt());
        assertEquals(assetId, ((Number) row("select asset_id from coralnms.sensor where id = ?", id).get("asset_id")).longValue());

        BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        StompSession session = subscribe(pushed);
        try {
            Map<String, Object> message = map("sensorKey", key, "eventEpoch", 1700000100L, "attributes", List.of(
                    map("attributeName", "open", "attributeValue", "1"), map("attributeName", "battery", "attributeValue", "88")));
            assertEquals(200, cluster("POST", "/app/v2/message/request/sendTelemetry", message).statusCode());
            // Telemetry of a known sensor that cannot be stored is answered as a failure.
            assertEquals(500, cluster("POST", "/app/v2/message/request/sendTelemetry", map("sensorKey", key, "eventEpoch", 1L)).statusCode());
            assertEquals("88", find(awaitPush(pushed, key).get("attributes"), "attributeName", "battery").get("attributeValue").asText());
        } finally {
            session.disconnect();
        }
        HttpResponse<String> read = cluster("GET", "/app/v2/sensorData/list/" + key + "/battery", null);
        assertEquals(200, read.statusCode());
        JsonNode readings = json(read).get("data");
        assertEquals(1, readings.size());
        assertEquals(1700000100L, readings.get(0).get("eventEpoch").asLong());
    }

    @Test
    void readingsAreTheNewestThirtyOldestFirst() throws Exception {
        String key = register("level", 5);
        for (int epoch = 32; epoch >= 1; epoch--) {
            cluster("POST", "/api/v2/message/request/sendTelemetry", telemetry(key, epoch, "level", "v" + epoch));
        }
        // Telemetry for a key no sensor has is dropped, but still answered with success.
        assertEquals(0, json(cluster("POST", "/api/v2/message/request/sendTelemetry",
                telemetry("t13-nobody-" + ID, 40, "level", "lost"))).get("status").asInt());

        JsonNode readings = json(cluster("GET", "/api/v2/sensorData/list/" + key + "/level", null)).get("data");
        assertEquals(30, readings.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(i + 3, readings.get(i).get("eventEpoch").asLong());
            assertEquals("v" + (i + 3), readings.get(i).get("attributeValue").asText());
        }
        assertEquals(0L, row("select count(*) as n from coralnms.sensor_data where attribute_value = 'lost'").get("n"));
    }

    @Test
    void assetSensorsAreBuiltFromTheAssetsAlerts() throws Exception {
        // An asset without alerts: read at once, before the ping check (a slow one, for an address
        // that answers nobody) gives it an ICMP alert.
        long bare = asset("sensors-bare", "127.255.100." + (1 + RANDOM.nextInt(250)), "t13-sensors-" + ID, null);
        JsonNode placeholder = json(cluster("GET", "/api/v2/sensor/list/" + bare, null)).get("data");
        assertEquals(1, placeholder.size());
        assertEquals("No Alerts", placeholder.get(0).get("sensorStatusName").asText());
        assertEquals(String.valueOf(bare), placeholder.get(0).get("provisioningId").asText());

        // The ping check may add its own ICMP alert: only one ICMP sensor is listed either way.
        alert("ICMP", "ping", true, null, 100L, 200L);
        alert("ICMP", "ping again", false, null, 300L, null);
        alert("PORT", "web", false, "connection refused", 400L, null);
        String uuid = row("select uuid::text as uuid from coralnms.scada_assets where id = ?", assetId).get("uuid").toString();
        JsonNode sensors = json(cluster("GET", "/api/v2/sensor/list/" + uuid, null)).get("data");
        assertEquals(2, sensors.size(), sensors.toString());
        assertNotNull(find(sensors, "sensorCode", "ICMP"));
        JsonNode port = find(sensors, "sensorCode", "PORT");
        assertEquals(2, port.get("sensorStatus").asInt());
        assertEquals("connection refused", port.get("sensorStatusName").asText());
        assertEquals(400L, port.get("updateEpoch").asLong());
        assertEquals("web", port.get("sensorType").asText());

        assertEquals(0, json(cluster("GET", "/api/v2/sensor/list/" + UUID.randomUUID(), null)).get("data").size());
    }

    @Test
    void unknownSensorsAreReported() throws Exception {
        HttpResponse<String> answer = cluster("GET", "/api/v2/sensorData/list/t13-missing-" + ID + "/temperature", null);
        assertEquals(400, answer.statusCode());
        assertEquals(-1, json(answer).get("status").asInt());
        assertEquals("Records not found", json(answer).get("messageDetail").asText());

        HttpResponse<String> device = cluster("GET", "/app/v2/sensorData/list/t13-missing-" + ID + "/temperature", null);
        assertEquals(400, device.statusCode());
        assertEquals("Unable to return value", json(device).get("message").asText());

        HttpResponse<String> byId = cluster("GET", "/api/v2/sensor/" + Long.MAX_VALUE, null);
        assertEquals(200, byId.statusCode());
        assertEquals("", byId.body());
        assertEquals("", cluster("PUT", "/api/v2/sensor/" + Long.MAX_VALUE, map("sensorType", "x")).body());
    }

    @Test
    void categorySensorMappingsAreSavedAndOverwritten() throws Exception {
        String category = "t13-cat-" + ID;
        HttpResponse<String> created = cluster("POST", "/api/v2/categorySensor/update",
                map("categoryCode", category, "sensorType", "temperature", "configuration", "{\"max\":40}"));
        assertEquals(200, created.statusCode());
        Map<String, Object> saved = row("select id, sensortype, configuration from categorysensor where categorycode = ?", category);
        assertEquals("temperature", saved.get("sensortype"));

        cluster("POST", "/api/v2/categorySensor/update", map("id", saved.get("id"), "categoryCode", category, "sensorType", "humidity"));
        List<Map<String, Object>> now = rows("select sensortype, configuration from categorysensor where categorycode = ?", category);
        assertEquals(1, now.size());
        assertEquals("humidity", now.get(0).get("sensortype"));
        assertNull(now.get(0).get("configuration"));
    }

    /** Registers a sensor of this run's asset and returns its provisioning id. */
    private static String register(String type, int interval) throws Exception {
        String key = "t13-" + type + "-" + ID;
        HttpResponse<String> answer = cluster("POST", "/api/v2/sensor/register", map("asset", map("id", assetId),
                "provisioningId", key, "sensorType", "t13-" + type, "updateInterval", interval, "updateEpoch", 1L));
        assertEquals("data added successfully", answer.body());
        return key;
    }

    private static long sensorId(String key) throws Exception {
        JsonNode sensor = find(json(cluster("GET", "/api/v2/sensor/list", null)), "provisioningId", key);
        assertNotNull(sensor, key);
        return sensor.get("id").asLong();
    }

    private static Map<String, Object> telemetry(String key, long epoch, String name, String value) {
        return map("sensorKey", key, "eventEpoch", epoch, "attributes", List.of(map("attributeName", name, "attributeValue", value)));
    }

    private static void alert(String service, String alias, boolean status, String detail, Long generated, Long closed)
            throws Exception {
        sql("insert into alert (assetid, servicecode, alias, status, statusdetail, alertgeneratedon, alertclosedon, name) values (?, ?, ?, ?, ?, ?, ?, ?)",
                assetId, service, alias, status, detail, generated, closed, "t13-alert-" + ID);
    }

    /** Connects to the program's STOMP endpoint with the WebSocket key and subscribes to the telemetry topic. */
    private static StompSession subscribe(BlockingQueue<String> pushed) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        client.setMessageConverter(new StringMessageConverter());
        StompHeaders connect = new StompHeaders();
        connect.add("Authorization", "Opaque " + Constants.WEBSOCKET_KEY);
        StompSession session = client.connect(STOMP_URL, new WebSocketHttpHeaders(),
                connect, new StompSessionHandlerAdapter() {
                }).get(15, TimeUnit.SECONDS);
        session.subscribe(TOPIC, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return String.class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                pushed.add((String) payload);
            }
        });
        // The subscription reaches the broker shortly after the frame is sent.
        Thread.sleep(1000);
        return session;
    }

    /** The first pushed message for the sensor key, waiting at most 20 s. */
    private static JsonNode awaitPush(BlockingQueue<String> pushed, String key) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            String text = pushed.poll(500, TimeUnit.MILLISECONDS);
            if (text != null) {
                JsonNode message = JSON.readTree(text);
                if (key.equals(message.path("sensorKey").asText())) {
                    return message;
                }
                seen.add(text);
            }
        }
        throw new AssertionError("no telemetry for " + key + " on " + TOPIC + "; seen " + seen);
    }

    private static void deleteOwnRows() throws Exception {
        String assets = "select id from coralnms.scada_assets where node_name like 't13-sensors-%'";
        sql("delete from coralnms.sensor_data where sensor_id in (select id from coralnms.sensor where asset_id in (" + assets + "))");
        sql("delete from coralnms.sensor where asset_id in (" + assets + ")");
        sql("delete from alert where assetid in (" + assets + ")");
        sql("delete from coralnms.scada_assets where id in (" + assets + ")");
        sql("delete from categorysensor where categorycode like 't13-cat-%'");
    }
}
