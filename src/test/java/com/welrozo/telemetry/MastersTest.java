package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.helper.BootstrapController;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;

/**
 * Jobs on the configuration masters: categories and their export, widget and widget type export,
 * the read-back of exported files at start, category services, monitored service checks, SNMP
 * trap rules, alternate IPs, severities, endpoint inventory, service status and the reference
 * data seeded at start. Called as a cluster peer.
 */
class MastersTest extends RunningProgram {

    private static final String TAG = UUID.randomUUID().toString().substring(0, 8);
    private static final String MASTERS = "/etc/welrozo/masters/";

    // ---------------------------------------------------------------- categories

    @Test
    void categoryIsCreatedUpdatedAndDeleted() throws Exception {
        String code = "cat-" + TAG;
        ok(cluster("POST", "/api/v2/category/create",
                Map.of("code", code, "description", "Category " + TAG, "managementURL", "http://127.0.0.1/", "height", 32)));
        JsonNode row = byCode("/api/v2/category/filteredList", "code", code);
        // A management URL on create switches the management interface on.
        assertTrue(row.get("hasManagementInterface").asBoolean());
        int id = row.get("id").asInt();

        ok(cluster("POST", "/api/v2/category/update", Map.of("id", id, "description", "Changed " + TAG)));
        ok(cluster("POST", "/api/v2/category/updateImageName", Map.of("id", id, "imageName", "img-" + TAG + ".png")));
        JsonNode listed = find(ok(cluster("GET", "/api/v2/category/list", null)).get("data"), "code", code);
        assertEquals("Changed " + TAG, listed.get("description").asText());
        assertEquals("img-" + TAG + ".png", listed.get("imageName").asText());
        assertEquals(32, listed.get("height").asInt());

        ok(cluster("POST", "/api/v2/category/delete", Map.of("id", new int[] {id})));
        assertNull(find(ok(cluster("GET", "/api/v2/category/list", null)).get("data"), "code", code));
        HttpResponse<String> again = cluster("POST", "/api/v2/category/delete", Map.of("id", new int[] {id}));
        assertEquals(400, again.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(again).get("issue").asText());
    }

    @Test
    void categoryExportIsReadBackAtStart() throws Exception {
        // A category made through the API has no export flag, so only seeded ones are exported.
        String code = "cat-x-" + TAG;
        ok(cluster("POST", "/api/v2/category/create", Map.of("code", code, "description", "Not exported")));
        ok(cluster("POST", "/api/v2/category/export", null));
        JsonNode file = JSON.readTree(new File(MASTERS + "category.json"));
        JsonNode seeded = find(file, "code", "un-identified");
        assertNotNull(seeded, file.toString());
        assertNull(find(file, "code", code));

        int id = seeded.get("id").asInt();
        ok(cluster("POST", "/api/v2/category/update", Map.of("id", id, "description", "Edited " + TAG)));
        SpringHelper.getBean(BootstrapController.class).startCategoryService();
        assertEquals(seeded.get("description").asText(),
                byCode("/api/v2/category/filteredList", "code", "un-identified").get("description").asText());
        cluster("POST", "/api/v2/category/delete", Map.of("id", new int[] {byCode("/api/v2/category/filteredList", "code", code).get("id").asInt()}));
    }

    @Test
    void widgetImageIsUploadedExportedAndReadBackAtStart() throws Exception {
        String listCode = md5("899ece8a-058e-4099-b694-7df2cf90f4ea_network-overview");
        HttpResponse<String> upload = upload(listCode, "image/png", png());
        assertEquals(200, upload.statusCode(), upload.body());
        String uploaded = json(upload).get("data").asText();
        assertTrue(uploaded.endsWith(".png") && new File("/var/www/html/images/widgets/" + uploaded).exists(), uploaded);

        ok(cluster("POST", "/api/v2/widget/export", null));
        JsonNode widget = find(JSON.readTree(new File(MASTERS + "widget.json")), "code", "network-overview");
        assertEquals(uploaded, widget.get("imageName").asText());
        assertEquals(9, widget.get("widgetType").asInt());

        // A later upload is undone when the exported file is read back at start.
        ok(upload(listCode, "image/png", png()));
        SpringHelper.getBean(BootstrapController.class).startWidgetService();
        ok(cluster("POST", "/api/v2/widget/export", null));
        widget = find(JSON.readTree(new File(MASTERS + "widget.json")), "code", "network-overview");
        assertEquals(uploaded, widget.get("imageName").asText());
    }

    @Test
    void widgetUploadRefusesOtherFilesAndUnknownWidgets() throws Exception {
        String listCode = md5("899ece8a-058e-4099-b694-7df2cf90f4ea_network-overview");
        HttpResponse<String> text = upload(listCode, "text/plain", "not an image".getBytes(StandardCharsets.UTF_8));
        assertEquals(400, text.statusCode());
        assertEquals("Select Image File Only", json(text).get("message").asText());
        // Declared as an image, but the bytes are not one.
        HttpResponse<String> fake = upload(listCode, "image/png", "not an image".getBytes(StandardCharsets.UTF_8));
        assertEquals(400, fake.statusCode());
        assertEquals("Select Image File Only", json(fake).get("message").asText());
        HttpResponse<String> unknown = upload("no-such-widget-" + TAG, "image/png", png());
        assertEquals(400, unknown.statusCode());
        assertEquals("widget not found", json(unknown).get("messageDetail").asText());
    }

    @Test
    void widgetTypeExportIsReadBackAtStart() throws Exception {
        ok(cluster("POST", "/api/v2/widgetType/export", null));
        JsonNode file = JSON.readTree(new File(MASTERS + "widgetType.json"));
        // The seeded ids of default-data/widget_type.json are kept.
        assertEquals("multi-series", find(file, "id", "17").get("code").asText());
        String description = find(file, "id", "17").get("description").asText();

        sql("UPDATE coralnms.widget_type SET description = ? WHERE id = 17", "Edited " + TAG);
        SpringHelper.getBean(BootstrapController.class).startWidgetTypeService();
        assertEquals(description, query("SELECT description FROM coralnms.widget_type WHERE id = 17"));
    }

    // ---------------------------------------------------------------- category services, checks

    @Test
    void categoryServiceMappingIsManaged() throws Exception {
        String category = "cs-cat-" + TAG;
        ok(cluster("POST", "/api/v2/categoryService/create", Map.of("categoryCode", category, "serviceCode", "svc-" + TAG)));
        JsonNode row = byCode("/api/v2/categoryService/list", "categoryCode", category);
        long id = row.get("id").asLong();

        // Only the fields sent are changed.
        ok(cluster("POST", "/api/v2/categoryService/update", Map.of("id", id, "serviceCode", "svc2-" + TAG)));
        row = byCode("/api/v2/categoryService/list", "categoryCode", category);
        assertEquals("svc2-" + TAG, row.get("serviceCode").asText());
        assertEquals(category, row.get("categoryCode").asText());
        assertNotNull(find(ok(cluster("POST", "/api/v2/categoryService/dropdownServiceCode/list", null)).get("data"),
                "serviceCode", "svc2-" + TAG));
        assertNotNull(find(ok(cluster("POST", "/api/v2/categoryService/dropdownCategoryCode/list", null)).get("data"),
                "categoryCode", category));

        ok(cluster("POST", "/api/v2/categoryService/delete/" + id, null));
        assertEquals(0, list("/api/v2/categoryService/list", "categoryCode", category).size());
        JsonNode gone = ok(cluster("POST", "/api/v2/categoryService/delete/" + id, null));
        assertEquals(-1, gone.get("status").asInt());
        assertEquals("Record Not found", gone.get("messageDetail").asText());
    }

    @Test
    void monitoredServiceCheckIsManaged() throws Exception {
        String code = "MS-" + TAG;
        ok(cluster("POST", "/api/v2/monitorService/create",
                Map.of("code", code, "serviceName", "Check " + TAG, "duration", 5, "portNumber", 8080)));
        JsonNode row = byCode("/api/v2/monitorService/list", "code", code);
        assertEquals(8080, row.get("portNumber").asInt());
        long id = row.get("id").asLong();

        ok(cluster("POST", "/api/v2/monitorService/update", Map.of("id", id, "portNumber", 9090)));
        row = byCode("/api/v2/monitorService/list", "code", code);
        assertEquals(9090, row.get("portNumber").asInt());
        assertEquals("Check " + TAG, row.get("serviceName").asText());
        assertEquals(5, row.get("duration").asInt());

        ok(cluster("POST", "/api/v2/monitorService/delete/" + id, null));
        assertEquals(0, list("/api/v2/monitorService/list", "code", code.toLowerCase()).size());
        assertEquals(-1, ok(cluster("POST", "/api/v2/monitorService/update", Map.of("id", id, "portNumber", 1)))
                .get("status").asInt());
    }

    // ---------------------------------------------------------------- trap rules, alternate IPs

    @Test
    void snmpTrapRuleIsManaged() throws Exception {
        String id = "rule-" + TAG;
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("id", id);
        rule.put("serviceCode", "PS");
        rule.put("trapId", ".1.3.6.1.4.1.9.9." + TAG.hashCode());
        rule.put("severity", 3);
        rule.put("rulePriority", "5");
        rule.put("createdBy", "someone-else");
        ok(cluster("POST", "/app/v2/snmpRules/create", rule));

        JsonNode read = ok(cluster("POST", "/app/v2/snmpRules/read/" + id, null)).get("data");
        // The creator is the caller, whatever the body says.
        assertEquals("admin", read.get("createdBy").asText());
        assertEquals(3, read.get("severity").asInt());
        assertNotNull(find(ok(cluster("POST", "/app/v2/snmpRules/catalogue", null)).get("data"), "id", id));

        ok(cluster("POST", "/app/v2/snmpRules/update", Map.of("id", id, "severity", 4)));
        read = ok(cluster("POST", "/app/v2/snmpRules/read/" + id, null)).get("data");
        assertEquals(4, read.get("severity").asInt());
        assertEquals("PS", read.get("serviceCode").asText());

        ok(cluster("POST", "/app/v2/snmpRules/delete/" + id, null));
        assertEquals("Records not found", json(cluster("POST", "/app/v2/snmpRules/read/" + id, null)).get("messageDetail").asText());
        HttpResponse<String> unknown = cluster("POST", "/app/v2/snmpRules/update", Map.of("id", id, "severity", 1));
        assertEquals(400, unknown.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(unknown).get("issue").asText());
    }

    @Test
    void alternateIpIsManaged() throws Exception {
        String id = "alt-" + TAG;
        ok(cluster("POST", "/app/v2/AlternateIp/create", Map.of("id", id, "ipAddress", "127.9.8.7", "aliasIpAddress", "127.9.8.70")));
        JsonNode read = ok(cluster("POST", "/app/v2/AlternateIp/read/" + id, null)).get("data");
        assertEquals("127.9.8.70", read.get("aliasIpAddress").asText());
        assertEquals("admin", read.get("createdBy").asText());
        // A second create under the same id keeps the first record.
        assertEquals(400, cluster("POST", "/app/v2/AlternateIp/create", Map.of("id", id, "ipAddress", "127.9.8.9")).statusCode());

        ok(cluster("POST", "/app/v2/AlternateIp/update", Map.of("id", id, "aliasIpAddress", "127.9.8.71")));
        JsonNode listed = find(ok(cluster("POST", "/app/v2/AlternateIp/catalogue", null)).get("data"), "id", id);
        assertEquals("127.9.8.71", listed.get("aliasIpAddress").asText());
        assertEquals("127.9.8.7", listed.get("ipAddress").asText());

        ok(cluster("POST", "/app/v2/AlternateIp/delete/" + id, null));
        assertEquals(-1, json(cluster("POST", "/app/v2/AlternateIp/read/" + id, null)).get("status").asInt());
        HttpResponse<String> unknown = cluster("POST", "/app/v2/AlternateIp/update", Map.of("id", id, "ipAddress", "127.0.0.2"));
        assertEquals(400, unknown.statusCode());
        assertEquals("AlternateIp not found", json(unknown).get("messageDetail").asText());
    }

    // ---------------------------------------------------------------- inventory, service status

    @Test
    void endpointInventoryIsStoredPerMacAddress() throws Exception {
        String mac = "02:00:" + TAG.substring(0, 2) + ":" + TAG.substring(2, 4) + ":" + TAG.substring(4, 6) + ":01";
        ok(cluster("POST", "/app/v2/eams/system-info/" + mac, Map.of("hostname", "pc-" + TAG, "os", Map.of("name", "Linux"))));
        ok(cluster("POST", "/api/v2/eams/device-info/" + mac, Map.of("cpu", "4 cores")));

        JsonNode stored = ok(cluster("GET", "/api/v2/eams/system-info/" + mac, null)).get("data");
        assertEquals("pc-" + TAG, JSON.readTree(stored.get("systemInfoJson").asText()).get("hostname").asText());
        assertEquals("4 cores", JSON.readTree(stored.get("hardwareComponentJson").asText()).get("cpu").asText());
        assertNotNull(find(ok(cluster("GET", "/api/v2/eams/system-info", null)).get("data"), "macAddress", mac));

        // A second report replaces the system info and keeps the device info.
        ok(cluster("POST", "/app/v2/eams/system-info/" + mac, Map.of("hostname", "pc2-" + TAG)));
        stored = ok(cluster("GET", "/api/v2/eams/system-info/" + mac, null)).get("data");
        assertEquals("{\"hostname\":\"pc2-" + TAG + "\"}", stored.get("systemInfoJson").asText());
        assertEquals("4 cores", JSON.readTree(stored.get("hardwareComponentJson").asText()).get("cpu").asText());

        ok(cluster("DELETE", "/api/v2/eams/system-info/" + mac, null));
        assertEquals(404, cluster("GET", "/api/v2/eams/system-info/" + mac, null).statusCode());
        HttpResponse<String> noRecord = cluster("POST", "/api/v2/eams/device-info/" + mac, Map.of("cpu", "2 cores"));
        assertEquals(400, noRecord.statusCode());
        assertEquals("No existing record found for the given MAC address.", json(noRecord).get("message").asText());
        assertEquals(400, cluster("DELETE", "/api/v2/eams/system-info/" + mac, null).statusCode());
    }

    @Test
    void serviceStatusComesFromSystemctl() throws Exception {
        JsonNode services = ok(cluster("GET", "/api/v2/services/status", null)).get("data");
        assertEquals(4, services.size(), services.toString());
        JsonNode postgres = find(services, "service", "PostgreSQL");
        assertEquals("postgresql.service", postgres.get("unit").asText());
        assertEquals("active", postgres.get("active").asText(), services.toString());
        assertEquals("loaded", postgres.get("loaded").asText(), services.toString());
        assertEquals("active", find(services, "service", "Redis").get("active").asText(), services.toString());
        // The unit is the file name of the systemd path; no log configuration is installed here.
        JsonNode telemetry = find(services, "service", "Telemetry");
        assertEquals("telemetry.service", telemetry.get("unit").asText());
        assertEquals("UNKNOWN", telemetry.get("logLevel").asText());
    }

    // ---------------------------------------------------------------- reference data

    @Test
    void referenceDataIsSeededAtStart() throws Exception {
        JsonNode severities = ok(cluster("GET", "/api/v2/severity/listAllSeverity", null)).get("data");
        String[] names = {"ok", "warning", "minor", "major", "critical"};
        for (int level = 0; level < names.length; level++) {
            assertEquals(names[level], find(severities, "severityLevel", String.valueOf(level)).get("severityName").asText());
        }
        JsonNode categories = ok(cluster("GET", "/api/v2/category/list", null)).get("data");
        assertEquals("switch-l3.png", find(categories, "code", "L3").get("imageName").asText());
        assertEquals("Reachability (ping)", byCode("/api/v2/monitorService/list", "code", "ICMP").get("serviceName").asText());

        ok(cluster("POST", "/api/v2/widgetType/export", null));
        assertEquals("dashboard", find(JSON.readTree(new File(MASTERS + "widgetType.json")), "id", "9").get("code").asText());
        ok(cluster("POST", "/api/v2/widget/export", null));
        assertEquals("server", find(JSON.readTree(new File(MASTERS + "widget.json")), "code", "server-load").get("category").asText());

        assertEquals("Example Devices", query("SELECT manufacturer FROM device_model WHERE product_class = 'AVP6LP'"));
        assertEquals("Telephony", query("SELECT name FROM dashboard_group WHERE id = '2'"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonNode ok(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return json(response);
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode item : array) {
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        return null;
    }

    /** Rows of a filtered list whose field contains the text. */
    private static JsonNode list(String path, String field, String search) throws Exception {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("currentPage", 0);
        request.put("pageSize", 100);
        request.put("sortDirection", "asc");
        request.put("sortBy", field);
        request.put("search", search);
        request.put("sortDataType", "string");
        request.put("advancedFilters", new ArrayList<>());
        return ok(cluster("POST", path, request)).get("data").get("currentPageData");
    }

    /** The row whose field equals the value; the search text goes in lower case, as the lists match it. */
    private static JsonNode byCode(String path, String field, String value) throws Exception {
        JsonNode row = find(list(path, field, value.toLowerCase()), field, value);
        assertNotNull(row, value + " not listed by " + path);
        return row;
    }

    private static HttpResponse<String> upload(String id, String type, byte[] content) throws Exception {
        String boundary = "b" + TAG;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"w.png\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n" + id + "\r\n--"
                + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + "/api/v2/widget/uploadFile"))
                .timeout(Duration.ofSeconds(60))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Cluster " + Constants.CLUSTER_KEY)
                .header("X-ORIG-IP", "127.0.0.1")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build();
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Connection telemetryDb() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/telemetry", "postgres", "");
    }

    private static void sql(String statement, String value) throws Exception {
        try (Connection connection = telemetryDb(); PreparedStatement update = connection.prepareStatement(statement)) {
            update.setString(1, value);
            update.executeUpdate();
        }
    }

    private static String query(String statement) throws Exception {
        try (Connection connection = telemetryDb(); PreparedStatement select = connection.prepareStatement(statement);
                ResultSet row = select.executeQuery()) {
            return row.next() ? row.getString(1) : null;
        }
    }
}
