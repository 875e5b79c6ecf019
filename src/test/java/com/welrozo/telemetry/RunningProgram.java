package com.welrozo.telemetry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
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
