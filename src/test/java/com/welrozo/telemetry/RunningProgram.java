package com.welrozo.telemetry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;

/**
 * Base of the tests: starts the program once per test JVM exactly as its main does (on the machine
 * that scripts/prepare.sh and the stand-ins' start scripts have set up), then calls its HTTP API
 * as a cluster peer on this machine does.
 */
public abstract class RunningProgram {

    protected static final String BASE = "http://127.0.0.1:8998";
    protected static final String STOMP_URL = "ws://127.0.0.1:8998/app/v2/messaging/messages";
    protected static final ObjectMapper JSON = new ObjectMapper();
    protected static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static boolean started;

    @BeforeAll
    static synchronized void startProgram() {
        if (!started) {
            TelemetryApplication.main(new String[0]);
            started = true;
        }
    }

    /** Sends a request with the headers given as name/value pairs; a null body sends none. */
    protected static HttpResponse<String> send(String method, String path, String body, String... headers)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : BASE + path))
                .timeout(Duration.ofSeconds(60))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            request.header("Content-Type", "application/json");
        }
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Sends a request as a cluster node on this machine (the Cluster scheme). */
    protected static HttpResponse<String> cluster(String method, String path, Object body) throws Exception {
        String text = body == null ? null : body instanceof String ? (String) body : JSON.writeValueAsString(body);
        return send(method, path, text, "Authorization", "Cluster " + Constants.CLUSTER_KEY, "X-ORIG-IP", "127.0.0.1");
    }

    protected static JsonNode json(HttpResponse<String> response) throws Exception {
        return JSON.readTree(response.body());
    }

    /** A connection to one of the program's databases on this machine. */
    static Connection connect(String name) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + name, "postgres", "");
    }

    /** The rows of a query as column-name maps. */
    static List<Map<String, Object>> query(String dbName, String sql, Object... params) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection c = connect(dbName); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                        row.put(r.getMetaData().getColumnLabel(i), r.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** A bean of the running program. */
    static <T> T bean(Class<T> type) {
        return SpringHelper.getBean(type);
    }

    /** Polls until the condition holds, at most the given seconds; returns whether it held. */
    static boolean poll(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(500);
        }
    }
}
