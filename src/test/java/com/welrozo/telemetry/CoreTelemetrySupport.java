package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.fail;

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

import com.fasterxml.jackson.databind.JsonNode;

import redis.clients.jedis.Jedis;

/**
 * Helpers shared by the sensor, metrics and core-network tests: rows of the program's
 * telemetry database, Redis messages to the program and bounded polling of background results.
 * Rows and names made here carry the prefix "t13" and the run's random id.
 */
abstract class CoreTelemetrySupport extends RunningProgram {

    protected static final String DB = "jdbc:postgresql://127.0.0.1:5432/telemetry";
    protected static final Random RANDOM = new Random();
    protected static final String ID = Integer.toHexString(0x100000 + RANDOM.nextInt(0xEFFFFF));

    /** Runs one statement with parameters and returns the rows it gives (none for an update). */
    protected static List<Map<String, Object>> rows(String statement, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB, "postgres", "");
                PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                prepared.setObject(i + 1, values[i]);
            }
            List<Map<String, Object>> result = new ArrayList<>();
            if (prepared.execute()) {
                try (ResultSet set = prepared.getResultSet()) {
                    ResultSetMetaData meta = set.getMetaData();
                    while (set.next()) {
                        Map<String, Object> row = new HashMap<>();
                        for (int c = 1; c <= meta.getColumnCount(); c++) {
                            row.put(meta.getColumnLabel(c), set.getObject(c));
                        }
                        result.add(row);
                    }
                }
            }
            return result;
        }
    }

    protected static Map<String, Object> row(String statement, Object... values) throws Exception {
        List<Map<String, Object>> result = rows(statement, values);
        return result.isEmpty() ? null : result.get(0);
    }

    protected static void sql(String statement, Object... values) throws Exception {
        rows(statement, values);
    }

    /** A SCADA asset of the given category, named t13-&lt;name&gt;-&lt;id&gt;; returns its id. */
    protected static long asset(String name, String ip, String category, String cellId) throws Exception {
        return (Long) row("insert into coralnms.scada_assets (uuid, ip_address, node_name, category, cell_id, status) "
                + "values (?::uuid, ?, ?, ?, ?, true) returning id",
                UUID.randomUUID().toString(), ip, "t13-" + name + "-" + ID, category, cellId).get("id");
    }

    /** A loopback address of this run, 127.13.x.n, unique to it in all likelihood. */
    protected static String loopback(int n) {
        return "127.13." + Integer.parseInt(ID.substring(ID.length() - 2), 16) + "." + n;
    }

    /** Publishes a message on the program's Redis. */
    protected static void publish(String channel, Object message) throws Exception {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.publish(channel, message instanceof String ? (String) message : JSON.writeValueAsString(message));
        }
    }

    protected static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Polls twice a second until the probe gives a value (not null), at most the given seconds. */
    protected static <T> T await(String what, int seconds, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " within " + seconds + " s");
            }
            Thread.sleep(500);
        }
    }

    /** The element of a JSON array whose field has the value, or null. */
    protected static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode element : array) {
            if (value.equals(element.path(field).asText())) {
                return element;
            }
        }
        return null;
    }
}
