package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.test.util.ReflectionTestUtils;

import com.welrozo.telemetry.background.NotificationManagerProcess;
import com.welrozo.telemetry.background.SendEmailProcess;
import com.welrozo.telemetry.background.SendSmsProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SendEmail;
import com.welrozo.telemetry.helper.SendSms;
import com.welrozo.telemetry.thread.SendEmailThread;
import com.welrozo.telemetry.thread.SendSmsThread;

/**
 * Alert notification of the running program: the notification manager's mail, SMS, task and
 * escalation levels, the per-category mail and SMS senders, and the sync to a central node (this
 * program, behind the reverse proxy stand-in).
 */
class AlertNotificationTest extends AlertTestSupport {

    // ------------------------------------------------------------ notification manager

    @Test
    void statusChangesAreMailedAndTextedFromTheTemplates() throws Exception {
        String id = uid();
        String code = "I11N" + id;
        category(code);
        SCADAAsset asset = monitored("note-" + id, code);
        String subject = "NMS Alert: [I11N] - Status Change Notification";

        report(asset, "I11N", false);
        assertTrue(poll(60, () -> mail("operator@localhost", asset.getNodeName(), subject, "Service is DOWN") != null),
                "no mail to [EMAIL] EMAIL-SERVER-DEFAULT-TO");
        String down = mail("operator@localhost", asset.getNodeName(), subject, "Service is DOWN");
        assertTrue(down.contains(asset.getIpAddress()) && down.contains("major") && down.contains(code), down);
        assertTrue(poll(20, () -> mail("supervisor@localhost", asset.getNodeName(), subject, "Service is DOWN") != null),
                "no copy to EMAIL-SERVER-DEFAULT-CC");
        String text = "NMS Alert: " + asset.getNodeName() + " (" + asset.getIpAddress() + ") I11N is ";
        assertTrue(poll(20, () -> !sms("9990000001", text + "Down, severity major, at ").isEmpty()),
                "no SMS to [SMS] SMS-SERVER-DEFAULT-TO");

        report(asset, "I11N", true);
        assertTrue(poll(60, () -> mail("operator@localhost", asset.getNodeName(), subject, "Service is UP") != null));
        assertTrue(poll(20, () -> !sms("9990000001", text + "UP, severity ok, at ").isEmpty()));
    }

    @Test
    void taskAlertOpensATaskOnFailureAndCompletesItOnRecovery() throws Exception {
        String id = uid();
        String code = "I11K" + id;
        category(code);
        SCADAAsset asset = monitored("task-" + id, code);
        Boolean taskAlert = Constants.TASK_ALERT;
        String receiver = Constants.TASK_ALERT_RECEIVER;
        Constants.TASK_ALERT = true;
        Constants.TASK_ALERT_RECEIVER = "ops-" + id;
        try {
            String name = "I11K:" + code + "-" + asset.getIpAddress();
            report(asset, "I11K", false);
            assertTrue(poll(30, () -> !rows("select * from task where tasksname = ?", name).isEmpty()), "no task");
            Map<String, Object> task = rows("select * from task where tasksname = ?", name).get(0);
            assertEquals("ops-" + id, task.get("assigneduser"));
            assertEquals("New", task.get("currentstats"));
            assertEquals("major", task.get("taskpriority"));
            assertEquals(alert(asset.getId(), "I11K").get("uuid"), task.get("alert_uuid"));

            report(asset, "I11K", true);
            assertTrue(poll(30, () -> "Completed".equals(rows("select * from task where tasksname = ?", name).get(0)
                    .get("currentstats"))), "task not completed");
            assertNotNull(rows("select * from task where tasksname = ?", name).get(0).get("taskcompletedon"));
            assertEquals(1, rows("select * from task_details where taskid = ?", task.get("id")).size());
        } finally {
            Constants.TASK_ALERT = taskAlert;
            Constants.TASK_ALERT_RECEIVER = receiver;
        }
    }

    @Test
    void escalationLevelsFollowTheIniDefaultAndTheCategoryServiceMatrix() throws Exception {
        String id = uid();
        String code = "I11E" + id;
        category(code);
        SCADAAsset asset = monitored("esc-" + id, code);
        NotificationManagerProcess manager = bean(NotificationManagerProcess.class);

        // A matrix row: level 1 after 30 minutes to its own mail box and number; levels 2 and 3
        // take level 1's duration. The matrix is read at start, so the new row needs a reload.
        String number = "9993" + (100000 + ThreadLocalRandom.current().nextInt(900000));
        CategoryService matrix = categoryService(code, "MTRX", 1, "matrix " + id);
        matrix.setEscalationLevel1Duration(30L);
        matrix.setEscalationLevel1MailId("matrix-" + id + "@localhost");
        matrix.setEscalationLevel1SmsId(number);
        bean(CategoryServiceRepository.class).save(matrix);
        ReflectionTestUtils.invokeMethod(manager, "loadEscalationData");

        report(asset, "MTRX", false);
        // No matrix row for DFLT: the INI's ESCALATION-1..3 (15, 15, 30 minutes, so 15, 30, 60).
        report(asset, "DFLT", false);
        update("update alert set alertgeneratedon = ? where assetid = ? and servicecode in ('MTRX', 'DFLT')",
                Instant.now().getEpochSecond() - 40 * 60, asset.getId());

        manager.checkAlertEscalation();
        assertTrue(poll(60, () -> Integer.valueOf(2).equals(alert(asset.getId(), "DFLT").get("escalation_level"))
                && Integer.valueOf(1).equals(alert(asset.getId(), "MTRX").get("escalation_level"))),
                "escalation levels not stored");
        assertTrue(poll(30, () -> !sms("9990000012", asset.getNodeName() + " (" + asset.getIpAddress()
                + ") DFLT is Down, severity Escalation-2").isEmpty()), "no level 2 SMS");
        assertTrue(poll(30, () -> mail("escalation2@localhost", asset.getNodeName(), "[DFLT]", "Escalation-2") != null));
        assertTrue(poll(30, () -> !sms(number, asset.getNodeName() + " (" + asset.getIpAddress()
                + ") MTRX is Down, severity Escalation-1").isEmpty()), "no matrix SMS");
        assertTrue(poll(30, () -> mail("matrix-" + id + "@localhost", asset.getNodeName(), "[MTRX]", "Escalation-1") != null));
        assertTrue(sms("9990000013", asset.getNodeName()).isEmpty(), "level 3 is an hour away");
    }

    // ------------------------------------------------------------ per-category senders

    @Test
    void categorySendersMailAndTextTheCategoryAndMarkTheHistoryRow() throws Exception {
        String id = uid();
        String code = "I11S" + id;
        Category category = category(code);
        String number = "9994" + (100000 + ThreadLocalRandom.current().nextInt(900000));
        category.setSendEmail(true);
        category.setEmailId("cat-" + id + "@localhost");
        category.setSendSms(true);
        category.setMobileNo(number);
        bean(CategoryRepository.class).save(category);
        SCADAAsset asset = monitored("cat-" + id, code);
        report(asset, "I11S", false);
        long historyId = ((Number) history(asset.getId(), "I11S").get(0).get("id")).longValue();
        // A category whose address takes no mail, and whose second number takes no SMS: each
        // failed send leaves its row unsent, though the first number got the text.
        Category bad = category("I11B" + id);
        bad.setSendEmail(true);
        bad.setEmailId("");
        String reached = "9995" + (100000 + ThreadLocalRandom.current().nextInt(900000));
        bad.setSendSms(true);
        bad.setMobileNo(reached + ", ");
        bean(CategoryRepository.class).save(bad);
        SCADAAsset unmailed = asset("bad-" + id, unreachableIp(), bad.getCode());
        report(unmailed, "I11S", false);
        long unmailedId = ((Number) history(unmailed.getId(), "I11S").get(0).get("id")).longValue();

        // With [NMS] ENABLE_SEND_ALERT_EMAIL / _SMS on, SendEmailProcess and SendSmsProcess run
        // these threads; the shared INI keeps them off, so the test runs them as they would.
        List<Thread> threads = new ArrayList<>();
        if (!exists(SendEmailProcess.class)) {
            threads.add(new Thread(new SendEmailThread(bean(SendEmail.class), bean(CategoryRepository.class),
                    bean(AlertHistoryRepository.class), bean(SeverityRepository.class))));
        }
        if (!exists(SendSmsProcess.class)) {
            threads.add(new Thread(new SendSmsThread(bean(SeverityRepository.class), bean(AlertHistoryRepository.class),
                    bean(SendSms.class), bean(CategoryRepository.class))));
        }
        threads.forEach(Thread::start);
        try {
            assertTrue(poll(60, () -> {
                Map<String, Object> row = rows("select * from alerthistory where id = ?", historyId).get(0);
                return Integer.valueOf(1).equals(row.get("emailalertsend")) && Integer.valueOf(1).equals(row.get("smsalertsend"));
            }), "history row not marked as mailed and texted");
            String mail = mail("cat-" + id + "@localhost", asset.getNodeName(), "NMS Alert I11S on " + asset.getNodeName(),
                    "Service I11S of " + code + " " + asset.getNodeName() + " (" + asset.getIpAddress() + ") is major");
            assertNotNull(mail, "no mail to the category's address");
            assertTrue(!sms(number, "NMS-Alert:I11S/" + code + "/" + asset.getNodeName() + "/" + asset.getIpAddress()
                    + "/major").isEmpty(), "no SMS to the category's number");

            // Rows marked sent are not sent again on the next passes.
            int mailed = mails("cat-" + id + "@localhost", asset.getNodeName()).size();
            int texted = sms(number, asset.getNodeName()).size();
            Thread.sleep(5000);
            assertEquals(mailed, mails("cat-" + id + "@localhost", asset.getNodeName()).size());
            assertEquals(texted, sms(number, asset.getNodeName()).size());
            assertEquals(0, rows("select * from alerthistory where id = ?", unmailedId).get(0).get("emailalertsend"));
            assertTrue(!sms(reached, unmailed.getNodeName()).isEmpty(), "no SMS to the first number");
            assertEquals(0, rows("select * from alerthistory where id = ?", unmailedId).get(0).get("smsalertsend"));
        } finally {
            for (Thread thread : threads) {
                thread.interrupt();
                thread.join(10_000);
            }
        }
    }

    // ------------------------------------------------------------ central NMS sync

    @Test
    void changedAssetAndImsiAreStoredByTheCentralNode() throws Exception {
        String id = uid();
        String code = "I11C" + id;
        category(code);
        SCADAAsset asset = monitored("sync-" + id, code);
        report(asset, "I11C", false);
        String alertUuid = (String) alert(asset.getId(), "I11C").get("uuid");
        IMSI imsi = new IMSI();
        imsi.setImsiNumber("00101" + (1000000000L + ThreadLocalRandom.current().nextLong(8000000000L)));
        imsi.setAsset(asset);
        imsi.setName("imsi-" + id);
        imsi.setConnected(true);
        bean(IMSIRepository.class).save(imsi);

        // The documented variant sets [NMS] CENTRAL-NMS-DOMAIN = 127.0.0.1 and
        // CENTRAL-NMS-THIS-LOCATION; the shared INI leaves the domain blank (every asset of every
        // test would be rewritten), so the test gives the manager the URLs it builds from them.
        NotificationManagerProcess manager = bean(NotificationManagerProcess.class);
        Object scadaUrl = ReflectionTestUtils.getField(manager, "scadaSyncUrl");
        Object imsiUrl = ReflectionTestUtils.getField(manager, "imsiSyncUrl");
        String location = Constants.CENTRAL_NMS_THIS_LOCATION;
        ReflectionTestUtils.setField(manager, "scadaSyncUrl", "http://127.0.0.1/telemetry/api/v2/sync/scada");
        ReflectionTestUtils.setField(manager, "imsiSyncUrl", "http://127.0.0.1/telemetry/api/v2/sync/imsi");
        Constants.CENTRAL_NMS_THIS_LOCATION = "site-" + id;
        try {
            manager.syncAssetStatus(bean(SCADAAssetRepository.class).findById(asset.getId()).get());
            assertTrue(poll(30, () -> ("site-" + id).equals(assetRow(asset.getId()).get("location"))
                    && Integer.valueOf(0).equals(assetRow(asset.getId()).get("pending_for_sync"))), "asset not synced");
            assertEquals(1, rows("select * from alert where uuid = ?", alertUuid).size());

            // A change of the IMSI on this node travels with it.
            IMSI changed = bean(IMSIRepository.class).findById(imsi.getImsiNumber()).get();
            changed.setName("synced-" + id);
            manager.syncIMSIStatus(changed);
            assertTrue(poll(30, () -> {
                Map<String, Object> row = rows("select * from coralnms.imsi where imsi_number = ?", imsi.getImsiNumber()).get(0);
                return ("synced-" + id).equals(row.get("name")) && Integer.valueOf(0).equals(row.get("pending_for_sync"));
            }), "IMSI not synced");
            String proxyLog = Files.readString(Paths.get("/tmp/telemetry-stubs/nginx/logs/access.log"));
            assertTrue(proxyLog.contains("\"POST /telemetry/api/v2/sync/scada HTTP/1.1\" 200"));
            assertTrue(proxyLog.contains("\"POST /telemetry/api/v2/sync/imsi HTTP/1.1\" 200"));
        } finally {
            ReflectionTestUtils.setField(manager, "scadaSyncUrl", scadaUrl);
            ReflectionTestUtils.setField(manager, "imsiSyncUrl", imsiUrl);
            Constants.CENTRAL_NMS_THIS_LOCATION = location;
        }

        // The harmless mistake: an IMSI sync without its asset and record.
        HttpResponse<String> empty = cluster("POST", "/api/v2/sync/imsi", Map.of());
        assertEquals(400, empty.statusCode());
        assertEquals("Invalid data: SCADAAsset or IMSI missing", json(empty).get("message").asText());
    }

    @Test
    void changedAssetIsSentToTheCentralNodeAgain() throws Exception {
        String id = uid();
        category("I11C" + id);
        SCADAAsset asset = monitored("resync-" + id, "I11C" + id);
        update("update coralnms.scada_assets set pending_for_sync = 0 where id = ?", asset.getId());

        // The relay stand-in takes the posts in the central node's place, so no asset is rewritten.
        NotificationManagerProcess manager = bean(NotificationManagerProcess.class);
        Object scadaUrl = ReflectionTestUtils.getField(manager, "scadaSyncUrl");
        String domain = Constants.CENTRAL_NMS_DOMAIN;
        ReflectionTestUtils.setField(manager, "scadaSyncUrl", RELAY + "/sendEvent?sync=" + id);
        Constants.CENTRAL_NMS_DOMAIN = "127.0.0.1";
        try {
            SCADAAsset changed = bean(SCADAAssetRepository.class).findById(asset.getId()).get();
            changed.setNodeName("resynced-" + id);
            bean(SCADAAssetRepository.class).save(changed);
            assertTrue(poll(30, () -> !relayed("/sendEvent?sync=" + id, "\"resynced-" + id + "\"").isEmpty()), "changed asset not sent");
        } finally {
            ReflectionTestUtils.setField(manager, "scadaSyncUrl", scadaUrl);
            Constants.CENTRAL_NMS_DOMAIN = domain;
        }
    }

    // ------------------------------------------------------------ helpers

    /** The first mail in the box that contains the asset name and both texts, or null. */
    static String mail(String address, String assetName, String text, String other) throws Exception {
        for (String mail : mails(address, assetName)) {
            if (mail.contains(text) && mail.contains(other)) {
                return mail;
            }
        }
        return null;
    }

    static boolean exists(Class<?> type) {
        try {
            bean(type);
            return true;
        } catch (NoSuchBeanDefinitionException e) {
            return false;
        }
    }
}
