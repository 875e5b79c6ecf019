package com.welrozo.telemetry;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.BodyTerm;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

/**
 * Shared helpers of the alert and alert notification tests: the program's beans, fixture rows
 * (categories, category services, assets), status reports as a monitor makes them, plain SQL on
 * the telemetry database, and what the stand-ins received (mail boxes, SMS gateway, relay, trap
 * receiver).
 */
abstract class AlertTestSupport extends RunningProgram {

    static final Path TRAPS = Paths.get("/tmp/telemetry-stubs/traps.log");
    static final String SMS_GATEWAY = "http://127.0.0.1:8103";
    static final String RELAY = "http://127.0.0.1:8989";

    static String uid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /** A loopback address of its own: it answers the program's ping check. */
    static String reachableIp() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return "127." + r.nextInt(1, 255) + "." + r.nextInt(0, 255) + "." + r.nextInt(1, 255);
    }

    /** A loopback address of 127.255.0.0/16, which scripts/services.sh keeps from answering pings. */
    static String unreachableIp() {
        return "127.255." + ThreadLocalRandom.current().nextInt(0, 255) + "." + ThreadLocalRandom.current().nextInt(1, 255);
    }

    static Connection db() throws Exception {
        return connect("telemetry");
    }

    static int update(String sql, Object... params) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            return s.executeUpdate();
        }
    }

    static List<Map<String, Object>> rows(String sql, Object... params) throws Exception {
        return query("telemetry", sql, params);
    }

    // ------------------------------------------------------------------ fixtures

    static Category category(String code) {
        Category category = new Category();
        category.setCode(code);
        category.setDescription("Category " + code);
        category.setImageName(code + ".png");
        return bean(CategoryRepository.class).save(category);
    }

    static CategoryService categoryService(String category, String service, Integer severity, String description) {
        CategoryService row = new CategoryService();
        row.setCategoryCode(category);
        row.setServiceCode(service);
        row.setSeverity(severity);
        row.setAlertDescription(description);
        return bean(CategoryServiceRepository.class).save(row);
    }

    static SCADAAsset asset(String name, String ip, String category) {
        SCADAAsset asset = new SCADAAsset();
        asset.setNodeName(name);
        asset.setIpAddress(ip);
        asset.setCategory(category);
        asset.setLocation("loc-" + name);
        asset.setStatus(true);
        asset.setSeverity(0);
        asset.setCreatedOn(Instant.now().getEpochSecond());
        return bean(SCADAAssetRepository.class).save(asset);
    }

    /**
     * An answering asset, returned once the ping monitor has reported it up the first time: that
     * first report rewrites the asset's severity, so the tests' own reports come after it.
     */
    static SCADAAsset monitored(String name, String category) throws Exception {
        SCADAAsset asset = asset(name, reachableIp(), category);
        if (!poll(90, () -> alert(asset.getId(), "ICMP") != null)) {
            throw new AssertionError("the ping monitor did not report " + name);
        }
        Thread.sleep(1000);
        return asset;
    }

    /** One status report for a service of the asset, as the ping and trap monitors hand it over. */
    static void report(SCADAAsset asset, String service, boolean up) {
        report(asset, service, up, "");
    }

    /** The same with a service number; the service checks (MonitorServiceProcess) send none (null). */
    static void report(SCADAAsset asset, String service, boolean up, String serviceNumber) {
        bean(SCADAAssetService.class).updateServiceStatus(new ServiceStatus(asset.getId(), asset.getNodeName(),
                asset.getIpAddress(), asset.getCategory(), service, up, up ? "" : service + " down", null, "", 0, "",
                false, serviceNumber));
    }

    static Map<String, Object> alert(long assetId, String service) throws Exception {
        List<Map<String, Object>> found = rows("select * from alert where assetid = ? and servicecode = ?", assetId, service);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Map<String, Object>> history(long assetId, String service) throws Exception {
        return rows("select * from alerthistory where assetid = ? and servicecode = ? order by id", assetId, service);
    }

    static Map<String, Object> assetRow(long assetId) throws Exception {
        return rows("select * from coralnms.scada_assets where id = ?", assetId).get(0);
    }

    // ------------------------------------------------------------------ what the stand-ins got

    /** The texts of the SMS gateway's messages to the number that contain the text. */
    static List<String> sms(String number, String text) throws Exception {
        List<String> found = new ArrayList<>();
        for (JsonNode record : json(send("GET", SMS_GATEWAY + "/_stub/received", null))) {
            JsonNode body = JSON.readTree(record.get("body").asText());
            if (body.get("to").asText().trim().equals(number) && body.get("text").asText().contains(text)) {
                found.add(body.get("text").asText());
            }
        }
        return found;
    }

    /** The bodies the relay received on the path that contain the text. */
    static List<String> relayed(String path, String text) throws Exception {
        List<String> found = new ArrayList<>();
        for (JsonNode record : json(send("GET", RELAY + "/_stub/received", null))) {
            if (record.get("uri").asText().startsWith(path) && record.get("body").asText().contains(text)) {
                found.add(record.get("body").asText());
            }
        }
        return found;
    }

    /** The traps the SCADA server stand-in logged that contain the text, one string each. */
    static List<String> traps(String text) throws Exception {
        List<String> found = new ArrayList<>();
        if (Files.exists(TRAPS)) {
            for (String trap : Files.readString(TRAPS).split("(?m)^(?=\\S.*TRAP from)")) {
                if (trap.contains(text)) {
                    found.add(trap);
                }
            }
        }
        return found;
    }

    /** Subject and text of the mails in the box of the address that contain the text. */
    static List<String> mails(String address, String text) throws Exception {
        List<String> found = new ArrayList<>();
        Store store = Session.getInstance(new Properties()).getStore("imap");
        try {
            store.connect("127.0.0.1", 3143, address, address);
        } catch (javax.mail.AuthenticationFailedException noMailYet) {
            return found;
        }
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            for (Message message : inbox.search(new BodyTerm(text))) {
                found.add(message.getSubject() + "\n" + text(message));
            }
            inbox.close(false);
        } finally {
            store.close();
        }
        return found;
    }

    private static String text(Part part) throws Exception {
        if (part.getContent() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getContent();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < multipart.getCount(); i++) {
                b.append(text(multipart.getBodyPart(i)));
            }
            return b.toString();
        }
        if (part.getContent() instanceof String) {
            return (String) part.getContent();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        return out.toString();
    }
}
