package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Chat v2: conversations with numbered messages, handed to the PPDR app for delivery. */
class ChatV2Test extends FieldOpsSupport {

    private static final String CHAT = "/api/v2/chat";
    private static final String PPDR_TEXT = "/ppdr/api/v2/broadcast/sendTextMessage";
    private static final String PPDR_STREAM = "/ppdr/api/v2/broadcast/updateGroupStreamStatus";

    private static HttpResponse<String> send(String kind, String sender, String target, String content, String type)
            throws Exception {
        return api("POST", CHAT + "/message", Map.of("kind", kind, "sender", sender, "target", target, "content", content,
                "messageType", type));
    }

    @Test
    void directMessageIsNumberedInItsConversationAndSentToThePpdrApp() throws Exception {
        String u = uid();
        send("D", "Bob" + u, "alice" + u, "first " + u, "text");

        HttpResponse<String> response = send("D", "alice" + u, "bob" + u, "second " + u, "text");

        assertEquals(200, response.statusCode());
        assertEquals(2, json(response).at("/data/sequence").asInt());
        assertEquals(List.of("direct D 2"), column("telemetry", "SELECT 'direct ' || type || ' ' || lastmessagesequence"
                + " FROM chat_conversation WHERE directkey = ?", "alice" + u + "-bob" + u));
        JsonNode posted = JSON.readTree(awaitReceived(8102, PPDR_TEXT, "second " + u).get("body").asText());
        assertEquals(List.of("bob" + u), JSON.convertValue(posted.get("recipients"), List.class));
        assertEquals("alice" + u, posted.get("messageSentBy").asText());
    }

    @Test
    void groupMessageGoesToTheDepartmentOfTheTargetExtension() throws Exception {
        String u = uid(), group = digits(6), member = digits(6), contact = digits(6), dept = "grp" + u;
        extension(group, "Group " + u, "ec", dept, null, null, null);
        extension(member, "Member " + u, "phone", dept, null, null, null);
        switchUser("gu" + u, contact, null);
        update("switch", "INSERT INTO user_department (username, department) VALUES (?, ?)", "gu" + u, dept);

        assertEquals(200, send("G", member, group, "to all " + u, "text").statusCode());

        JsonNode posted = JSON.readTree(awaitReceived(8102, PPDR_TEXT, "to all " + u).get("body").asText());
        List<String> recipients = JSON.convertValue(posted.get("recipients"), List.class);
        assertEquals(3, recipients.size());
        assertTrue(recipients.containsAll(List.of(group, member, contact)), recipients.toString());
        assertEquals(List.of(group), column("telemetry", "SELECT directkey FROM chat_conversation WHERE directkey = ?", group));
    }

    @Test
    void publishingVideoInAGroupUpdatesItsStreamStatus() throws Exception {
        String u = uid(), conference = digits(6);

        send("G", "cam" + u, conference, "stream-" + u, "PlayPublishVideo");
        JsonNode started = JSON.readTree(awaitReceived(8102, PPDR_STREAM, "stream-" + u).get("body").asText());
        send("G", "cam" + u, conference, "stop", "StopPublishVideo");
        JsonNode stopped = JSON.readTree(awaitReceived(8102, PPDR_STREAM, "\"conferenceNo\":\"" + conference + "\",\"status\":\"Stopped\"")
                .get("body").asText());

        assertEquals("Started", started.get("status").asText());
        assertEquals("cam" + u, started.get("videoStreamBy").asText());
        assertEquals(conference, started.get("conferenceNo").asText());
        assertEquals("", stopped.get("streamId").asText());
    }

    @Test
    void messagesAreListedAfterASequenceAndReadUpToOne() throws Exception {
        String u = uid();
        for (String text : List.of("one", "two", "three")) {
            send("D", "x" + u, "y" + u, text + " " + u, "text");
        }
        Map<String, Object> conversation = Map.of("kind", "D", "sender", "y" + u, "target", "x" + u);

        JsonNode after = json(api("POST", CHAT + "/messages", Map.of("kind", "D", "sender", "y" + u, "target", "x" + u, "uptoSequence", 1)))
                .get("data");
        assertEquals(List.of("two " + u, "three " + u), after.findValuesAsText("content"));
        assertEquals(3, json(api("POST", CHAT + "/messages", conversation)).get("data").size());

        assertEquals(2, json(api("POST", CHAT + "/read", Map.of("kind", "D", "sender", "y" + u, "target", "x" + u, "uptoSequence", 2)))
                .get("data").asInt());
        // The read mark never goes back.
        assertEquals(2, json(api("POST", CHAT + "/read", Map.of("kind", "D", "sender", "y" + u, "target", "x" + u, "uptoSequence", 1)))
                .get("data").asInt());
        assertEquals(List.of("2"), column("telemetry", "SELECT lastreadsequence FROM chat_conversation_participants WHERE username = ?",
                "y" + u));
        HttpResponse<String> unknown = api("POST", CHAT + "/messages", Map.of("kind", "D", "sender", "y" + u, "target", "nobody" + u));
        assertEquals(400, unknown.statusCode());
        assertEquals("Conversation not found", json(unknown).get("message").asText());
    }
}
