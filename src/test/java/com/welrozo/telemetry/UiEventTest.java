package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** UI and SCADA events: outages pushed on the STOMP events topic, extension changes sent as SNMP traps. */
class UiEventTest extends FieldOpsSupport {

    /** Where the snmptrapd stand-in of stubs/start-peers.sh writes every trap ([NMS] SCADA-SERVERS/SCADA-PORT). */
    private static final Path TRAPS = Paths.get("/tmp/telemetry-stubs/traps.log");

    @Test
    void outageMessageIsPushedOnTheEventsTopic() throws Exception {
        String u = uid();
        StompSession session = stomp();
        BlockingQueue<String> events = subscribe(session, "events");

        assertEquals(200, api("POST", "/api/v2/message/request/sendMessage", Map.of("nodeId", 7, "nodeName", "node-" + u,
                "ipAddress", "127.0.0.77", "status", true, "outageReportedEpoch", 1_700_000_000L)).statusCode());

        JsonNode event = JSON.readTree(awaitMessage(events, "node-" + u));
        session.disconnect();
        assertEquals("127.0.0.77", event.get("ipAddress").asText());
        assertTrue(event.get("status").asBoolean());
        assertEquals(1_700_000_000L, event.get("outageReportedEpoch").asLong());
    }

    @Test
    void extensionEventIsSentAsTrapToTheScadaServers() throws Exception {
        String number = digits(9), name = "ext-" + uid();

        assertEquals(200, api("POST", "/api/v2/message/request/sendExtensionEvent", Map.of("number", number, "name", name,
                "callStatus", "busy", "ipAddress", "127.0.0.78", "location", "gate 3")).statusCode());

        String trap = awaitTrap(number);
        assertTrue(trap.contains(".1.3.6.1.4.1.15939.4.8"), trap);
        assertTrue(trap.contains(".1.3.6.1.4.1.15939.5.2000.2 = STRING: \"" + name + "\""), trap);
        assertTrue(trap.contains(".1.3.6.1.4.1.15939.5.2000.3 = STRING: \"busy\""), trap);
        assertTrue(trap.contains(".1.3.6.1.4.1.15939.5.2000.4 = STRING: \"gate 3\""), trap);
    }

    /** The trap record (header and bindings) that carries the text, waiting up to 20 s. */
    private static String awaitTrap(String text) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            if (Files.exists(TRAPS)) {
                String log = Files.readString(TRAPS, StandardCharsets.UTF_8);
                int at = log.indexOf("\"" + text + "\"");
                if (at >= 0) {
                    int start = log.lastIndexOf("TRAP from", at);
                    int next = log.indexOf("TRAP from", at);
                    return log.substring(start, next < 0 ? log.length() : next);
                }
            }
            Thread.sleep(300);
        }
        throw new AssertionError("no trap with " + text + " in " + TRAPS);
    }
}
