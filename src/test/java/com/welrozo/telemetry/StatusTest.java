package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StatusTest extends RunningProgram {

    @Test
    void liveStatusAnswersWithoutCredentials() throws Exception {
        query("telemetry", "INSERT INTO coralnms.location (name, code, background_imageurl) SELECT 'Head office', 'CORAL', 'hq.png'"
                + " WHERE NOT EXISTS (SELECT FROM coralnms.location WHERE code = 'CORAL') RETURNING id");
        String stored = "SELECT name, background_imageurl, x_coordinate FROM coralnms.location WHERE code = 'CORAL'";
        List<Map<String, Object>> before = query("telemetry", stored);

        HttpResponse<String> response = send("GET", "/app/v2/status/live", null, "X-ORIG-IP", "127.0.0.7");
        assertEquals(200, response.statusCode());
        assertTrue(json(response).get("message").asText().contains("Client IP 127.0.0.7"));
        // A probe reads only: the stored location keeps its name and image.
        assertEquals(before, query("telemetry", stored));
    }

    @Test
    void otherPathsNeedCredentials() throws Exception {
        assertEquals(401, send("POST", "/api/v2/location/list", "{}").statusCode());
    }
}
