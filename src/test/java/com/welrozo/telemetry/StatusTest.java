package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class StatusTest extends RunningProgram {

    @Test
    void liveStatusAnswersWithoutCredentials() throws Exception {
        HttpResponse<String> response = send("GET", "/app/v2/status/live", null, "X-ORIG-IP", "127.0.0.7");
        assertEquals(200, response.statusCode());
        assertTrue(json(response).get("message").asText().contains("Client IP 127.0.0.7"));
    }

    @Test
    void otherPathsNeedCredentials() throws Exception {
        assertEquals(401, send("POST", "/api/v2/location/list", "{}").statusCode());
    }
}
