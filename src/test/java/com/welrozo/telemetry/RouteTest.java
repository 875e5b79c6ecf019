package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** Routes and the shifts that use them. */
class RouteTest extends FieldOpsSupport {

    private static final String ROUTE = "/api/v2/route";

    private static final List<Map<String, String>> LINE = List.of(Map.of("latitude", "25.43", "longitude", "81.84"),
            Map.of("latitude", "25.44", "longitude", "81.85"));

    private static int createRoute(String name, String shapeId) throws Exception {
        HttpResponse<String> response = api("POST", ROUTE + "/create", Map.of("name", name, "shapeId", shapeId, "coordinates", LINE));
        assertEquals(200, response.statusCode());
        return json(response).at("/data/id").asInt();
    }

    /** A shift of the users DB running now, and the user's place on it for the route. */
    private static void shift(String user, String shiftName, int route) throws Exception {
        String shift = column("switch", "INSERT INTO shift_time (name, from_time, to_time) VALUES (?, ?, ?) RETURNING id",
                shiftName, 1_700_000_000L, 1_700_003_600L).get(0);
        update("switch", "INSERT INTO user_shift (user_id, shift_id, route_id) VALUES (?, ?, ?)", user, Integer.valueOf(shift), route);
    }

    @Test
    void updatingARouteNotifiesTheUsersOfItsShifts() throws Exception {
        String u = uid(), user = "ru" + u;
        int route = createRoute("route-" + u, "rs-" + u);
        shift(user, "shift-" + u, route);
        StompSession session = stomp();
        BlockingQueue<String> inbox = subscribe(session, "user-" + user);

        HttpResponse<String> response = api("POST", ROUTE + "/update", Map.of("id", route, "name", "renamed-" + u));

        assertEquals(200, response.statusCode());
        JsonNode event = JSON.readTree(awaitMessage(inbox, "Route Updated"));
        assertEquals("Route Updated, Confirm coordinates of area:renamed-" + u, event.get("eventData").asText());
        session.disconnect();
        JsonNode posted = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", user).get("body").asText());
        assertEquals(112001, posted.get("eventId").asInt());
        assertEquals(List.of("renamed-" + u + " admin"), column("telemetry", "SELECT name || ' ' || updated_by FROM m_route WHERE id = ?", route));
    }

    @Test
    void usersOfARouteComeWithTheirShiftAndPosition() throws Exception {
        String u = uid();
        int route = createRoute("users-route-" + u, "us-" + u);
        shift("placed" + u, "morning-" + u, route);
        shift("new" + u, "evening-" + u, route);
        update("telemetry", "INSERT INTO user_coordinate (username, geox, geoy) VALUES (?, '25.435', '81.845')", "placed" + u);

        JsonNode byId = json(api("POST", ROUTE + "/listOfUser/" + route, null)).get("data");
        JsonNode byShape = json(api("POST", ROUTE + "/listOfUserByShapeId/us-" + u, null)).get("data");

        assertEquals(2, byId.size());
        assertEquals(byId.findValuesAsText("userId"), byShape.findValuesAsText("userId"));
        JsonNode placed = byId.findParents("userId").stream().filter(r -> r.get("userId").asText().equals("placed" + u)).findFirst().get();
        assertEquals("25.435", placed.get("userLat").asText());
        assertEquals("morning-" + u, placed.at("/shiftData/name").asText());
        // A user without a stored position is given one at 0,0.
        assertEquals(List.of("0 0"), column("telemetry", "SELECT geox || ' ' || geoy FROM user_coordinate WHERE username = ?", "new" + u));
        HttpResponse<String> none = api("POST", ROUTE + "/listOfUserByShapeId/none-" + u, null);
        assertEquals(400, none.statusCode());
        assertEquals("No users found for the selected route or shape", json(none).get("message").asText());
    }

    @Test
    void deletingARouteReleasesItsShifts() throws Exception {
        String u = uid();
        int route = createRoute("del-route-" + u, "drs-" + u);
        shift("du" + u, "shift-" + u, route);
        // A list that also names an unknown route deletes nothing and releases no shift.
        assertEquals(400, api("POST", ROUTE + "/delete", Map.of("id", List.of(route, Integer.MAX_VALUE))).statusCode());
        assertEquals(List.of(String.valueOf(route)), column("switch", "SELECT route_id FROM user_shift WHERE user_id = ?", "du" + u));

        assertEquals(200, api("POST", ROUTE + "/delete", Map.of("id", List.of(route))).statusCode());

        assertTrue(column("telemetry", "SELECT id FROM m_route WHERE id = ?", route).isEmpty());
        assertNull(column("switch", "SELECT route_id FROM user_shift WHERE user_id = ?", "du" + u).get(0));
        JsonNode posted = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", "du" + u).get("body").asText());
        assertEquals(112007, posted.get("eventId").asInt());
        assertEquals("Route Deleted, please verify the coordinates:" + route, posted.get("eventData").asText());
        HttpResponse<String> again = api("POST", ROUTE + "/delete", Map.of("id", List.of(route)));
        assertEquals(400, again.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(again).get("issue").asText());
    }

    @Test
    void routesAreListedPagedAndDeletedByShape() throws Exception {
        String u = uid();
        createRoute("paged-a-" + u, "pra-" + u);
        shift("pu" + u, "shift-" + u, createRoute("paged-b-" + u, "prb-" + u));
        HttpResponse<String> duplicate = api("POST", ROUTE + "/create", Map.of("name", "paged-a-" + u, "shapeId", "x", "coordinates", LINE));
        assertEquals(400, duplicate.statusCode());
        assertEquals("Route Creation Failed", json(duplicate).get("message").asText());

        JsonNode page = json(api("POST", ROUTE + "/list", Map.of("search", "paged-", "sortBy", "name", "sortDataType", "string",
                "sortDirection", "asc", "currentPage", 0, "pageSize", 1000, "advancedFilters", List.of()))).get("data");
        List<String> names = page.get("currentPageData").findValuesAsText("name");
        assertTrue(names.indexOf("paged-a-" + u) >= 0 && names.indexOf("paged-a-" + u) < names.indexOf("paged-b-" + u), names.toString());
        // The search ignores case, and a date range of today holds the routes made today.
        String today = java.time.LocalDate.now().toString();
        JsonNode found = json(api("POST", ROUTE + "/list", Map.of("search", "PAGED-A-" + u, "sortBy", "name", "sortDataType", "string",
                "sortDirection", "asc", "currentPage", 0, "pageSize", 10,
                "advancedFilters", List.of(Map.of("fieldName", "createdOn", "dataType", "date", "direction", "from", "value", today),
                        Map.of("fieldName", "createdOn", "dataType", "date", "direction", "to", "value", today))))).get("data");
        assertEquals(List.of("paged-a-" + u), found.get("currentPageData").findValuesAsText("name"));
        JsonNode all = json(api("GET", ROUTE + "/listAll", null)).get("data");
        JsonNode a = all.findParents("name").stream().filter(r -> r.get("name").asText().equals("paged-a-" + u)).findFirst().get();
        assertEquals("81.84", a.at("/coordinates/0/longitude").asText());
        assertEquals("25.44", a.at("/coordinates/1/latitude").asText());

        assertEquals(200, api("POST", ROUTE + "/delete/shapeId", Map.of("stringId", List.of("pra-" + u, "prb-" + u))).statusCode());
        assertTrue(column("telemetry", "SELECT id FROM m_route WHERE name LIKE ?", "paged-_-" + u).isEmpty());
        JsonNode posted = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/messaging/send-event", "pu" + u).get("body").asText());
        assertEquals(112007, posted.get("eventId").asInt());
        assertEquals("Route Deleted, please verify the ROUTE:paged-b-" + u, posted.get("eventData").asText());
        assertNull(column("switch", "SELECT route_id FROM user_shift WHERE user_id = ?", "pu" + u).get(0));
    }
}
