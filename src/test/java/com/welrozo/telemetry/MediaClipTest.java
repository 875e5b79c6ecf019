package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.helper.Constants;

/** Media clips: upload for users or groups, the chat message that announces them, lists, play and download. */
class MediaClipTest extends FieldOpsSupport {

    private static final String CLIPS = "/api/v2/fileUpload";
    private static final List<String> names = new ArrayList<>();

    /** An uploader with an extension in a department, signing in with its own API key. */
    private static String uploader(String u, String contact, String department) throws Exception {
        String key = "key-" + u;
        switchUser("up" + u, contact, null);
        update("switch", "UPDATE m_user SET key_value = ?, ipaddress = 'all-ip' WHERE username = ?", key, "up" + u);
        extension(contact, "Uploader " + u, "phone", department, null, "up" + u, "officer" + u);
        return key;
    }

    private static HttpResponse<String> upload(String key, String fileName, byte[] content, Map<String, String> fields)
            throws Exception {
        String boundary = "----clip" + uid();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + CLIPS + "/create"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Opaque " + key).header("X-ORIG-IP", "127.0.0.1")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        names.add(fileName);
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<byte[]> fetch(String path) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Authorization", "Cluster " + Constants.CLUSTER_KEY)
                .header("X-ORIG-IP", "127.0.0.1").build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static HttpResponse<String> as(String key, String method, String path, Object body) throws Exception {
        return send(method, path, body == null ? null : JSON.writeValueAsString(body), "Authorization", "Opaque " + key,
                "X-ORIG-IP", "127.0.0.1");
    }

    private static String row(String column, String fileName) throws Exception {
        return column("telemetry", "SELECT " + column + " FROM m_filesupload WHERE filename = ? ORDER BY id", fileName).get(0);
    }

    @AfterAll
    static void removeClips() throws Exception {
        for (String name : names) {
            for (String path : column("telemetry", "SELECT filepath FROM m_filesupload WHERE filename = ?", name)) {
                Files.deleteIfExists(Paths.get(path));
            }
        }
    }

    @Test
    void clipForAUserIsStoredAnnouncedPlayedAndDownloaded() throws Exception {
        String u = uid(), contact = digits(6), target = digits(6), name = "clip-" + u + ".mp3";
        String key = uploader(u, contact, "dept" + u);
        extension(target, "Target " + u, "phone", "other" + u, null, null, "medic" + u);
        byte[] sound = ("ID3 sound of " + u).getBytes(StandardCharsets.UTF_8);

        HttpResponse<String> response = upload(key, name, sound, Map.of("groupUpload", "false", "userId", "[\"medic" + u + "\"]",
                "fileDescription", "siren"));

        assertEquals(200, response.statusCode());
        String path = row("filepath", name);
        assertEquals("/home/coralswitch/clips/audio/" + name, path);
        assertArrayEquals(sound, Files.readAllBytes(Paths.get(path)));
        assertEquals("audio up" + u + " medic" + u + " false siren", row("filetype || ' ' || createdby || ' ' || userid || ' '"
                + " || group_upload || ' ' || filedescription", name));
        JsonNode chat = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/broadcast/sendTextMessage", path).get("body").asText());
        assertEquals("audio", chat.get("messageType").asText());
        assertEquals(contact, chat.get("messageSentBy").asText());
        assertEquals(List.of(target), JSON.convertValue(chat.get("recipients"), List.class));
        assertEquals(List.of("File Uploaded"), column("telemetry", "SELECT event_message FROM event_notify WHERE event_destination = ?",
                "medic" + u));

        String id = row("id", name);
        // Neither its uploader nor its recipient, another field user may not play it.
        String stranger = uploader("x" + u, digits(6), "elsewhere" + u);
        assertEquals(404, as(stranger, "GET", CLIPS + "/play/" + id, null).statusCode());
        assertEquals(200, as(key, "GET", CLIPS + "/play/" + id, null).statusCode());
        HttpResponse<byte[]> played = fetch(CLIPS + "/play/" + id);
        assertEquals(200, played.statusCode());
        assertArrayEquals(sound, played.body());
        assertEquals("inline; filename=\"" + name + "\"", played.headers().firstValue("Content-Disposition").get());
        HttpResponse<byte[]> downloaded = fetch(CLIPS + "/download/" + id);
        assertArrayEquals(sound, downloaded.body());
        assertEquals("attachment; filename=\"" + name + "\"", downloaded.headers().firstValue("Content-Disposition").get());
        assertEquals("application/octet-stream", downloaded.headers().firstValue("Content-Type").get());
    }

    @Test
    void groupClipIsStoredPerGroupUnderAFreeNameAndPostedToTheGroupChat() throws Exception {
        String u = uid(), contact = digits(6), groupExt = digits(6), dept = "team" + u, name = "clip-" + u + ".png";
        String key = uploader(u, contact, dept);
        extension(groupExt, "Team " + u, "ec", dept, null, null, null);
        upload(key, name, new byte[] {1}, Map.of("groupUpload", "false", "userId", "nobody" + u));

        HttpResponse<String> response = upload(key, name, new byte[] {2, 3}, Map.of("groupUpload", "true",
                "groupId", "[\"" + dept + "\",\"spare" + u + "\"]"));

        assertEquals(200, response.statusCode());
        List<String> rows = column("telemetry", "SELECT groupid || ' ' || filepath FROM m_filesupload WHERE filename = ?"
                + " AND group_upload ORDER BY groupid", name);
        String path = "/home/coralswitch/clips/image/clip-" + u + "_1.png";
        assertEquals(List.of("spare" + u + " " + path, dept + " " + path), rows);
        assertArrayEquals(new byte[] {2, 3}, Files.readAllBytes(Paths.get(path)));
        JsonNode chat = JSON.readTree(awaitReceived(8102, "/ppdr/api/v2/broadcast/sendTextMessage", path).get("body").asText());
        assertEquals("image", chat.get("messageType").asText());
        assertTrue(JSON.convertValue(chat.get("recipients"), List.class).contains(groupExt));
    }

    @Test
    void callersListHidesClipsTheyDeletedAndTheSearchFindsByName() throws Exception {
        String u = uid(), contact = digits(6), dept = "unit" + u, kept = "clip-" + u + "-kept.mp4", gone = "clip-" + u + "-gone.mp4";
        String key = uploader(u, contact, dept);
        upload(key, kept, new byte[] {4}, Map.of("groupUpload", "true", "groupId", dept));
        upload(key, gone, new byte[] {5}, Map.of("groupUpload", "true", "groupId", dept));

        assertEquals(200, as(key, "POST", CLIPS + "/updateStatus", Map.of("fileId", Integer.valueOf(row("id", gone)),
                "deleteByUser", true, "readByUser", true)).statusCode());

        List<String> listed = json(as(key, "POST", CLIPS + "/listAll", null)).get("data").findValuesAsText("filePath");
        assertTrue(listed.contains(row("filepath", kept)), listed.toString());
        assertFalse(listed.contains(row("filepath", gone)));
        JsonNode page = json(api("POST", CLIPS + "/list", Map.of("search", "clip-" + u, "sortBy", "fileName", "sortDataType", "string",
                "sortDirection", "asc", "currentPage", 0, "pageSize", 10, "advancedFilters", List.of()))).get("data");
        assertEquals(2, page.get("totalRecords").asInt());
        assertEquals("officer" + u, page.at("/currentPageData/0/designation").asText());
        // An integer filter with no value is left out; the rest of the search still runs.
        HttpResponse<String> emptyBound = api("POST", CLIPS + "/list", Map.of("search", "clip-" + u, "sortBy", "fileName",
                "sortDataType", "string", "sortDirection", "asc", "currentPage", 0, "pageSize", 10,
                "advancedFilters", List.of(Map.of("fieldName", "id", "dataType", "integer", "direction", "from", "value", ""))));
        assertEquals(200, emptyBound.statusCode(), emptyBound.body());
        assertEquals(2, json(emptyBound).at("/data/totalRecords").asInt());
    }

    @Test
    void uploadWithoutRecipientsAndUnknownClipsAreRefused() throws Exception {
        String u = uid(), key = uploader(u, digits(6), "dept" + u);

        HttpResponse<String> noUsers = upload(key, "clip-" + u + ".wav", new byte[] {6}, Map.of("groupUpload", "false"));

        assertEquals(400, noUsers.statusCode());
        assertEquals("User list is required when uploadFile is false.", json(noUsers).get("message").asText());
        assertFalse(Files.exists(Paths.get("/home/coralswitch/clips/audio/clip-" + u + ".wav")));
        assertEquals(404, fetch(CLIPS + "/play/999999999").statusCode());
        assertEquals(404, fetch(CLIPS + "/download/999999999").statusCode());
    }
}
