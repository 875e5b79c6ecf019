package com.welrozo.telemetry;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.ThreadLocalRandom;


/**
 * Shared helpers of the telephony, registration, call-centre and call data tests: the program's
 * beans, plain SQL on the switch's databases, the stand-ins' test controls and bounded polling.
 */
abstract class SwitchTestBase extends RunningProgram {

    /** Services web app stand-in (registrations), relay/call server stand-in (calls), event socket controls. */
    static final String SERVICES = "http://127.0.0.1:8101";
    static final String RELAY = "http://127.0.0.1:8989";
    static final String EVENT_SOCKET = "http://127.0.0.1:8022";

    /** A number of the given length that no other run is likely to use. */
    static String unique(int digits) {
        StringBuilder b = new StringBuilder().append(1 + ThreadLocalRandom.current().nextInt(9));
        while (b.length() < digits) {
            b.append(ThreadLocalRandom.current().nextInt(10));
        }
        return b.toString();
    }

    /** Runs an insert, update or delete with the given parameters; returns the row count. */
    static int update(String dbName, String sql, Object... params) throws Exception {
        try (Connection c = connect(dbName); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            return s.executeUpdate();
        }
    }

    /** POSTs to a stand-in's test control with the given name/value pairs as query parameters. */
    static HttpResponse<String> control(String url, String... params) throws Exception {
        StringBuilder q = new StringBuilder(url);
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        return send("POST", q.toString(), null);
    }
}
