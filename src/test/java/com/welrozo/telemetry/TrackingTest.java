package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** Field-user tracking: coordinates over REST and STOMP, the live monitor, route runs. */
class TrackingTest extends FieldOpsSupport {

    private static final String RC = "/api/v2/routeCoordinate";

    /** A field user with a phone extension in a department, as the switch holds them. */
    private static String fieldUser(String u, String ext) throws Exception {
        String user = "fu" + u;
        extension(ext, "Field " + u, "phone", "dept" + u, "", user, "guard");
        switchUser(user, ext, null);
        return user;
    }

    private static Map<String, Object> coordinates(String user, int battery, long epoch, String lat, String lon) {
        return Map.of("userName", user, "deviceId", "dev-" + user, "batteryPercentage", battery,
                "rsrpData", Map.of("sim1", -90, "sim2", -95),
                "location", List.of(Map.of("gpsAccuracy", "5", "epochDate", epoch, "latitude", lat, "longitude", lon)));
    }

    private static void awaitRows(String sql, Object value, int count) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (column("telemetry", sql, value).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(count, column("telemetry", sql, value).size());
    }

    @Test
    void coordinatesPostedOverRestAreStoredAndMoveTheUser() throws Exception {
        String u = uid(), ext = digits(7), user = fieldUser(u, ext);
        long epoch = System.currentTimeMillis();

        HttpResponse<String> response = api("POST", RC + "/create", coordinates(user, 55, epoch, "10.5", "20.5"));

        assertEquals(200, response.statusCode());
        assertEquals(List.of("10.5 20.5 API " + ext), column("telemetry",
                "SELECT lat || ' ' || long || ' ' || data_mode || ' ' || extension FROM route_coordinate WHERE created_by = ?", user));
        assertEquals(List.of("10.5 20.5 55 dept" + u), column("telemetry", "SELECT geox || ' ' || geoy || ' ' || battery_percent"
                + " || ' ' || department FROM user_coordinate WHERE username = ?", user));
        JsonNode history = json(api("POST", RC + "/user", Map.of("extension", ext, "fromDate", epoch - 1, "toDate", epoch + 1)));
        assertEquals("10.5", history.at("/data/0/location/0/latitude").asText());
    }

    @Test
    void olderCoordinatesAreKeptButDoNotMoveTheUser() throws Exception {
        String u = uid(), ext = digits(7), user = fieldUser(u, ext);
        long epoch = System.currentTimeMillis();
        api("POST", RC + "/create", coordinates(user, 50, epoch, "10.5", "20.5"));

        api("POST", RC + "/create", coordinates(user, 49, epoch - 60_000, "10.9", "20.9"));

        assertEquals(2, column("telemetry", "SELECT id FROM route_coordinate WHERE created_by = ?", user).size());
        assertEquals(List.of("10.5 20.5 49"), column("telemetry",
                "SELECT geox || ' ' || geoy || ' ' || battery_percent FROM user_coordinate WHERE username = ?", user));
    }

    @Test
    void stompCoordinatesOfTheMonitoredUserAreStoredAndForwardedLive() throws Exception {
        String u = uid(), ext = digits(7), user = fieldUser(u, ext);
        StompSession session = stomp();
        BlockingQueue<String> live = subscribe(session, "routeCoordinate/live");
        String destination = "/app/v2/messaging/app/routeCoordinate/create";
        try {
            assertEquals(200, api("POST", RC + "/monitor/" + user, null).statusCode());
            sendJson(session, destination, coordinates(user, 44, System.currentTimeMillis(), "10.6", "20.6"));

            JsonNode forwarded = JSON.readTree(awaitMessage(live, user));
            assertEquals("10.6", forwarded.at("/location/0/latitude").asText());
            awaitRows("SELECT id FROM route_coordinate WHERE created_by = ? AND data_mode = 'WS'", user, 1);
            assertEquals(List.of("10.6 20.6"), column("telemetry",
                    "SELECT geox || ' ' || geoy FROM user_coordinate WHERE username = ?", user));

            assertEquals(200, api("POST", RC + "/clear-monitor", null).statusCode());
            sendJson(session, destination, coordinates(user, 43, System.currentTimeMillis(), "10.7", "20.7"));
            awaitRows("SELECT id FROM route_coordinate WHERE created_by = ? AND data_mode = 'WS'", user, 2);
            assertNull(awaitMessage(live, "10.7", 2000));
        } finally {
            api("POST", RC + "/clear-monitor", null);
            session.disconnect();
        }
    }

    @Test
    void stompConnectWithoutTheWebsocketKeyIsRefused() {
        assertThrows(ExecutionException.class, () -> stomp("Opaque wrong-key"));
        assertThrows(ExecutionException.class, () -> stomp("Basic " + uid()));
    }

    @Test
    void routeRunIsStartedAndEnded() throws Exception {
        String u = uid();
        JsonNode started = json(api("POST", RC + "/shiftProgress",
                Map.of("status", "start", "routeId", 7, "shiftId", 8, "userId", "fu" + u, "startEpoch", 1000L)));
        assertEquals("Route Started Successfully", started.get("message").asText());
        int id = started.at("/data/id").asInt();

        JsonNode ended = json(api("POST", RC + "/shiftProgress", Map.of("id", id, "status", "end", "abort", true, "endEpoch", 2000L)));

        assertEquals("Route End Successfully", ended.get("message").asText());
        assertEquals(List.of("fu" + u + " admin 1000 2000 true end"), column("telemetry", "SELECT user_id || ' ' || created_by"
                + " || ' ' || start_epoch || ' ' || end_epoch || ' ' || is_abort || ' ' || description FROM user_route_history"
                + " WHERE id = ?", id));
    }

    @Test
    void userDetailsCarryTheZoneAndTheRouteOfEachShift() throws Exception {
        String u = uid(), ext = digits(7), user = fieldUser(u, ext);
        int area = json(api("POST", "/api/v2/area/create", Map.of("name", "track-area-" + u, "shapeId", "ta-" + u,
                "coordinates", List.of(Map.of("latitude", "10", "longitude", "20"), Map.of("latitude", "11", "longitude", "20"),
                        Map.of("latitude", "11", "longitude", "21"))))).at("/data/id").asInt();
        int route = json(api("POST", "/api/v2/route/create", Map.of("name", "track-route-" + u, "shapeId", "tr-" + u,
                "coordinates", List.of(Map.of("latitude", "10", "longitude", "20"), Map.of("latitude", "11", "longitude", "21")))))
                .at("/data/id").asInt();
        update("switch", "UPDATE m_user SET area_id = ? WHERE username = ?", area, user);
        String shift = column("switch", "INSERT INTO shift_time (name, from_time, to_time) VALUES (?, 0, 4102444800) RETURNING id",
                "shift-" + u).get(0);
        update("switch", "INSERT INTO user_shift (user_id, shift_id, route_id) VALUES (?, ?, ?)", user, Integer.valueOf(shift), route);

        JsonNode data = json(api("POST", RC + "/user/" + user, null)).get("data");

        assertEquals("track-area-" + u, data.at("/areaData/name").asText());
        assertEquals(4, data.at("/areaData/coordinates").size());
        assertEquals("shift-" + u, data.at("/userShiftData/0/shiftName").asText());
        assertEquals("1970-01-01 2100-01-01", data.at("/userShiftData/0/shiftFromDate").asText() + " "
                + data.at("/userShiftData/0/shiftToDate").asText());
        assertEquals("track-route-" + u, data.at("/userShiftData/0/routeData/name").asText());
        assertEquals("0", data.get("userLat").asText());
        assertTrue(column("telemetry", "SELECT id FROM user_coordinate WHERE username = ?", user).size() == 1);
    }
}
