package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.background.RegistrationMonitoringProcess;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredField;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitoredFieldValueRule;
import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;
import com.welrozo.telemetry.db.telemetry.main.entity.SubscriberAlertCurrent;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitoredFieldRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitoredFieldValueRuleRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SubscriberAlertCurrentRepository;
import com.welrozo.telemetry.db.telephony.main.entity.IMSv2Registration;
import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;
import com.welrozo.telemetry.db.telephony.main.repository.ExtensionStateRepository;
import com.welrozo.telemetry.db.telephony.main.repository.IMSv2RegistrationRepository;
import com.welrozo.telemetry.db.telephony.main.repository.SipRegistrationsRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;

/**
 * Extension registration monitoring and alerts: SIP registrations into registration alerts,
 * expiry, subscriber presence, connection and field alerts with their SNMP trap (to the
 * snmptrapd stand-in, [SNMP-AGENT] of the INI), and channel-state events from the event socket.
 */
class RegistrationTest extends SwitchTestBase {

    static final Path TRAPS = Paths.get("/tmp/telemetry-stubs/traps.log");
    static final List<Extension> extensions = new ArrayList<>();
    static final List<String> extensionsToForget = new ArrayList<>();

    @AfterAll
    static void cleanUp() throws Exception {
        extensions.forEach(bean(ExtensionsRepository.class)::delete);
        for (String ext : extensionsToForget) {
            update("switch", "delete from sip_registrations where sip_user = ?", ext);
            update("switch", "delete from sip_registrations_v2 where sip_user = ?", ext);
            update("switch", "delete from location where username = ?", ext);
            update("switch", "delete from extension_state where extension = ?", ext);
            update("telemetry", "delete from registration_alert where extension = ?", ext);
            update("telemetry", "delete from subscriber_alert_current where subscriber_number = ?", ext);
        }
    }

    static Extension extension(String number, String type, String name) {
        Extension e = new Extension();
        e.setExtension(number);
        e.setExtensionType(type);
        e.setName(name);
        extensionsToForget.add(number);
        Extension saved = bean(ExtensionsRepository.class).save(e);
        extensions.add(saved);
        return saved;
    }

    static Optional<SubscriberAlertCurrent> alert(String number, String service) {
        return bean(SubscriberAlertCurrentRepository.class).findBySubscriberNumberAndService(number, service);
    }

    static boolean trapSent(String number, int status) throws Exception {
        if (!Files.exists(TRAPS)) {
            return false;
        }
        // One trap: a header line, then its bindings; the number and status follow the trap OID.
        for (String trap : Files.readString(TRAPS).split("TRAP from")) {
            if (trap.contains("15939.3.6") && trap.contains("\"" + number + "\"") && trap.contains("INTEGER: " + status)) {
                return true;
            }
        }
        return false;
    }

    /** A phone's SIP registration opens, updates and, once gone, closes its registration alert. */
    @Test
    void sipRegistrationOfAPhoneSetsItsRegistrationAlert() throws Exception {
        String ext = "6" + unique(6);
        extension(ext, "phone", "Phone " + ext);
        long expires = Instant.now().getEpochSecond() + 600;
        SipRegistrations sip = new SipRegistrations("call-" + UUID.randomUUID(), "sip:" + ext + "@127.9.9.9:5060", ext, expires);
        bean(SipRegistrationsRepository.class).save(sip);
        RegistrationAlertRepository alerts = bean(RegistrationAlertRepository.class);
        assertTrue(poll(60, () -> alerts.findByExtension(ext).map(a -> Boolean.TRUE.equals(a.getExtensionStatus())).orElse(false)));
        assertEquals(expires, alerts.findByExtension(ext).get().getRegistrationExpiresEpoch());

        JsonNode details = json(cluster("GET", "/api/v2/extension/details", null)).get("data");
        JsonNode row = null;
        for (JsonNode d : details) {
            row = ext.equals(d.get("extension").asText()) ? d : row;
        }
        assertEquals("Registered", row.get("extensionStatus").asText());
        assertEquals("phone", row.get("extensionType").asText());
        assertEquals(expires, row.get("registrationExpires").asLong());

        bean(SipRegistrationsRepository.class).delete(sip);
        assertTrue(poll(60, () -> Boolean.FALSE.equals(alerts.findByExtension(ext).get().getExtensionStatus())));
    }

    /** Registration alerts whose expiry has passed are marked unregistered; others stay. */
    @Test
    void expiredRegistrationsAreMarkedUnregistered() throws Exception {
        String expired = "5" + unique(6);
        String valid = "5" + unique(6);
        extensionsToForget.add(expired);
        extensionsToForget.add(valid);
        RegistrationAlertRepository alerts = bean(RegistrationAlertRepository.class);
        long now = Instant.now().getEpochSecond();
        alerts.save(new RegistrationAlert(null, "phone", expired, now, true, null, null, now, now - 5, null));
        alerts.save(new RegistrationAlert(null, "phone", valid, now, true, null, null, now, now + 3600, null));
        assertTrue(poll(30, () -> Boolean.FALSE.equals(alerts.findByExtension(expired).get().getExtensionStatus())));
        assertEquals(true, alerts.findByExtension(valid).get().getExtensionStatus());
    }

    /**
     * Presence: an unregistered phone gets a PRESENCE alert and a trap; once registered (IMS v2)
     * the alert closes with a trap of status 0 and, with no SIP proxy location, a CONNECTION
     * alert opens. With a location and a recent channel-state event from the event socket the
     * CONNECTION alert closes. Other extension types are not watched.
     */
    @Test
    void presenceAndConnectionAlertsOfAPhone() throws Exception {
        String ext = "8" + unique(6);
        String fax = "8" + unique(6);
        extension(ext, "phone", "Phone " + ext);
        extension(fax, "ivr", "IVR " + fax);
        assertTrue(poll(60, () -> alert(ext, "PRESENCE").isPresent()));
        SubscriberAlertCurrent presence = alert(ext, "PRESENCE").get();
        assertEquals(3, presence.getSeverity());
        assertEquals("Not registered", presence.getReason());
        assertNull(presence.getClosedAt());
        assertTrue(poll(10, () -> trapSent(ext, 3)), "trap of the PRESENCE alert");
        assertTrue(alert(fax, "PRESENCE").isEmpty());

        IMSv2Registration reg = new IMSv2Registration();
        reg.setCallId("call-" + UUID.randomUUID());
        reg.setSipUser(ext);
        reg.setContact("sip:" + ext + "@127.9.9.8");
        bean(IMSv2RegistrationRepository.class).save(reg);
        assertTrue(poll(30, () -> alert(ext, "PRESENCE").get().getClosedAt() != null));
        assertTrue(poll(10, () -> trapSent(ext, 0)), "trap of the closed PRESENCE alert");
        assertTrue(poll(30, () -> alert(ext, "CONNECTION").isPresent()));
        assertEquals("Not registered in switch", alert(ext, "CONNECTION").get().getReason());

        update("switch", "insert into location (username, contact, user_agent, expires) values (?, ?, 'Analog ATA', now() + interval '1 hour')",
                ext, "sip:" + ext + "@127.9.9.8");
        assertTrue(poll(30, () -> "Disconnected".equals(alert(ext, "CONNECTION").get().getReason())));

        HttpResponseCheck.delivered(control(EVENT_SOCKET + "/_stub/event", "Event-Name", "CHANNEL_STATE",
                "Caller-Caller-ID-Number", ext, "Channel-State", "CS_ROUTING"));
        assertTrue(poll(10, () -> bean(ExtensionStateRepository.class).findByExtension(ext).isPresent()));
        assertTrue(poll(30, () -> alert(ext, "CONNECTION").get().getClosedAt() != null));
        bean(IMSv2RegistrationRepository.class).delete(reg);

        // A tick of the monitor starts one sweep, not a queue of them.
        RegistrationMonitoringProcess monitor = bean(RegistrationMonitoringProcess.class);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ReflectionTestUtils.getField(monitor, "threadPool");
        assertTrue(poll(30, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()), pool.toString());
        long submitted = pool.getTaskCount();
        monitor.startHealthCheck();
        assertTrue(pool.getTaskCount() - submitted <= 2, pool.toString());
    }

    /** Only CHANNEL_STATE events with a caller number are kept, one row per extension. */
    @Test
    void channelStateEventsOfTheEventSocket() throws Exception {
        String ext = "4" + unique(6);
        extensionsToForget.add(ext);
        ExtensionStateRepository states = bean(ExtensionStateRepository.class);
        HttpResponseCheck.delivered(control(EVENT_SOCKET + "/_stub/event", "Event-Name", "CHANNEL_CREATE", "Caller-Caller-ID-Number", ext));
        HttpResponseCheck.delivered(control(EVENT_SOCKET + "/_stub/event", "Event-Name", "CHANNEL_STATE", "Caller-Caller-ID-Number", ext));
        assertTrue(poll(10, () -> states.findByExtension(ext).isPresent()));
        long first = states.findByExtension(ext).get().getEventUpdatedEpoch();
        Thread.sleep(1100);
        HttpResponseCheck.delivered(control(EVENT_SOCKET + "/_stub/event", "Event-Name", "CHANNEL_STATE", "Caller-Caller-ID-Number", ext));
        assertTrue(poll(10, () -> states.findByExtension(ext).get().getEventUpdatedEpoch() > first));
        assertEquals(1, query("switch", "select id from extension_state where extension = ?", ext).size());
    }

    /**
     * Field monitor: each enabled monitored field is checked on every extension; a matching rule
     * of severity 0 closes, a missing value and an unmatched value raise with their severities.
     */
    @Test
    void monitoredFieldRaisesAndClosesAlerts() throws Exception {
        String service = "NAME-" + unique(6);
        String named = "7" + unique(6), unnamed = "7" + unique(6), other = "7" + unique(6);
        extension(named, "phone", "Lobby");
        extension(unnamed, "phone", null);
        extension(other, "phone", "Kitchen");
        MonitoredField field = new MonitoredField();
        field.setColumnName("name");
        field.setService(service);
        field.setEnabled(true);
        field.setMissingSeverity(2);
        field.setUnmatchedSeverity(4);
        field = bean(MonitoredFieldRepository.class).save(field);
        MonitoredFieldValueRule rule = new MonitoredFieldValueRule();
        rule.setField(field.getUuid());
        rule.setMatchValue("Lobby");
        rule.setSeverity(0);
        rule = bean(MonitoredFieldValueRuleRepository.class).save(rule);
        try {
            assertTrue(poll(30, () -> alert(unnamed, service).isPresent() && alert(other, service).isPresent()));
            assertEquals(2, alert(unnamed, service).get().getSeverity());
            assertEquals("Value is missing", alert(unnamed, service).get().getReason());
            assertEquals(4, alert(other, service).get().getSeverity());
            assertEquals("No matching rule found", alert(other, service).get().getReason());
            assertTrue(alert(named, service).isEmpty());

            Extension renamed = extensions.get(extensions.size() - 1);
            renamed.setName("Lobby");
            bean(ExtensionsRepository.class).save(renamed);
            assertTrue(poll(30, () -> alert(other, service).get().getClosedAt() != null));
        } finally {
            bean(MonitoredFieldValueRuleRepository.class).delete(rule);
            bean(MonitoredFieldRepository.class).delete(field);
            update("telemetry", "delete from subscriber_alert_current where service = ?", service);
        }
    }

    /** Small check of a stand-in control's answer. */
    static final class HttpResponseCheck {
        static void delivered(java.net.http.HttpResponse<String> r) throws Exception {
            assertEquals(200, r.statusCode(), r.body());
            assertNotNull(json(r).get("delivered"));
            assertTrue(json(r).get("delivered").asInt() > 0, "no event socket session took the event: " + r.body());
        }
    }
}
