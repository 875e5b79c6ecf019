package com.welrozo.telemetry;

import java.lang.reflect.Type;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.util.MimeTypeUtils;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.helper.Constants;

/**
 * Shared helpers of the field-operation tests (geo tags, zones, routes, tracking, chat, clips,
 * events): fixture rows written straight into the databases as the switch would, what the relay
 * and PPDR stand-ins received, and a STOMP client that connects as the UI does.
 */
abstract class FieldOpsSupport extends RunningProgram {

    static final String TOPIC = "/app/v2/messaging/topic/";

    /** A short random suffix for names and numbers no other test uses. */
    static String uid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /** A random number of the given length, for extensions and IMSIs. */
    static String digits(int length) {
        StringBuilder b = new StringBuilder("9");
        while (b.length() < length) {
            b.append((int) (Math.random() * 10));
        }
        return b.toString();
    }

    static int update(String dbName, String sql, Object... values) throws Exception {
        try (Connection c = connect(dbName); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            return s.executeUpdate();
        }
    }

    /** The first column of every row, as text. */
    static List<String> column(String dbName, String sql, Object... values) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(dbName); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) {
                    rows.add(r.getString(1));
                }
            }
        }
        return rows;
    }

    /** A user of the switch (users DB) with the given contact number and area. */
    static void switchUser(String username, String contactNo, Integer areaId) throws Exception {
        update("switch", "INSERT INTO m_user (username, password, enabled, failedattempts, accountexpired, accountlocked,"
                + " credentialsexpired, contactno, area_id) VALUES (?, '', 1, 0, false, false, false, ?, ?)",
                username, contactNo, areaId);
    }

    /** An extension of the switch. */
    static void extension(String number, String name, String type, String department, String zone,
            String assignedUser, String designation) throws Exception {
        update("switch", "INSERT INTO pbx.extensions (extension, name, extension_type, department, zone, assigneduser,"
                + " designation) VALUES (?, ?, ?, ?, ?, ?, ?)", number, name, type, department, zone, assignedUser,
                designation);
    }

    /** Everything the stand-in on this port recorded, oldest first. */
    static JsonNode received(int port) throws Exception {
        return json(send("GET", "http://127.0.0.1:" + port + "/_stub/received", null));
    }

    /** Waits up to 20 s for a record of the stand-in on this port whose path and body contain the texts. */
    static JsonNode awaitReceived(int port, String path, String text) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            for (JsonNode record : received(port)) {
                if (record.get("uri").asText().startsWith(path) && record.get("body").asText().contains(text)) {
                    return record;
                }
            }
            Thread.sleep(200);
        }
        return null;
    }

    static HttpResponse<String> api(String method, String path, Object body) throws Exception {
        return cluster(method, path, body);
    }

    // ------------------------------------------------------------------ STOMP

    /** A STOMP session opened as a UI client with the [CLUSTER] WEBSOCKET-KEY of the INI. */
    static StompSession stomp() throws Exception {
        return stomp("Opaque " + Constants.WEBSOCKET_KEY);
    }

    static StompSession stomp(String authorization) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        StompHeaders connect = new StompHeaders();
        connect.add("Authorization", authorization);
        return client.connect(STOMP_URL, new WebSocketHttpHeaders(), connect, new StompSessionHandlerAdapter() {
        }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Subscribes to a broker topic (the part after /app/v2/messaging/topic/) and returns once the
     * subscription is live, which a marker sent to the same topic shows.
     */
    static BlockingQueue<String> subscribe(StompSession session, String topic) throws Exception {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        String marker = "subscribed-" + uid();
        session.subscribe(TOPIC + topic, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return byte[].class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                queue.add(new String((byte[]) payload, StandardCharsets.UTF_8));
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            sendJson(session, TOPIC + topic, marker);
            String first = queue.poll(500, TimeUnit.MILLISECONDS);
            if (first != null && first.contains(marker)) {
                Thread.sleep(300);
                queue.removeIf(m -> m.contains(marker));
                return queue;
            }
        }
        throw new AssertionError("subscription to " + topic + " not live");
    }

    static void sendJson(StompSession session, String destination, Object body) throws Exception {
        StompHeaders headers = new StompHeaders();
        headers.setDestination(destination);
        headers.setContentType(MimeTypeUtils.APPLICATION_JSON);
        session.send(headers, JSON.writeValueAsBytes(body));
    }

    /** The first message on the queue that contains the text, waiting up to 20 s. */
    static String awaitMessage(BlockingQueue<String> queue, String text) throws Exception {
        return awaitMessage(queue, text, 20_000);
    }

    static String awaitMessage(BlockingQueue<String> queue, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String message = queue.poll(200, TimeUnit.MILLISECONDS);
            if (message != null && message.contains(text)) {
                return message;
            }
        }
        return null;
    }
}
