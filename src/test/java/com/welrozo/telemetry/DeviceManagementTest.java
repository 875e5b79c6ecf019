package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.ReflectionTestUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.background.DeviceManagerGetToken;
import com.welrozo.telemetry.component.service.DeviceManagerService;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;

/**
 * Device management over TR-069 against the ACS stand-in (stubs/AcsServer.java on 127.0.0.1:3000),
 * asset import with auto-provisioning, and the device action by IMSI.
 */
class DeviceManagementTest extends RunningProgram {

    private static final String ACS = "http://127.0.0.1:3000";
    private static final String DEVICES = "/api/v2/deviceManager";

    @Test
    void deviceIsConfiguredRebootedResetAndUpdatedThroughTheAcs() throws Exception {
        String mac = newMac();
        String config = "{\"account\":[{\"accountNo\":\"1\",\"label\":\"Desk <A&B>\",\"extensionNo\":\"4711\"}],"
                + "\"blf\":[{\"key\":2,\"type\":\"blf\",\"mode\":\"1\",\"value\":\"4712\",\"label\":\"Peer\",\"account\":1,\"extension\":\"4712\"}]}";
        HttpResponse<String> updated = cluster("POST", DEVICES + "/update/configuration/" + mac, config);
        assertEquals(200, updated.statusCode(), updated.body());
        assertEquals("Configuration updated successfully.", json(updated).get("message").asText());
        assertTrue(Files.isRegularFile(Paths.get(Constants.DEVICE_MANAGER_FILES_PATH, mac.replace(":", "").toLowerCase() + ".xml")));

        // What the ACS now holds for the device is the template filled from the request.
        String xml = configurationAtAcs(mac);
        assertTrue(xml.contains("<mac>" + mac + "</mac>"), xml);
        assertTrue(xml.contains("<sipPort>" + Constants.SIP_PORT + "</sipPort>"), xml);
        assertTrue(xml.contains("<label>Desk &lt;A&amp;B&gt;</label>"), xml);
        assertTrue(xml.contains("<extension>4711</extension>"), xml);
        assertTrue(xml.contains("<blf key=\"2\">\n      <type>blf</type>\n      <mode>1</mode>\n      <value>4712</value>"), xml);
        assertFalse(xml.contains("{{"), xml);

        for (String call : List.of("reboot", "reset", "updateConfiguration")) {
            HttpResponse<String> response = cluster("GET", DEVICES + "/" + call + "/" + mac, null);
            assertEquals(200, response.statusCode(), call);
            assertEquals(0, json(response).get("status").asInt(), call + ": " + response.body());
        }

        // The ACS holds a firmware file (uploaded to it here); the device is pointed at it, then updated.
        String acsToken = json(send("POST", ACS + "/login", null)).get("token").asText();
        String version = "fw-" + UUID.randomUUID();
        assertEquals(200, send("POST", ACS + "/devices/" + newMac() + "/firmware?version=" + version, "firmware image",
                "Authorization", "Bearer " + acsToken).statusCode());
        for (String call : List.of("uploadandupdateFirmware", "updateFirmware")) {
            HttpResponse<String> response = cluster("GET", DEVICES + "/" + call + "/" + mac, null);
            assertEquals(0, json(response).get("status").asInt(), call + ": " + response.body());
        }
    }

    @Test
    void failuresOfTheAcsOrAMissingFileAreReported() throws Exception {
        String unknown = newMac();
        JsonNode reboot = json(cluster("GET", DEVICES + "/reboot/" + unknown, null));
        assertEquals(-1, reboot.get("status").asInt());
        assertTrue(reboot.get("messageDetail").asText().startsWith("404 "), reboot.toString());

        HttpResponse<String> fetch = cluster("POST", DEVICES + "/get/configuration/" + unknown, null);
        assertEquals(400, fetch.statusCode());
        assertEquals("Unable to fetch the configuration of device " + unknown, json(fetch).get("message").asText());

        // Updating the configuration of a device that never had one made here: the program's own check.
        JsonNode update = json(cluster("GET", DEVICES + "/updateConfiguration/" + unknown, null));
        assertEquals(-1, update.get("status").asInt());
        assertEquals("RECORDS_NOT_FOUND", update.get("issue").asText());
    }

    @Test
    void aTokenRefusedByTheAcsIsRenewedAndTheCallRetried() throws Exception {
        String mac = newMac();
        assertEquals(200, cluster("POST", DEVICES + "/update/configuration/" + mac, "{}").statusCode());
        DeviceManagerService service = SpringHelper.getBean(DeviceManagerService.class);
        ReflectionTestUtils.setField(service, "token", "token-the-acs-never-issued");

        JsonNode reboot = json(cluster("GET", DEVICES + "/reboot/" + mac, null));
        assertEquals(0, reboot.get("status").asInt(), reboot.toString());
        assertNotEquals("token-the-acs-never-issued", ReflectionTestUtils.getField(service, "token"));
    }

    @Test
    void tokenRefreshJobLogsInToTheAcs() throws Exception {
        Assumptions.assumeTrue(Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_DEVICE_MANAGER_GET_ACS_TOKEN,
                "needs [NODE-1] ENABLE-NMS = Y and [TR069] ENABLE-DEVICE-MANAGER-THREAD = true");
        DeviceManagerGetToken job = SpringHelper.getBean(DeviceManagerGetToken.class);
        DeviceManagerService service = SpringHelper.getBean(DeviceManagerService.class);
        ReflectionTestUtils.setField(service, "token", null);

        ReflectionTestUtils.invokeMethod(job, "runACSLoginCall");

        Object token = ReflectionTestUtils.getField(service, "token");
        assertNotNull(token);
        // The ACS accepts the token: an unknown device is 404, not 401.
        assertEquals(404, send("GET", ACS + "/devices/" + newMac() + "/configuration", null,
                "Authorization", "Bearer " + token).statusCode());
    }

    @Test
    void importedAssetsAreStoredAndProvisioned() throws Exception {
        String suffix = suffix();
        String extension = newExtension();
        String mac = newMac().toUpperCase();
        String ip = newIp();
        String csv = "Node Name,IP Address,Category,Location,Mac Address,Extension Number,INVLOC\n"
                + "phone-" + suffix + "," + ip + ",,," + mac + "," + extension + ",INV-" + suffix + "\n"
                + "nomac-" + suffix + "," + newIp() + ",,,,,";

        JsonNode report = json(uploadCsv("assets.csv", csv)).get("data");
        assertTrue(rows(report, "successReport").stream().anyMatch(r -> ("phone-" + suffix).equals(r.get("nodeName").asText())),
                report.toString());
        assertEquals("IP or MAC cannot be empty", reason(report, "nomac-" + suffix));

        Map<String, Object> asset = db("telemetry").queryForMap(
                "SELECT ip_address, extension_number, invloc FROM coralnms.scada_assets WHERE mac_address = ?", mac.toLowerCase());
        assertEquals(ip, asset.get("ip_address"));
        assertEquals(extension, asset.get("extension_number"));
        assertEquals("INV-" + suffix, asset.get("invloc"));
        String xml = configurationAtAcs(mac.toLowerCase());
        assertTrue(xml.contains("<label>" + extension + "</label>") && xml.contains("<extension>" + extension + "</extension>"), xml);
    }

    @Test
    void importRejectsDuplicatesUnknownExtensionsFailedProvisioningAndOtherFiles() throws Exception {
        String suffix = suffix();
        String mac = newMac();
        String ip = newIp();
        String header = "Node Name,IP Address,Category,Location,Mac Address,Extension Number,INVLOC\n";
        String first = "first-" + suffix + "," + ip + ",,," + mac + ",,";
        assertEquals(1, rows(json(uploadCsv("one.csv", header + first)).get("data"), "successReport").size());
        // A header saved with a byte-order mark, in other letter case, names the same columns.
        JsonNode marked = json(uploadCsv("marked.csv", "\uFEFF" + header.toLowerCase() + "marked-" + suffix + "," + newIp() + ",,,"
                + newMac() + ",,")).get("data");
        assertEquals("marked-" + suffix, rows(marked, "successReport").get(0).get("nodeName").asText(), marked.toString());

        String csv = header + first.replace("first-", "again-") + "\n"
                + "noext-" + suffix + "," + newIp() + ",,," + newMac() + ",99" + suffix + ",\n"
                + "badmac-" + suffix + "," + newIp() + ",,,mac-" + suffix + ",,";
        JsonNode report = json(uploadCsv("more.csv", csv)).get("data");
        assertEquals("Duplicate Record (IP + MAC Exists)", reason(report, "again-" + suffix));
        assertEquals("Extension Not Found: 99" + suffix, reason(report, "noext-" + suffix));
        // The ACS refuses the MAC, so the asset saved for the row is removed again.
        assertEquals("configuration upload failed for device mac-" + suffix, reason(report, "badmac-" + suffix));
        assertEquals(0, db("telemetry").queryForObject(
                "SELECT count(*) FROM coralnms.scada_assets WHERE mac_address = ?", Integer.class, "mac-" + suffix));

        assertEquals("Invalid File. Only CSV Allowed.", json(uploadCsv("assets.txt", header)).get("message").asText());
    }

    @Test
    void deviceActionForAKnownImsiReachesTheDeviceServiceByExtension() throws Exception {
        UUID uuid = UUID.randomUUID();
        String extension = suffix();
        JdbcTemplate telemetry = db("telemetry");
        Long assetId = telemetry.queryForObject(
                "INSERT INTO coralnms.scada_assets (status, node_name, ip_address, uuid) VALUES (false, ?, ?, ?) RETURNING id",
                Long.class, "imsi-asset-" + suffix(), newIp(), UUID.randomUUID());
        telemetry.update("INSERT INTO coralnms.imsi (imsi_number, asset_id, uuid, extension_number, connected) VALUES (?, ?, ?, ?, true)",
                "00101" + ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L), assetId, uuid, extension);

        HttpResponse<String> response = cluster("POST", "/app/v2/device/action/reset/" + uuid, null);
        assertEquals(200, response.statusCode(), response.body());
        // The local device-action service (stand-in on 8996) gets the IMSI's extension number.
        String received = send("GET", "http://127.0.0.1:8996/_stub/received", null).body();
        assertTrue(received.contains("/app/v2/device/action/reset/" + extension), received);
        // A UUID that is no IMSI's reaches no device and is answered as such.
        assertEquals(400, cluster("POST", "/app/v2/device/action/reset/" + UUID.randomUUID(), null).statusCode());
    }

    private static String configurationAtAcs(String mac) throws Exception {
        HttpResponse<String> response = cluster("POST", DEVICES + "/get/configuration/" + mac, null);
        assertEquals(200, response.statusCode(), response.body());
        return json(response).get("data").asText();
    }

    private static HttpResponse<String> uploadCsv(String fileName, String csv) throws Exception {
        String boundary = "----csv" + UUID.randomUUID();
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: text/csv\r\n\r\n" + csv + "\r\n--" + boundary + "--\r\n";
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + "/api/v2/SCADAAsset/uploadCSVStatus"))
                .timeout(Duration.ofSeconds(60))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Cluster " + Constants.CLUSTER_KEY).header("X-ORIG-IP", "127.0.0.1")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return response;
    }

    private static List<JsonNode> rows(JsonNode report, String part) {
        return JSON.convertValue(report.get(part).get("rows"),
                JSON.getTypeFactory().constructCollectionType(List.class, JsonNode.class));
    }

    private static String reason(JsonNode report, String nodeName) {
        return rows(report, "errorReport").stream().filter(r -> nodeName.equals(r.get("nodeName").asText()))
                .map(r -> r.get("reason").asText()).findFirst().orElse("no error row for " + nodeName + " in " + report);
    }

    /** An extension of the switch (pbx.extensions), made for the test. */
    private static String newExtension() {
        String extension = String.valueOf(ThreadLocalRandom.current().nextInt(70_000_000, 80_000_000));
        db("switch").update("INSERT INTO pbx.extensions (extension, name) VALUES (?, ?)", extension, "test " + extension);
        return extension;
    }

    private static JdbcTemplate db(String database) {
        return new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", ""));
    }

    private static String newMac() {
        StringBuilder mac = new StringBuilder("02");
        for (int i = 0; i < 5; i++) {
            mac.append(String.format(":%02x", ThreadLocalRandom.current().nextInt(256)));
        }
        return mac.toString();
    }

    private static String newIp() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return "127." + random.nextInt(50, 100) + "." + random.nextInt(256) + "." + random.nextInt(1, 255);
    }

    private static String suffix() {
        return String.valueOf(ThreadLocalRandom.current().nextInt(100_000, 1_000_000));
    }
}
