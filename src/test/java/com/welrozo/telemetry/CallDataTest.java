package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.entity.SwitchCallDataRecord;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.SwitchCallDataRecordRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.MetricsData;

import io.micrometer.core.instrument.MeterRegistry;

/**
 * Call data processing: switch CDRs copied into the call centre's CDR table, turned into billing
 * CDRs, summaries and queue figures and shipped to the billing peer over ActiveMQ; agent states
 * into user status and agent performance; call quality from the MOS queue; the active call
 * count of the call servers.
 */
class CallDataTest extends SwitchTestBase {

    static final String S = unique(6);
    static final String BROKER = "tcp://127.0.0.1:9890";

    @AfterAll
    static void cleanUp() throws Exception {
        update("switch", "delete from pbx.extensions where extension = ?", "1" + S);
        update("coralapps", "delete from callcenter.m_queue where systemname = ?", "support_" + S);
        update("switch", "delete from m_userrole where \"user\" in (select id from m_user where username = ?)", "agent" + S);
        update("switch", "delete from m_user where username = ?", "agent" + S);
    }

    static SwitchCallDataRecord switchCdr(UUID uuid, long start, String caller, String destination) {
        SwitchCallDataRecord cdr = new SwitchCallDataRecord();
        cdr.setUuid(uuid);
        cdr.setBridgeUUID(UUID.randomUUID().toString());
        cdr.setCallerIDNumber(caller);
        cdr.setDestinationNumber(destination);
        cdr.setStartTime(start);
        cdr.setAnswerTime(start + 10);
        cdr.setEndTime(start + 70);
        cdr.setBillsec(60L);
        cdr.setDuration(70);
        cdr.setDirection("inbound");
        cdr.setContext("default");
        cdr.setHangupCause("NORMAL_CLEARING");
        return cdr;
    }

    /** The billing CDR that the program sent to a queue, or null after the wait. */
    static String billingMessage(String queue, String uuid, int seconds) throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("admin", "admin", BROKER);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                Message m = consumer.receive(1000);
                if (m instanceof TextMessage) {
                    String json = new String(Base64.getDecoder().decode(((TextMessage) m).getText()), StandardCharsets.UTF_8);
                    if (json.contains(uuid)) {
                        return json;
                    }
                }
            }
            return null;
        } finally {
            connection.close();
        }
    }

    /**
     * An outgoing call from an extension: the switch CDR is copied into the call centre's table
     * and marked, the CDR pass writes the billing CDR (names, ring and talk time, pulse cost) and
     * the caller's daily summary, and the billing peer and the third-party billing get it.
     */
    @Test
    void switchCdrIsCopiedBilledAndShippedToPeers() throws Exception {
        Extension caller = new Extension();
        caller.setExtension("1" + S);
        caller.setExtensionType("phone");
        caller.setName("Front Desk " + S);
        bean(ExtensionsRepository.class).save(caller);
        UUID uuid = UUID.randomUUID();
        long start = Instant.now().getEpochSecond() - 180;
        SwitchCallDataRecord cdr = switchCdr(uuid, start, "1" + S, "0044" + S);
        cdr.setCoralCallDirection("OUT");
        cdr.setPulse(60L);
        cdr.setPulseRate(2L);
        SwitchCallDataRecord saved = bean(SwitchCallDataRecordRepository.class).save(cdr);

        assertTrue(poll(30, () -> Integer.valueOf(1).equals(bean(SwitchCallDataRecordRepository.class).findById(saved.getId()).get().getIsDataSynced())));
        assertEquals(1, query("coralapps", "select id from pbx.t_cdr where uuid = ?", uuid).size());
        assertTrue(poll(30, () -> !query("telemetry", "select uuid from billing_cdr where uuid = ?", uuid.toString()).isEmpty()));

        Map<String, Object> bill = query("telemetry", "select * from billing_cdr where uuid = ?", uuid.toString()).get(0);
        assertEquals("Front Desk " + S, bill.get("caller_name"));
        assertEquals("OUT", bill.get("coral_call_direction"));
        assertEquals(10L, ((Number) bill.get("ring_duration")).longValue());
        assertEquals(60L, ((Number) bill.get("talk_duration")).longValue());
        assertEquals(2L, ((Number) bill.get("cost")).longValue());
        assertEquals(true, bill.get("call_connected"));
        // Unclassified legs (no queue, agent or PA) are marked -1 once done.
        assertTrue(poll(30, () -> Integer.valueOf(-1).equals(query("coralapps", "select isdatasynced from pbx.t_cdr where uuid = ?", uuid).get(0).get("isdatasynced"))));

        long midnight = bean(DateFormatUtility.class).getMidnightEpochFromEpoch(start);
        List<Map<String, Object>> summary = query("telemetry", "select * from billing_cdr_summary where extension = ? and startday_epoch = ?", "1" + S, midnight);
        assertEquals(1, summary.size(), "daily summary of the caller");

        String json = billingMessage("billing-cdr-billing-peer", uuid.toString(), 30);
        assertTrue(json != null && json.contains("\"callerName\":\"Front Desk " + S + "\""), String.valueOf(json));
        assertTrue(billingMessage("billing-cdr-third-party", uuid.toString(), 30) != null);
    }

    /**
     * A web (WSS) user registered over SIP is mapped from its contact's user part to its SIP
     * user, and a call to that name is billed to the number.
     */
    @Test
    void callToAWebUserIsBilledToItsNumber() throws Exception {
        String name = "alice" + S;
        update("switch", "insert into sip_registrations (call_id, contact, sip_user, expires) values (?, ?, ?, ?)",
                "wss-" + S, "sip:" + name + "@127.0.0.7;transport=ws", "3" + S, Instant.now().getEpochSecond() + 600);
        try {
            assertTrue(poll(30, () -> !query("telemetry", "select user_id from wss_user_mapping where user_value = ?", name).isEmpty()));
            assertEquals("3" + S, query("telemetry", "select user_id from wss_user_mapping where user_value = ?", name).get(0).get("user_id"));

            UUID uuid = UUID.randomUUID();
            CallDataRecord cdr = new CallDataRecord();
            cdr.setUuid(uuid);
            cdr.setCallerIDNumber("9" + S);
            cdr.setDestinationNumber(name);
            long start = Instant.now().getEpochSecond() - 200;
            cdr.setStartTime(start);
            cdr.setAnswerTime(0L);
            cdr.setEndTime(start + 15);
            cdr.setBillsec(0L);
            cdr.setDirection("inbound");
            cdr.setContext("default");
            bean(CallDataRecordRepository.class).save(cdr);
            assertTrue(poll(30, () -> !query("telemetry", "select uuid from billing_cdr where uuid = ?", uuid.toString()).isEmpty()));
            Map<String, Object> bill = query("telemetry", "select * from billing_cdr where uuid = ?", uuid.toString()).get(0);
            assertEquals("3" + S, bill.get("destination_number"));
            assertEquals(false, bill.get("call_connected"));
            assertEquals(15L, ((Number) bill.get("ring_duration")).longValue());
        } finally {
            update("switch", "delete from sip_registrations where call_id = ?", "wss-" + S);
            update("telemetry", "delete from wss_user_mapping where user_value = ?", name);
        }
    }

    /**
     * A queue caller's leg: a contacted member row, the queue's inbound figures of the day (seen
     * by the call-centre dashboard) and the leg marked done.
     */
    @Test
    void queueLegCountsInTheQueueFigures() throws Exception {
        String queue = "support_" + S;
        update("coralapps", "insert into callcenter.m_queue (systemname, description, strategy) values (?, ?, 'longest-idle-agent')", queue, "Support " + S);
        UUID uuid = UUID.randomUUID();
        long start = Instant.now().getEpochSecond() - 300;
        CallDataRecord cdr = new CallDataRecord();
        cdr.setUuid(uuid);
        cdr.setBridgeUUID(UUID.randomUUID().toString());
        cdr.setCallerIDNumber("9" + S);
        cdr.setDestinationNumber("5000");
        cdr.setStartTime(start);
        cdr.setAnswerTime(start + 20);
        cdr.setEndTime(start + 80);
        cdr.setBillsec(60L);
        cdr.setDirection("inbound");
        cdr.setContext("default");
        cdr.setRecordType("member");
        cdr.setQueue(queue);
        cdr.setHangupCause("NORMAL_CLEARING");
        cdr.setRecordingFile("/var/recordings/" + S + ".wav");
        bean(CallDataRecordRepository.class).save(cdr);

        assertTrue(poll(30, () -> Integer.valueOf(1).equals(query("coralapps", "select isdatasynced from pbx.t_cdr where uuid = ?", uuid).get(0).get("isdatasynced"))));
        Map<String, Object> member = query("telemetry", "select * from customer_cdr where uuid = ?", uuid.toString()).get(0);
        assertEquals("Contacted", member.get("final_status_name"));
        assertEquals("Support " + S, member.get("queue_name"));
        long midnight = bean(DateFormatUtility.class).getMidnightEpochFromEpoch(start);
        Map<String, Object> figures = query("telemetry", "select * from queue_performance where queue = ? and record_epoch = ? and call_direction = 'IN'",
                queue, midnight).get(0);
        assertEquals(1, figures.get("total_joined"));
        assertEquals(1, figures.get("total_connected_with_agent"));
        // A recorded call also goes to the voice logger, with the queue's name.
        Map<String, Object> voice = query("switch", "select * from billing.voice_logger where cc_record_filename = ?", "/var/recordings/" + S + ".wav").get(0);
        assertEquals("Support_" + S, voice.get("queue_name"));
        assertEquals("9" + S, voice.get("caller_id_number"));
    }

    /**
     * With SEND-CHANNELS-DATA-IN-VOICE-LOGGER (an INI variant; the sample keeps it off) the
     * recorded channels of the call server become voice logger entries, duration rounded up.
     */
    @Test
    void recordedChannelsGoToTheVoiceLogger() throws Exception {
        Boolean flag = Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER;
        String callId = "ch-" + S;
        long ring = System.currentTimeMillis() - 90_000;
        update("switch", "insert into billing.channels (callid, recording_file, ring_epoch, answer_epoch, end_epoch, local_user, remote_user,"
                + " actual_remote_user, direction, hangup_cause) values (?, ?, ?, ?, ?, '1001', '2002', '2003', 'OUT', 'NORMAL_CLEARING')",
                callId, "/var/recordings/" + callId + ".mp3", ring, ring + 5_000, ring + 66_500);
        Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER = true;
        try {
            assertTrue(poll(30, () -> Integer.valueOf(1).equals(query("switch", "select isdatasynced from billing.channels where callid = ?", callId).get(0).get("isdatasynced"))));
        } finally {
            Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER = flag;
        }
        Map<String, Object> voice = query("switch", "select * from billing.voice_logger where cc_record_filename = ?", "/var/recordings/" + callId + ".mp3").get(0);
        assertEquals("2003", voice.get("destination_number"));
        assertEquals(62, voice.get("duration"));
        assertEquals("answered", voice.get("status"));
        assertEquals(ring / 1000, ((Number) voice.get("start_epoch")).longValue());
        update("switch", "delete from billing.channels where callid = ?", callId);
    }

    /**
     * An agent's state change of the call centre becomes a user status row of version N; for a
     * user with the agent role the status pass logs the agent in on the day's performance row,
     * for an unknown user the row is only marked 2.
     */
    @Test
    void agentStateBecomesUserStatusAndLogin() throws Exception {
        update("switch", "insert into m_role (shortcode, description, enabled) values ('ROLE_AGENT', 'Agent', 1) on conflict (shortcode) do nothing");
        update("switch", "insert into m_user (username, description, enabled, failedattempts, accountexpired, accountlocked, credentialsexpired)"
                + " values (?, ?, 1, 0, false, false, false)", "agent" + S, "Agent " + S);
        update("switch", "insert into m_userrole (\"user\", role) select u.id, r.id from m_user u, m_role r where u.username = ? and r.shortcode = 'ROLE_AGENT'", "agent" + S);
        long now = Instant.now().getEpochSecond();
        update("coralapps", "insert into coral_agents_state (name, status, last_status_change, isdatasynced) values (?, 'Available', ?, 0)", "agent" + S, now);
        update("coralapps", "insert into coral_agents_state (name, status, last_status_change, isdatasynced) values (?, 'Available', ?, 0)", "ghost" + S, now);

        assertTrue(poll(40, () -> query("coralapps", "select id from coral_agents_state where name in (?, ?) and isdatasynced = 1", "agent" + S, "ghost" + S).size() == 2));
        Map<String, Object> status = query("switch", "select * from billing.t_userstatus where username = ?", "agent" + S).get(0);
        assertEquals("Login", status.get("status"));
        assertEquals("N", status.get("callcenter_version"));
        assertTrue(poll(40, () -> Integer.valueOf(1).equals(query("switch", "select isdatasynced from billing.t_userstatus where username = ?", "agent" + S).get(0).get("isdatasynced"))));
        assertTrue(poll(40, () -> Integer.valueOf(2).equals(query("switch", "select isdatasynced from billing.t_userstatus where username = ?", "ghost" + S).get(0).get("isdatasynced"))));
        long midnight = bean(DateFormatUtility.class).getMidnightEpochFromEpoch(now);
        Map<String, Object> performance = query("telemetry", "select * from agent_performance_summary where agent_name = ? and record_epoch = ?", "agent" + S, midnight).get(0);
        assertEquals(true, performance.get("is_logged_in"));
        assertEquals("Login", performance.get("current_status"));
    }

    /** A call quality message on this node's MOS queue is stored, and a repeat overwrites it. */
    @Test
    void callQualityFromTheMosQueue() throws Exception {
        String callId = "mos-" + S;
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("admin", "admin", BROKER);
        Connection connection = factory.createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            javax.jms.MessageProducer producer = session.createProducer(session.createQueue("node1.call.mos"));
            producer.send(session.createTextMessage("{\"callId\":\"" + callId + "\",\"mos\":4.2,\"caller\":\"1001\",\"callee\":\"1002\",\"rtpJitterLossRate\":0.5}"));
            assertTrue(poll(30, () -> !query("switch", "select * from billing.call_mos where callid = ?", callId).isEmpty()));
            producer.send(session.createTextMessage("{\"callId\":\"" + callId + "\",\"mos\":3.1,\"caller\":\"1001\",\"callee\":\"1002\"}"));
            assertTrue(poll(30, () -> new BigDecimal("3.1").compareTo((BigDecimal) query("switch", "select mos from billing.call_mos where callid = ?", callId).get(0).get("mos")) == 0));
            assertEquals(1, query("switch", "select id from billing.call_mos where callid = ?", callId).size());
        } finally {
            connection.close();
            update("switch", "delete from billing.call_mos where callid = ?", callId);
        }
    }

    /** The call tracking thread keeps the activeCalls gauge at the call servers' call count. */
    @Test
    void activeCallsGaugeFollowsTheCallServers() throws Exception {
        String id = json(control(RELAY + "/_stub/calls", "caller", "1" + S, "callee", "2" + S)).get("id").asText();
        try {
            int calls = json(send("GET", RELAY + "/_stub/calls", null)).size();
            MeterRegistry registry = bean(MeterRegistry.class);
            assertTrue(poll(30, () -> Long.valueOf(calls).equals(MetricsData.readFromHashMap("activeCalls"))
                    && registry.get("activeCalls").gauge().value() == calls));
        } finally {
            control(RELAY + "/_stub/calls/remove", "id", id);
        }
    }
}
