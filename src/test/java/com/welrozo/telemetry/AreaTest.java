package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** Patrol zones: outlines, their users, position checks against the zone of the active shift. */
class AreaTest extends FieldOpsSupport {

    private static final String AREA = "/api/v2/area";

    /** A triangle over latitude 10..11, longitude 20..21. */
    private static final List<Map<String, String>> TRIANGLE = List.of(Map.of("latitude", "10", "longitude", "20"),
            Map.of("latitude", "11", "longitude", "20"), Map.of("latitude", "11", "longitude", "21"));

    private static int createArea(String name, String shapeId) throws Exception {
        HttpResponse<String> response = api("POST", AREA + "/create", Map.of("name", name, "shapeId", shapeId, "coordinates", TRIANGLE));
        assertEquals(200, response.statusCode());
        return json(response).at("/data/id").asInt();
    }

    /** A field user placed in the zone through the users table, at a stored position. */
    private static void zoneUser(String user, int area, String lat, String lon) throws Exception {
        switchUser(user, null, area);
        update("telemetry", "INSERT INTO user_coordinate (username, geox, geoy) VALUES (?, ?, ?)", user, lat, lon);
    }

    @Test
    void updatingAZoneNotifiesItsUsersOverStompAndThePpdrApp() throws Exception {
        String u = uid(), user = "zu" + u;
        int area = createArea("area-" + u, "shape-" + u);
        zoneUser(user, area, "10.9", "20.1");
        StompSession session = stomp();
        BlockingQueue<String> inbox = subscribe(session, "user-" + user);

        HttpResponse<String> response = api("POST", AREA + "/update", Map.of("id", area, "coordinates",
                List.of(Map.of("latitude", "10", "longitude", "20"), Map.of("latitude", "12", "longitude", "20"),
                        Map.of("latitude", "12", "longitude", "22"))));

        assertEquals(200, response.statusCode());
        JsonNode event = JSON.readTree(awaitMessage(inbox, "Area Updated"));
        assertEquals("Area Updated, Confirm coordinates of area:area-" + u, event.get("eventData").asText());
        assertEquals("admin", event.get("eventSource").asText());
        session.disconnect();
        JsonNode posted = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", user).get("body").asText());
        assertEquals(user, posted.get("eventDestination").asText());
        assertEquals(112005, posted.get("eventId").asInt());
        assertEquals(List.of("112005"), column("telemetry", "SELECT event_id FROM event_notify WHERE event_destination = ?", user));
        assertEquals("12.0", json(api("GET", AREA + "/listAll", null)).get("data").findParents("name").stream()
                .filter(a -> a.get("name").asText().equals("area-" + u)).findFirst().get().at("/coordinates/1/latitude").asText());
    }

    @Test
    void positionIsCheckedAgainstTheZoneOfTheActiveShift() throws Exception {
        String u = uid(), inside = "in" + u, outside = "out" + u;
        int area = createArea("shift-area-" + u, "ss-" + u);
        zoneUser(inside, area, "10.9", "20.1");
        zoneUser(outside, area, "10.1", "20.9");
        for (String user : List.of(inside, outside)) {
            // Each user has a shift of its own: the zone is read from the user's row of the shift.
            String shift = column("switch", "INSERT INTO shift_time (name, from_time, to_time) VALUES (?, ?, ?) RETURNING id",
                    "s-" + user, System.currentTimeMillis() / 1000 - 3600, System.currentTimeMillis() / 1000 + 3600).get(0);
            update("switch", "INSERT INTO user_shift (user_id, shift_id, zone_id) VALUES (?, ?, ?)", user, Integer.valueOf(shift), area);
        }

        JsonNode in = json(api("POST", AREA + "/user/" + inside, null)).get("data");
        JsonNode out = json(api("POST", AREA + "/user/" + outside, null)).get("data");

        assertEquals("inside", in.get("currentPosition").asText());
        assertEquals("shift-area-" + u, in.at("/areaData/name").asText());
        assertEquals("outside", out.get("currentPosition").asText());
        JsonNode alert = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", outside).get("body").asText());
        assertEquals("User Outside from defined Zone", alert.get("eventMessage").asText());
        assertTrue(column("telemetry", "SELECT id FROM event_notify WHERE event_destination = ?", inside).isEmpty());
    }

    @Test
    void usersSharingAShiftAreCheckedAgainstTheirOwnZones() throws Exception {
        String u = uid(), first = "sa" + u, second = "sb" + u;
        int near = createArea("near-" + u, "sn-" + u);
        int far = json(api("POST", AREA + "/create", Map.of("name", "far-" + u, "shapeId", "sf-" + u, "coordinates",
                List.of(Map.of("latitude", "30", "longitude", "20"), Map.of("latitude", "31", "longitude", "20"),
                        Map.of("latitude", "31", "longitude", "21"))))).at("/data/id").asInt();
        zoneUser(first, near, "10.9", "20.1");
        zoneUser(second, far, "30.9", "20.1");
        String shift = column("switch", "INSERT INTO shift_time (name, from_time, to_time) VALUES (?, ?, ?) RETURNING id",
                "shared-" + u, System.currentTimeMillis() / 1000 - 3600, System.currentTimeMillis() / 1000 + 3600).get(0);
        update("switch", "INSERT INTO user_shift (user_id, shift_id, zone_id) VALUES (?, ?, ?)", first, Integer.valueOf(shift), near);
        update("switch", "INSERT INTO user_shift (user_id, shift_id, zone_id) VALUES (?, ?, ?)", second, Integer.valueOf(shift), far);

        JsonNode data = json(api("POST", AREA + "/user/" + second, null)).get("data");

        assertEquals("inside", data.get("currentPosition").asText());
        assertEquals("far-" + u, data.at("/areaData/name").asText());
        assertEquals(second, data.get("user").asText());
    }

    @Test
    void userWithoutAnActiveShiftOrUnknownIsRefused() throws Exception {
        String u = uid();
        switchUser("ns" + u, null, null);

        HttpResponse<String> noShift = api("POST", AREA + "/user/ns" + u, null);
        HttpResponse<String> unknown = api("POST", AREA + "/user/nobody" + u, null);

        assertEquals(400, noShift.statusCode());
        assertEquals("No active shift found for the user", json(noShift).get("message").asText());
        assertEquals(400, unknown.statusCode());
        assertEquals("Selected user does not exist", json(unknown).get("message").asText());
    }

    @Test
    void usersOfAZoneAreListedByIdAndShapeWithTheirPositions() throws Exception {
        String u = uid();
        int area = createArea("list-area-" + u, "ls-" + u);
        zoneUser("pu" + u, area, "10.4", "20.4");
        switchUser("nu" + u, null, area);

        JsonNode byId = json(api("POST", AREA + "/listOfUser/" + area, null)).get("data");
        JsonNode byShape = json(api("POST", AREA + "/listOfUserByShapeId/ls-" + u, null)).get("data");

        assertEquals(byId, byShape);
        assertEquals(2, byId.size());
        JsonNode placed = byId.findParents("user").stream().filter(r -> r.get("user").asText().equals("pu" + u)).findFirst().get();
        assertEquals("10.4", placed.get("userLat").asText());
        JsonNode unplaced = byId.findParents("user").stream().filter(r -> r.get("user").asText().equals("nu" + u)).findFirst().get();
        assertEquals("0", unplaced.get("userLat").asText());
        assertEquals("Selected area have no user", json(api("POST", AREA + "/listOfUserByShapeId/none-" + u, null))
                .get("message").asText());
    }

    @Test
    void zonesAreSearchedPagedAndDeletedByShape() throws Exception {
        String u = uid();
        createArea("paged-a-" + u, "pa-" + u);
        createArea("paged-b-" + u, "pb-" + u);
        HttpResponse<String> duplicate = api("POST", AREA + "/create", Map.of("name", "paged-a-" + u, "shapeId", "x", "coordinates", TRIANGLE));
        assertEquals(400, duplicate.statusCode());
        assertEquals("Area with name 'paged-a-" + u + "' already exists", json(duplicate).get("messageDetail").asText());

        JsonNode page = json(api("POST", AREA + "/list", Map.of("search", "paged-", "sortBy", "name", "sortDataType", "string", "sortDirection", "desc",
                "currentPage", 0, "pageSize", 1000, "advancedFilters", List.of()))).get("data");
        List<String> names = page.get("currentPageData").findValuesAsText("name");
        assertTrue(names.indexOf("paged-b-" + u) >= 0 && names.indexOf("paged-b-" + u) < names.indexOf("paged-a-" + u), names.toString());

        assertEquals(200, api("POST", AREA + "/delete/shapeId", Map.of("stringId", List.of("pa-" + u, "pb-" + u))).statusCode());
        assertTrue(column("telemetry", "SELECT id FROM user_zone WHERE name LIKE ?", "paged-_-" + u).isEmpty());
        HttpResponse<String> again = api("POST", AREA + "/delete/shapeId", Map.of("stringId", List.of("pa-" + u)));
        assertEquals(400, again.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(again).get("issue").asText());
    }

    @Test
    void deletingAZoneByIdNotifiesItsUsers() throws Exception {
        String u = uid(), user = "du" + u;
        int area = createArea("del-area-" + u, "ds-" + u);
        switchUser(user, null, area);

        assertEquals(200, api("POST", AREA + "/delete", Map.of("id", List.of(area))).statusCode());

        assertTrue(column("telemetry", "SELECT id FROM user_zone WHERE id = ?", area).isEmpty());
        assertNotNull(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", user));
        assertEquals(List.of("112006"), column("telemetry", "SELECT event_id FROM event_notify WHERE event_destination = ?", user));
    }
}
