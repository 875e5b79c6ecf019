package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.simp.stomp.StompSession;

import com.fasterxml.jackson.databind.JsonNode;

/** Messaging of /app/v2/message: messages stored, pushed to the recipient's topic, read state. */
class ChatTest extends FieldOpsSupport {

    private static final String MSG = "/app/v2/message";

    private static HttpResponse<String> sendMessage(String from, String to, String text, boolean forHandler) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("createdBy", from, "sentTo", to, "message", text, "messageType", "text",
                "displayColor", "red"));
        body.put("forHandler", forHandler);
        return sendAs(from, body);
    }

    /** Posts a message as the user, who signs in with its own API key. */
    private static HttpResponse<String> sendAs(String username, Map<String, Object> body) throws Exception {
        if (column("switch", "SELECT username FROM m_user WHERE username = ?", username).isEmpty()) {
            switchUser(username, null, null);
        }
        update("switch", "UPDATE m_user SET key_value = ?, ipaddress = 'all-ip' WHERE username = ?", "key-" + username, username);
        return send("POST", MSG + "/send", JSON.writeValueAsString(body), "Authorization", "Opaque key-" + username,
                "X-ORIG-IP", "127.0.0.1");
    }

    private static String idOf(String text) throws Exception {
        return column("telemetry", "SELECT id FROM message WHERE message = ?", text).get(0);
    }

    @Test
    void sentMessageIsStoredAndPushedToTheRecipientsTopic() throws Exception {
        String u = uid(), text = "hello " + u;
        StompSession session = stomp();
        BlockingQueue<String> inbox = subscribe(session, "rcpt" + u);

        assertEquals(200, sendMessage("sender" + u, "rcpt" + u, text, false).statusCode());

        JsonNode pushed = JSON.readTree(awaitMessage(inbox, text));
        session.disconnect();
        assertEquals("sender" + u, pushed.get("createdBy").asText());
        assertEquals(36, pushed.get("uuid").asText().length());
        assertEquals(List.of("sender" + u + " rcpt" + u + " text red " + pushed.get("uuid").asText()), column("telemetry",
                "SELECT created_by || ' ' || sent_to || ' ' || message_type || ' ' || display_color || ' ' || uuid FROM message"
                        + " WHERE message = ?", text));
        JsonNode stored = json(api("GET", MSG + "/" + idOf(text), null)).get("data");
        assertEquals(text, stored.get("message").asText());
    }

    @Test
    void theSenderIsTheSignedInCallerWhateverTheBodySays() throws Exception {
        String u = uid(), text = "claimed " + u;

        assertEquals(200, sendAs("real" + u, Map.of("createdBy", "admin", "sentTo", "rcpt" + u, "message", text,
                "messageType", "text")).statusCode());

        assertEquals(List.of("real" + u), column("telemetry", "SELECT created_by FROM message WHERE message = ?", text));
    }

    @Test
    void messageForTheHandlerGoesToTheHandlerTopic() throws Exception {
        String u = uid(), text = "to handler " + u;
        StompSession session = stomp();
        BlockingQueue<String> handler = subscribe(session, "handler");
        BlockingQueue<String> user = subscribe(session, "rcpt" + u);

        sendMessage("sender" + u, "rcpt" + u, text, true);

        assertNotNull(awaitMessage(handler, text));
        assertTrue(user.isEmpty());
        session.disconnect();
    }

    @Test
    void unreadMessagesOfTheCallerAreListedUntilMarkedRead() throws Exception {
        String u = uid(), mine = "for admin " + u, fromSystem = "from system " + u, other = "for other " + u;
        sendMessage("field" + u, "admin", mine, false);
        sendMessage("system", "admin", fromSystem, false);
        sendMessage("field" + u, "other" + u, other, false);

        List<String> unread = json(api("GET", MSG + "/unReadMessages", null)).get("data").findValuesAsText("message");

        assertTrue(unread.contains(mine), unread.toString());
        assertFalse(unread.contains(fromSystem));
        assertFalse(unread.contains(other));
        assertEquals(200, api("GET", MSG + "/markAsRead", null).statusCode());
        assertFalse(json(api("GET", MSG + "/unReadMessages", null)).get("data").findValuesAsText("message").contains(mine));
        assertEquals(List.of("true"), column("telemetry", "SELECT read_by_recipient::text FROM message WHERE message = ?", mine));
        assertEquals(List.of("false"), column("telemetry", "SELECT read_by_recipient::text FROM message WHERE message = ?", other));
    }

    @Test
    void messagesAreFoundBySenderConversationAndPage() throws Exception {
        String u = uid(), sender = "cs" + u;
        switchUser(sender, null, null);
        sendMessage(sender, "peer" + u, "first " + u, false);
        sendMessage("peer" + u, "third" + u, "second " + u, false);
        sendMessage("third" + u, "fourth" + u, "unrelated " + u, false);

        assertEquals(List.of("first " + u), json(api("GET", MSG + "/callSign?callSign=" + sender, null)).get("data")
                .findValuesAsText("message"));
        List<String> conversation = json(api("POST", MSG + "/messagesOnTime?sender=" + sender + "&receiver=third" + u, null))
                .get("data").findValuesAsText("message");
        assertTrue(conversation.containsAll(List.of("first " + u, "second " + u)) && !conversation.contains("unrelated " + u));
        assertEquals(2, json(api("GET", MSG + "/list/pageable?pageNumber=0&pageSize=2", null)).get("data").size());
        assertEquals(List.of("first " + u), json(api("GET", MSG + "/messageWithUser?username=" + sender, null)).get("data")
                .findValuesAsText("message"));
        HttpResponse<String> stranger = api("GET", MSG + "/callSign?callSign=nobody" + u, null);
        assertEquals(400, stranger.statusCode());
        assertEquals("user does not exist you are looking for", json(stranger).get("messageDetail").asText());
    }

    @Test
    void messagesAreDeletedOneOrManyAndAnUnknownIdIsRefused() throws Exception {
        String u = uid();
        for (String text : List.of("a " + u, "b " + u, "c " + u)) {
            sendMessage("del" + u, "peer" + u, text, false);
        }
        String a = idOf("a " + u);

        assertEquals(200, api("DELETE", MSG + "/" + a, null).statusCode());
        assertEquals(200, api("DELETE", MSG + "/multipleMessages", List.of(Integer.valueOf(idOf("b " + u)),
                Integer.valueOf(idOf("c " + u)))).statusCode());

        assertTrue(column("telemetry", "SELECT id FROM message WHERE created_by = ?", "del" + u).isEmpty());
        HttpResponse<String> again = api("DELETE", MSG + "/" + a, null);
        assertEquals(400, again.statusCode());
        assertEquals("Record Not found", json(again).get("messageDetail").asText());
        assertEquals(400, api("GET", MSG + "/" + a, null).statusCode());
    }
}
