package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.telemetry.db.telemetry.main.entity.Task;
import com.welrozo.telemetry.db.telemetry.main.repository.TaskRepository;
import com.welrozo.telemetry.helper.DateFormatUtility;

/**
 * Call-centre real time over the coralapps tables of the call centre (agents, tiers, members,
 * queues) and today's queue performance, and the task statistics.
 */
class CallCentreTest extends SwitchTestBase {

    static final String S = unique(6);

    @AfterAll
    static void cleanUp() throws Exception {
        update("coralapps", "delete from agents where name like ?", "%" + S);
        update("coralapps", "delete from tiers where agent like ?", "%" + S);
        update("coralapps", "delete from members where uuid like ?", "%" + S);
        update("coralapps", "delete from callcenter.m_queue where systemname like ?", "%" + S + "%");
        update("telemetry", "delete from queue_performance where queue like ?", "%" + S);
        update("telemetry", "delete from task where assignedgroup = ?", "G" + S);
    }

    static void agent(String name, String fullName, String status, String state, String queue) throws Exception {
        // The call centre writes 0, not null, into the counters of a new agent.
        update("coralapps", "insert into agents (name, agent_full_name, status, state, contact, last_datetime, max_no_answer, wrap_up_time,"
                + " reject_delay_time, busy_delay_time, no_answer_delay_time, last_bridge_start, last_bridge_end, last_offered_call,"
                + " last_status_change, no_answer_count, calls_answered, talk_time, ready_time, external_calls_count,"
                + " coral_lastcallofferedepoch) values (?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)",
                name, fullName, status, state, "user/2" + S + "@127.0.0.1", java.sql.Timestamp.valueOf(LocalDateTime.now().minusSeconds(75)));
        update("coralapps", "insert into tiers (agent, queue, state, level, position) values (?, ?, 'Ready', 1, 1)", name, queue);
    }

    static void member(String uuid, String queue, String state, String agent, String caller, long joined) throws Exception {
        update("coralapps", "insert into members (uuid, session_uuid, queue, state, serving_agent, cid_number, cid_name, joined_epoch)"
                + " values (?, ?, ?, ?, ?, ?, 'Customer', ?)", uuid, "s-" + uuid, queue, state, agent, caller, (int) joined);
    }

    static JsonNode data(String path) throws Exception {
        HttpResponse<String> response = cluster("GET", path, null);
        assertEquals(200, response.statusCode(), response.body());
        return json(response).get("data");
    }

    static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode row : array) {
            if (value.equals(row.path(field).asText())) {
                return row;
            }
        }
        return null;
    }

    static Map<String, Double> points(JsonNode data) {
        Map<String, Double> m = new HashMap<>();
        data.forEach(p -> m.put(p.get("legendName").asText(), p.get("legendValue").asDouble()));
        return m;
    }

    /** Agents of a queue with their live state, the queue summary and the members of the queue. */
    @Test
    void agentsAndQueueInRealTime() throws Exception {
        String queue = "sales_" + S;
        update("coralapps", "insert into callcenter.m_queue (systemname, description, strategy) values (?, ?, 'ring-all')", queue, "Sales " + S);
        agent("idle" + S, "Ida Idle", "Available", "Waiting", queue);
        agent("talk" + S, "Tom Talk", "Available", "In a queue call", queue);
        agent("brk" + S, "Bea Break", "On Break", "Waiting", queue);
        long now = Instant.now().getEpochSecond();
        member("m1" + S, queue, "Answered", "talk" + S, "9001", now - 90);
        member("m2" + S, queue, "Waiting", null, "9002", now - 20);

        for (String path : new String[] {"/api/v2/acdRealTime/agents", "/app/v2/data/acdRealTimeAgent"}) {
            JsonNode agents = data(path);
            JsonNode idle = find(agents, "agent", "idle" + S);
            assertEquals("Idle", idle.get("liveState").asText());
            assertEquals("Sales " + S, idle.get("queueName").asText());
            assertEquals("2" + S, idle.get("contactNumber").asText());
            assertEquals(1, idle.get("loggedIn").asInt());
            assertTrue(idle.get("lastDateTime").asText().startsWith("00:01:1"), idle.toString());
            JsonNode talk = find(agents, "agent", "talk" + S);
            assertEquals("Talk", talk.get("liveState").asText());
            assertEquals("9001", talk.get("talkingTo").asText());
            JsonNode brk = find(agents, "agent", "brk" + S);
            assertEquals("Break", brk.get("liveState").asText());
            assertEquals(1, brk.get("onBreak").asInt());
        }

        JsonNode summary = find(data("/api/v2/acdRealTime/acd"), "queue", queue);
        assertEquals(3, summary.get("agentLogin").asInt());
        assertEquals(1, summary.get("onBreak").asInt());
        assertEquals(1, summary.get("idle").asInt());
        assertEquals(1, summary.get("onCall").asInt());
        assertEquals(1, summary.get("onQueue").asInt());

        JsonNode members = data("/api/v2/member/get");
        JsonNode served = find(members, "uuid", "m1" + S);
        assertEquals("Tom Talk", served.get("agentName").asText());
        assertEquals("Sales " + S, served.get("queueName").asText());
        assertTrue(served.get("talkDuration").asText().startsWith("00:01:3"), served.toString());
        assertEquals("Waiting", find(members, "uuid", "m2" + S).get("state").asText());
    }

    /** Operators are the agents of ACD_ queues; their summary counts the calls waiting on them. */
    @Test
    void operatorsInRealTime() throws Exception {
        String landing = "ACD_" + S + "_IN";
        update("coralapps", "insert into callcenter.m_queue (systemname, description, strategy) values (?, ?, 'ring-all')", landing, "operator_" + S);
        agent("op1" + S, "Olga Operator", "Available", "Waiting", landing);
        agent("op2" + S, "Otto Operator", "Available", "Waiting", landing);
        long now = Instant.now().getEpochSecond();
        member("o1" + S, landing, "Answered", "op2" + S, "9003", now - 30);
        member("o2" + S, landing, "Waiting", null, "9004", now - 10);

        JsonNode operators = data("/api/v2/operatorRealTime/operators");
        assertEquals("Idle", find(operators, "agent", "op1" + S).get("liveState").asText());
        // In state since the change 75 s ago, counted in the zone the machine keeps its clock in.
        assertTrue(find(operators, "agent", "op1" + S).get("lastDateTime").asText().startsWith("00:01:"), operators.toString());
        JsonNode busy = find(operators, "agent", "op2" + S);
        assertEquals("Talk", busy.get("liveState").asText());
        assertEquals("9003", busy.get("talkingTo").asText());
        assertEquals(S, busy.get("queueName").asText());
        assertEquals(null, find(data("/api/v2/acdRealTime/agents"), "agent", "op1" + S));

        JsonNode summary = find(data("/api/v2/operatorRealTime/acd"), "queue", S);
        assertEquals(2, summary.get("agentLogin").asInt());
        assertEquals(1, summary.get("idle").asInt());
        assertEquals(1, summary.get("onCall").asInt());
        assertEquals(1, summary.get("onQueue").asInt());
    }

    /**
     * Today's queue performance: call-centre totals leave out the operator queues, the operator
     * totals take only those.
     */
    @Test
    void inboundAndOutboundTotalsOfToday() throws Exception {
        Map<String, Double> acdIn = points(data("/api/v2/acdRealTime/inbound"));
        Map<String, Double> acdOut = points(data("/api/v2/acdRealTime/outbound"));
        Map<String, Double> oprIn = points(data("/api/v2/operatorRealTime/inbound"));
        long midnight = bean(DateFormatUtility.class).getMidNightEpochFromDateTime(LocalDateTime.now());
        String sql = "insert into queue_performance (queue, record_epoch, call_direction, queue_name, total_joined,"
                + " total_connected_with_agent, total_abandoned_at_agent, total_abandoned_at_acd, total_no_contact) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        update("telemetry", sql, "q" + S, midnight, "IN", "Sales " + S, 7, 4, 1, 2, 0);
        update("telemetry", sql, "q" + S, midnight, "OUT", "Sales " + S, 5, 3, 0, 0, 2);
        update("telemetry", sql, "o" + S, midnight, "IN", "operator " + S, 11, 10, 1, 0, 0);
        update("telemetry", sql, "y" + S, midnight - 86400, "IN", "Sales " + S, 100, 100, 0, 0, 0);

        Map<String, Double> in = points(data("/api/v2/acdRealTime/inbound"));
        assertEquals(7, in.get("Received") - acdIn.get("Received"));
        assertEquals(4, in.get("Answered") - acdIn.get("Answered"));
        assertEquals(1, in.get("ABD Agent") - acdIn.get("ABD Agent"));
        assertEquals(2, in.get("ABD Queue") - acdIn.get("ABD Queue"));
        Map<String, Double> out = points(data("/api/v2/acdRealTime/outbound"));
        assertEquals(5, out.get("Dialed") - acdOut.getOrDefault("Dialed", 0.0));
        assertEquals(3, out.get("Contact") - acdOut.getOrDefault("Contact", 0.0));
        assertEquals(2, out.get("No Contact") - acdOut.getOrDefault("Not Contacted", acdOut.getOrDefault("No Contact", 0.0)));
        Map<String, Double> opr = points(data("/api/v2/operatorRealTime/inbound"));
        assertEquals(11, opr.get("Received") - oprIn.get("Received"));
        assertEquals(10, opr.get("Answered") - oprIn.get("Answered"));
        assertNotNull(data("/api/v2/operatorRealTime/outbound"));
    }

    // ------------------------------------------------------------- task statistics

    static Task task(String status, Long expected, Boolean completed, Long completedOn) {
        Task t = new Task();
        t.setTasksName("Check link " + S);
        t.setAssignedGroup("G" + S);
        t.setAssignedUser("u" + S);
        t.setCurrentStats(status);
        t.setExpectedCompletionDate(expected);
        t.setIsTaskCompleted(completed);
        t.setTaskCompletedOn(completedOn);
        return bean(TaskRepository.class).save(t);
    }

    @Test
    void taskStatisticsByStatusGroupAndUser() throws Exception {
        Map<String, Double> before = points(data("/api/v2/taskManagement/taskSummary"));
        long now = Instant.now().getEpochSecond();
        task("New", now + 3600, false, null);
        task("In Progress", now - 60, false, null);                // open past its date: delayed
        task("pending for approval", now + 3600, false, null);
        task("Completed", now - 100, true, now - 200);              // done in time
        task("Completed", now - 300, true, now - 200);              // done late: delayed
        task("Completed", now + 3600, false, null);                 // no completion flag: no status bucket

        Map<String, Double> after = points(data("/api/v2/taskManagement/taskSummary"));
        assertEquals(6, after.get("Total Task") - before.get("Total Task"));
        assertEquals(1, after.get("Pending Task") - before.get("Pending Task"));
        assertEquals(1, after.get("In Progress") - before.get("In Progress"));
        assertEquals(1, after.get("Pending for Approval") - before.get("Pending for Approval"));
        assertEquals(2, after.get("Completed Task") - before.get("Completed Task"));
        assertEquals(2, after.get("Delayed") - before.get("Delayed"));

        for (String[] view : new String[][] {{"groupTask", "assignedGroup", "G" + S}, {"agentTask", "assignedUser", "u" + S}}) {
            JsonNode mine = find(data("/api/v2/taskManagement/" + view[0]), view[1], view[2]);
            assertEquals(6, mine.get("totalTask").asInt());
            assertEquals(1, mine.get("pendingTask").asInt());
            assertEquals(1, mine.get("inProgress").asInt());
            assertEquals(1, mine.get("pendingForApproval").asInt());
            assertEquals(2, mine.get("completedTask").asInt());
            assertEquals(2, mine.get("delayedTask").asInt());
        }
    }
}
