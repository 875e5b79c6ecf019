package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** Geo-tagging: IMSI positions and zones, pins, emergencies, radio links and zone text messages. */
class GeoTaggingTest extends FieldOpsSupport {

    private static final String GEO = "/api/v2/geoTagging";

    /** A point no test zone covers: zones lie within latitude -80..80. */
    private static final String NOWHERE = "89.5";

    /**
     * A zone as the switch stores it: a code and a bounding box 0.01 degrees wide at a random place
     * (y latitude, x longitude), so that no other zone overlaps it. Returns the code and the centre.
     */
    private static String[] zone(String u) throws Exception {
        double lat = Math.floor((Math.random() * 160 - 80) * 1000) / 1000;
        double lon = Math.floor((Math.random() * 340 - 170) * 1000) / 1000;
        String code = "Z" + u;
        update("telemetry", "INSERT INTO user_zone (name, code, description, south_west_y, north_east_y, south_west_x,"
                + " north_east_x) VALUES (?, ?, ?, ?, ?, ?, ?)", "zone-" + u, code, "zone " + u, String.valueOf(lat),
                String.format("%.4f", lat + 0.01), String.valueOf(lon), String.format("%.4f", lon + 0.01));
        return new String[] {code, String.format("%.4f", lat + 0.005), String.format("%.4f", lon + 0.005)};
    }

    /** The IMSIs made here, removed with their assets at the end. */
    private static final List<String> imsis = new ArrayList<>();

    /** An IMSI of a radio on an asset of its own, as the core network registers it. */
    private static void imsi(String imsi, String extension, String u) throws Exception {
        imsis.add(imsi);
        String asset = column("telemetry", "INSERT INTO coralnms.scada_assets (status, node_name) VALUES (false, ?) RETURNING id",
                "geo-asset-" + u).get(0);
        update("telemetry", "INSERT INTO coralnms.imsi (imsi_number, asset_id, extension_number, extension_name, connected,"
                + " zone) VALUES (?, ?, ?, ?, true, '')", imsi, Long.valueOf(asset), extension, "Radio " + u);
    }

    @AfterAll
    static void removeImsis() throws Exception {
        for (String imsi : imsis) {
            List<String> asset = column("telemetry", "DELETE FROM coralnms.imsi WHERE imsi_number = ? RETURNING asset_id", imsi);
            update("telemetry", "DELETE FROM coralnms.scada_assets WHERE id = ?", Long.valueOf(asset.get(0)));
        }
    }

    @Test
    void imsiPositionSetsItsZoneIsPushedAndZoneTextReachesTheRelay() throws Exception {
        String u = uid(), imsi = digits(15), ext = digits(7);
        String[] zone = zone(u);
        String code = zone[0];
        imsi(imsi, ext, u);
        StompSession session = stomp();
        BlockingQueue<String> updates = subscribe(session, "geoTagUpdate");

        HttpResponse<String> response = api("POST", GEO + "/imsi",
                Map.of("imsi", imsi, "geoX", zone[1], "geoY", zone[2], "deviceType", "CAB Radio", "linkStatus", true));

        assertEquals(200, response.statusCode());
        assertEquals(code, json(response).at("/data/imsiZone").asText());
        assertEquals(List.of(code + " " + zone[1] + " " + zone[2] + " CAB Radio"), column("telemetry",
                "SELECT zone || ' ' || geox || ' ' || geoy || ' ' || devicetype FROM coralnms.imsi WHERE imsi_number = ?", imsi));
        JsonNode pushed = JSON.readTree(awaitMessage(updates, imsi));
        assertEquals(zone[1], pushed.get("geoX").asText());
        session.disconnect();

        String text = "evacuate " + u;
        assertEquals(200, api("POST", GEO + "/textMessage", Map.of("zone", code, "message", text)).statusCode());
        JsonNode sent = JSON.readTree(awaitReceived(8989, "/sendEvent", text).get("body").asText());
        assertEquals("dm_" + ext + "_alert", sent.get("topic").asText());
        assertEquals(code, sent.get("subTopic").asText());
        assertEquals(ext, sent.get("number").asText());
    }

    @Test
    void positionOutsideEveryZoneFallsBackToTheZoneOfTheExtension() throws Exception {
        String u = uid(), imsi = digits(15);
        imsi(imsi, imsi, u);
        extension(imsi, "Radio " + u, "phone", "dept" + u, "EXT-" + u, null, null);

        JsonNode data = json(api("POST", GEO + "/extensionNumber", Map.of("imsi", imsi, "geoX", NOWHERE, "geoY", NOWHERE))).get("data");

        assertEquals("dept" + u, data.get("imsiDepartment").asText());
        assertEquals(List.of(""), column("telemetry", "SELECT zone FROM coralnms.imsi WHERE imsi_number = ?", imsi));
        // /extensionNumber has no fallback; /imsi answers with the zone of the extension instead.
        assertEquals("", data.get("imsiZone").asText());
        assertEquals("EXT-" + u, json(api("POST", GEO + "/imsi", Map.of("imsi", imsi, "geoX", NOWHERE, "geoY", NOWHERE)))
                .at("/data/imsiZone").asText());
    }

    @Test
    void pinsAreCreatedRenamedListedAndDeleted() throws Exception {
        String u = uid();
        assertEquals(200, api("POST", GEO + "/create", Map.of("name", "pin-" + u, "geoX", "10.1", "geoY", "20.1")).statusCode());
        String id = column("telemetry", "SELECT id FROM coralnms.geo_pin WHERE name = ?", "pin-" + u).get(0);

        assertEquals(200, api("POST", GEO + "/update", Map.of("id", Long.valueOf(id), "name", "moved-" + u, "geoY", "20.2")).statusCode());
        JsonNode pin = find(json(api("GET", GEO + "/list/cabRadio", null)).get("data"), "id", id);
        assertEquals("moved-" + u, pin.get("name").asText());
        assertEquals("10.1", pin.get("geoX").asText());
        assertEquals("20.2", pin.get("geoY").asText());

        assertEquals(200, api("POST", GEO + "/delete/" + id, null).statusCode());
        assertTrue(column("telemetry", "SELECT id FROM coralnms.geo_pin WHERE id = ?", Long.valueOf(id)).isEmpty());
        // An unknown id is refused in the body (the handler judges by issue, which stays OK).
        JsonNode again = json(api("POST", GEO + "/delete/" + id, null));
        assertEquals(-1, again.get("status").asInt());
        assertEquals("Record Not found", again.get("messageDetail").asText());
    }

    @Test
    void emergencyOfAFieldUserIsRaisedListedAndCleared() throws Exception {
        String u = uid(), ext = digits(7);
        update("telemetry", "INSERT INTO user_coordinate (username, extension_number, geox, geoy) VALUES (?, ?, '10.2', '20.2')",
                "fu" + u, ext);

        assertEquals(200, api("POST", GEO + "/setEmergency/" + ext, null).statusCode());
        JsonNode row = find(json(api("GET", GEO + "/emergencyList", null)).get("data"), "extensionNumber", ext);
        assertEquals("Emergency", row.get("emergencyStatus").asText());
        assertEquals("fu" + u, row.get("userName").asText());

        assertEquals(200, api("POST", GEO + "/clearEmergency/" + ext, null).statusCode());
        assertEquals(List.of(""), column("telemetry", "SELECT emergency_status FROM user_coordinate WHERE extension_number = ?", ext));
        JsonNode list = json(api("GET", GEO + "/emergencyList", null)).get("data");
        assertTrue(list == null || list.isNull() || find(list, "extensionNumber", ext) == null);
        assertEquals("Record Not found", json(api("POST", GEO + "/setEmergency/0" + ext, null)).get("messageDetail").asText());
    }

    @Test
    void radioLinkUpdateStoresTheTrainAndReportsTheListedRadios() throws Exception {
        String u = uid(), imsi = digits(15), ext = digits(7);
        imsi(imsi, ext, u);
        api("POST", GEO + "/imsi", Map.of("imsi", imsi, "geoX", NOWHERE, "geoY", NOWHERE, "linkStatus", true));

        HttpResponse<String> response = api("POST", GEO + "/updateRadioLink", Map.of("imsi", imsi, "trainNumber", "T-" + u,
                "radioUpdateData", List.of(Map.of("extNumber", ext), Map.of("extNumber", "0" + ext))));

        assertEquals(200, response.statusCode());
        JsonNode data = json(response).get("data");
        assertEquals(1, data.size());
        assertEquals(imsi, data.get(0).get("imsi").asText());
        assertTrue(data.get(0).get("rlinkStatus").asBoolean());
        assertEquals(List.of("T-" + u), column("telemetry", "SELECT train_number FROM coralnms.imsi WHERE imsi_number = ?", imsi));
        HttpResponse<String> unknown = api("POST", GEO + "/updateRadioLink", Map.of("imsi", "0" + imsi, "trainNumber", "T"));
        assertEquals(400, unknown.statusCode());
        assertEquals("IMSI not found", json(unknown).get("message").asText());
    }

    @Test
    void departmentListShowsOnlyRegisteredFieldUsers() throws Exception {
        String u = uid(), registered = digits(7), silent = digits(7), dept = "dept" + u;
        for (String ext : List.of(registered, silent)) {
            update("telemetry", "INSERT INTO user_coordinate (username, extension_number, department, geox, geoy)"
                    + " VALUES (?, ?, ?, '10.3', '20.3')", "fu" + ext, ext, dept);
        }
        update("switch", "INSERT INTO location (username, contact, user_agent) VALUES (?, ?, 'test')", registered,
                "sip:" + registered + "@127.0.0.1");
        try {
            JsonNode data = json(api("GET", GEO + "/list/" + dept, null)).get("data");
            assertEquals(1, data.size());
            assertEquals(registered, data.get(0).get("extensionNumber").asText());
            assertEquals("fu" + registered, data.get(0).get("userName").asText());
            assertTrue(data.get(0).get("registered").asBoolean());
        } finally {
            update("switch", "DELETE FROM location WHERE username = ?", registered);
        }
    }

    @Test
    void cabRadioListKeepsOnlyCabRadios() throws Exception {
        String u = uid(), cab = digits(15), other = digits(15);
        imsi(cab, digits(7), u);
        imsi(other, digits(7), u);
        api("POST", GEO + "/imsi", Map.of("imsi", cab, "geoX", NOWHERE, "geoY", NOWHERE, "deviceType", "CAB Radio"));
        api("POST", GEO + "/imsi", Map.of("imsi", other, "geoX", NOWHERE, "geoY", NOWHERE, "deviceType", "Handheld"));

        JsonNode data = json(api("GET", GEO + "/list/cabRadio", null)).get("data");
        assertNotNull(find(data, "id", cab));
        assertNull(find(data, "id", other));
    }

    /** The element of the array whose field has the value, or null. */
    static JsonNode find(JsonNode array, String field, String value) {
        assertNotNull(array);
        for (JsonNode element : array) {
            if (value.equals(element.path(field).asText())) {
                return element;
            }
        }
        return null;
    }
}
