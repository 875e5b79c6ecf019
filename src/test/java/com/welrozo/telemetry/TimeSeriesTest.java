package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.helper.SpringHelper;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

/**
 * Time-series metrics: values pushed for a widget become gauges of the
 * program, which the time-series database (prometheus, stubs/prometheus.yml) scrapes and the
 * program reads back; UDP datagrams on 8890 counted per message type into gauges.
 */
class TimeSeriesTest extends CoreTelemetrySupport {

    @BeforeAll
    static void prepare() throws Exception {
        deleteOwnRows();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        deleteOwnRows();
    }

    @Test
    void pushedValuesAreScrapedAndReadBackAsSeries() throws Exception {
        String uuid = UUID.randomUUID().toString();
        WidgetList widget = userWidget(uuid, "admin", 17);
        // The gauge name is the widget's base code; the database's name for it has "_" for "-".
        assertEquals("admin_t13-m" + ID, widget.getBaseCode());

        HttpResponse<String> pushed = cluster("POST", "/api/v2/metrics/data/" + uuid,
                List.of(map("label", "up", "value", 3.5), map("label", "down", "value", 1.25)));
        assertEquals(200, pushed.statusCode(), pushed.body());
        assertEquals(3.5, gauge(widget.getBaseCode(), "metricData", "up"));

        JsonNode chart = await("series of " + widget.getBaseCode() + " in the time-series database", 90, () -> {
            JsonNode data = json(cluster("GET", "/api/v2/metrics/multiSeries/" + widget.getCode(), null)).get("data");
            JsonNode series = data.path("series");
            return series.size() == 2 && data.get("label").size() > 0 ? data : null;
        });
        JsonNode up = find(chart.get("series"), "seriesName", "up");
        JsonNode down = find(chart.get("series"), "seriesName", "down");
        // Labels are newest first; the first value of each series is its latest sample.
        assertEquals(3.5, up.get("values").get(0).asDouble());
        assertEquals(1.25, down.get("values").get(0).asDouble());
        assertTrue(chart.get("label").get(0).asLong() > chart.get("label").get(chart.get("label").size() - 1).asLong()
                || chart.get("label").size() == 1);
    }

    @Test
    void onlyTheWidgetsOwnerPushesValues() throws Exception {
        String uuid = UUID.randomUUID().toString();
        userWidget(uuid, "t13-other", 1);
        HttpResponse<String> foreign = cluster("POST", "/api/v2/metrics/data/" + uuid, List.of(map("label", "x", "value", 1)));
        assertEquals(400, foreign.statusCode());
        assertEquals("Widget not associated with user", json(foreign).get("message").asText());

        HttpResponse<String> unknown = cluster("POST", "/api/v2/metrics/data/" + UUID.randomUUID(), List.of(map("label", "x", "value", 1)));
        assertEquals(400, unknown.statusCode());
        assertEquals("Unable to locate widget", json(unknown).get("message").asText());
    }

    @Test
    void assetWidgetsReadTheirHostsSeries() throws Exception {
        // A widget of the category of an asset at 127.0.0.1 reads the node exporter's series of
        // that host (instance 127.0.0.1:9100); a speedometer shows only the latest value.
        String category = "t13-node-" + ID;
        long host = asset("node", "127.0.0.1", category, null);
        sql("insert into coralnms.widget (code, name, category, metrics_name, widget_type_id, metrics_data_duration) values (?, 'Load', ?, 'node_load1', 1, 5)",
                "t13-load-" + ID, category);
        sql("insert into coralnms.widget (code, name, category, metrics_name, widget_type_id, metrics_data_duration) values (?, 'Load now', ?, 'node_load1', 5, 5)",
                "t13-speed-" + ID, category);
        WidgetListRepository widgets = SpringHelper.getBean(WidgetListRepository.class);
        String line = widgets.findByBaseCode("asset_" + host + "_t13-load-" + ID).orElseThrow().getCode();
        String speed = widgets.findByBaseCode("asset_" + host + "_t13-speed-" + ID).orElseThrow().getCode();

        JsonNode values = await("node_load1 of 127.0.0.1:9100", 60, () -> {
            JsonNode data = json(cluster("GET", "/api/v2/metrics/data/" + line, null)).get("data");
            return data.size() > 1 ? data : null;
        });
        assertEquals("Load( t13-node-" + ID + " )", values.get(0).get("attributeName").asText());
        Double.parseDouble(values.get(0).get("attributeValue").asText());
        JsonNode latest = json(cluster("GET", "/api/v2/metrics/data/" + speed, null)).get("data");
        assertEquals(1, latest.size());
        assertTrue(latest.get(0).get("eventEpoch").asLong() >= values.get(values.size() - 1).get("eventEpoch").asLong());
    }

    @Test
    void udpDatagramsAreCountedPerMessageType() throws Exception {
        double before = gauge("NgSetupRequest", null, null);
        try (DatagramSocket socket = new DatagramSocket()) {
            send(socket, "{\"message\":\"setup\",\"timestamp\":\"1\",\"message_type\":\"NgSetupRequest\"}");
            send(socket, "{\"message\":\"setup\",\"timestamp\":\"2\",\"message_type\":\"NgSetupRequest\"}");
            // A datagram that is no JSON is logged; the listener goes on with the next one.
            send(socket, "not json");
            Thread.sleep(300);
            send(socket, "{\"message\":\"setup\",\"timestamp\":\"3\",\"message_type\":\"NgSetupRequest\"}");
        }
        await("NgSetupRequest counted 3 times", 30, () -> gauge("NgSetupRequest", null, null) >= before + 3 ? true : null);
        assertEquals(before + 3, gauge("NgSetupRequest", null, null));

        // The same gauge as the time-series database scrapes it.
        HttpResponse<String> scrape = cluster("GET", "/actuator/prometheus", null);
        assertEquals(200, scrape.statusCode());
        assertTrue(scrape.body().contains("\nNgSetupRequest " + (before + 3)), scrape.body().lines()
                .filter(text -> text.startsWith("NgSetupRequest")).findFirst().orElse("no NgSetupRequest line"));
    }

    private static void send(DatagramSocket socket, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 8890));
    }

    /** The value of the program's gauge, read from its meter registry. */
    private static double gauge(String name, String tag, String value) {
        MeterRegistry registry = SpringHelper.getBean(MeterRegistry.class);
        Gauge gauge = tag == null ? registry.find(name).gauge() : registry.find(name).tag(tag, value).gauge();
        return gauge.value();
    }

    /** A user widget of this run (code t13-m&lt;id&gt;, or t13-u&lt;id&gt; for another owner) and its row in the widget list. */
    private static WidgetList userWidget(String uuid, String owner, int type) throws Exception {
        sql("insert into user_widget (uuid, code, name, created_by, widget_type_id, category, metrics_data_duration) values (?, ?, ?, ?, ?, ?, 5)",
                uuid, "admin".equals(owner) ? "t13-m" + ID : "t13-u" + ID, "t13 widget", owner, type, "t13-none-" + ID);
        return SpringHelper.getBean(WidgetListRepository.class).findBySensorId(uuid).orElseThrow();
    }

    private static void deleteOwnRows() throws Exception {
        sql("delete from user_widget where code like 't13-%'");
        sql("delete from coralnms.widget where code like 't13-%'");
        sql("delete from coralnms.scada_assets where node_name like 't13-node-%'");
    }
}
