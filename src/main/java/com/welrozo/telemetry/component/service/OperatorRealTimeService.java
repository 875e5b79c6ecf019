/*
 * Builds the operator dashboard views from three repositories: a per-agent real-time list with the
 * time spent in the current state, today's inbound and outbound totals summed over queues whose
 * name starts with "operator", and a per-queue tally of agent states plus calls waiting. Each
 * public method reads its data fresh on every call and keeps no mutable state between calls. The
 * three methods other than the agent list wrap their result in a RequestResponse with status 0 and
 * message OK.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.coralapps.entity.OperatorQueueCall;
import com.welrozo.telemetry.db.coralapps.entity.OperatorRealTime;
import com.welrozo.telemetry.db.coralapps.repository.OperatorQueueCallRepository;
import com.welrozo.telemetry.db.coralapps.repository.OperatorRealTimeRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.telemetry.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ACDAgentSummaryModel;
import com.welrozo.telemetry.model.AgentRealTimeModel;
import com.welrozo.telemetry.model.GraphDataPointModel;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OperatorRealTimeService {

	private static final Logger logger = LogManager.getLogger(OperatorRealTimeService.class);

	/**
	 * Zone for the reference clock in getOperatorRealTime, so elapsed times are measured against
	 * the configured summary zone rather than the JVM default.
	 */
	private static final ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);

	@Autowired
	private OperatorRealTimeRepository operatorRealTimeRepository;

	@Autowired
	private QueuePerformanceRepository queuePerformanceRepository;

	@Autowired
	private OperatorQueueCallRepository operatorQueueCallRepository;

	@Autowired
	private DateFormatUtility dateFormatUtility;

	/**
	 * Maps every real-time agent row to a display model, replacing null text with a single space
	 * or an empty string depending on the field, and null numeric flags with 0. A row that throws
	 * while being mapped is logged and left out, so the list can be shorter than the table while
	 * one bad row does not stop the rest.
	 */
	public List<AgentRealTimeModel> getOperatorRealTime() {

		// Captured once before the loop so every agent's elapsed time is measured against the same
		// instant.
		LocalDateTime currentTime = LocalDateTime.now(zoneId);
		List<AgentRealTimeModel> returnValue = new ArrayList<>();
		List<OperatorRealTime> list = (List<OperatorRealTime>) operatorRealTimeRepository.findAll();
		for (OperatorRealTime agent : list) {
			try {
				AgentRealTimeModel data = new AgentRealTimeModel();
				data.setQueueName(agent.getQueueName() != null ? agent.getQueueName() : " ");
				data.setTierState(agent.getTierState() != null ? agent.getTierState() : " ");
				data.setAgent(
						agent.getAgentRealTimeKey().getAgent() != null ? agent.getAgentRealTimeKey().getAgent() : " ");
				data.setFullName(agent.getFullName() != null ? agent.getFullName() : "");
				data.setLiveState(agent.getLiveState() != null ? agent.getLiveState() : " ");
				data.setContactNumber(agent.getContactNumber() != null ? agent.getContactNumber() : "");
				data.setTalkingTo(agent.getTalkingTo() != null ? agent.getTalkingTo() : "");
				data.setUuid(StringUtils.hasText(agent.getUuid()) ? agent.getUuid() : "");
				data.setSessionUuid(StringUtils.hasText(agent.getSessionUuid()) ? agent.getSessionUuid() : "");
				// Elapsed time is computed only when a state-change time exists; without one the
				// field is "00:00:00" even if a bridge epoch is present.
				if (agent.getLastDateTime() != null) {
					LocalDateTime changedStateTime = agent.getLastDateTime();
					// Time in the current state counts from the bridge start when a call is bridged
					Duration d = null;
					// A null or zero bridge epoch means the state-change time is used instead.
					// Example: state changed at 10:00:00, no bridge, clock at 10:05:30, so 330
					// seconds go to formatDuration.
					if (agent.getBridgeEpoch() != null && agent.getBridgeEpoch() > 0) {
						LocalDateTime bridgeEpochTime = dateFormatUtility.toLocalDateTime(agent.getBridgeEpoch());
						d = Duration.between(bridgeEpochTime, currentTime);
					} else {
						d = Duration.between(changedStateTime, currentTime);
					}
					data.setLastDateTime(dateFormatUtility.formatDuration(d.getSeconds()));
				} else {
					data.setLastDateTime("00:00:00");
				}
				data.setLastOfferedCall(agent.getLastOfferedCall() != null ? agent.getLastOfferedCall() : " ");
				data.setMemberState(agent.getMemberState() != null ? agent.getMemberState() : "");
				data.setAgentStatus(StringUtils.hasText(agent.getAgentStatus()) ? agent.getAgentStatus() : " ");
				data.setAgentState(agent.getAgentState() != null ? agent.getAgentState() : "");
				data.setLoggedIn(agent.getLoggedIn() != null ? agent.getLoggedIn() : 0);
				data.setOnBreak(agent.getOnBreak() != null ? agent.getOnBreak() : 0);
				data.setLastBridgeEnd(agent.getLastBridgeEnd() != null ? agent.getLastBridgeEnd() : " ");
				data.setMode(StringUtils.hasText(agent.getMode()) ? agent.getMode() : "");
				returnValue.add(data);
			} catch (Exception e) {
				logger.error("Error while fetching operator record  : {} ", agent.getAgentRealTimeKey().getAgent());
				logger.error("{}", e.getMessage(), e);
			}
		}
		return returnValue;
	}

	/**
	 * Totals today's inbound activity, where today is the midnight epoch of the current local time
	 * in the JVM default zone. Only rows with direction IN and exactly that record epoch are read,
	 * and the points are always Received, Answered, ABD Agent and ABD Queue in that order.
	 */
	public RequestResponse getAllInBound() {
		Long epochTimestamp = dateFormatUtility.getMidNightEpochFromDateTime(LocalDateTime.now());
		List<GraphDataPointModel> lstValue = new ArrayList<>();
		List<QueuePerformance> lstQueuePerformance = queuePerformanceRepository
				.findByQueuePerformanceCompositeKeyCallDirectionAndQueuePerformanceCompositeKeyRecordEpoch("IN",
						epochTimestamp);
		RequestResponse returnValue = new RequestResponse();
		logger.info("InBound Data is ---{}", lstQueuePerformance);

		// With no rows the same four points come back at 0.0, so the caller always gets the same
		// shape.
		if (lstQueuePerformance.isEmpty()) {
			logger.info("the value of call direction record is empty");
			lstValue.add(new GraphDataPointModel("Received", 0.0, null, null, "call_received", false));
			lstValue.add(new GraphDataPointModel("Answered", 0.0, null, null, "phone", false));
			lstValue.add(new GraphDataPointModel("ABD Agent", 0.0, null, null, "call_end", false));
			lstValue.add(new GraphDataPointModel("ABD Queue", 0.0, null, null, "call_end", false));
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Operator InBound Data Response.");
			returnValue.setData(lstValue);
			return returnValue;
		}

		int totalAbandonedAtAgent = 0;
		int totalAnswered = 0;
		int totalJoined = 0;
		int totalAbandonedAtQueue = 0;

		// Only queues whose name starts with "operator" contribute, and a null counter adds 0.
		// Example: two operator rows with joined 5 and 3 and connected 4 and null give Received 8
		// and Answered 4. If rows exist but none match the prefix, the result equals the empty
		// case.
		for (QueuePerformance queuePerformance : lstQueuePerformance) {
			if (queuePerformance.getQueueName().startsWith("operator")) {

				totalAbandonedAtAgent += queuePerformance.getTotalAbandonedAtAgent() == null ? 0
						: queuePerformance.getTotalAbandonedAtAgent();
				totalAnswered += queuePerformance.getTotalConnectedWithAgent() == null ? 0
						: queuePerformance.getTotalConnectedWithAgent();
				totalJoined += queuePerformance.getTotalJoined() == null ? 0 : queuePerformance.getTotalJoined();
				totalAbandonedAtQueue += queuePerformance.getTotalAbandonedAtQueue() == null ? 0
						: queuePerformance.getTotalAbandonedAtQueue();
			}

		}

		// Received is the joined count and Answered the count connected with an agent, widened to
		// double for the graph model.
		lstValue.add(new GraphDataPointModel("Received", (double) totalJoined, null, null, "call_received", false));
		lstValue.add(new GraphDataPointModel("Answered", (double) totalAnswered, null, null, "phone", false));
		lstValue.add(new GraphDataPointModel("ABD Agent", (double) totalAbandonedAtAgent, null, null, "call_end", false));
		lstValue.add(new GraphDataPointModel("ABD Queue", (double) totalAbandonedAtQueue, null, null, "call_end", false));

		logger.info("the values are {}, {}, {}, {}", totalAnswered, totalJoined, totalAbandonedAtAgent,
				totalAbandonedAtQueue);
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Operator InBound Data Response.");

		returnValue.setData(lstValue);
		return returnValue;
	}

	/**
	 * Same flow as getAllInBound for direction OUT, returning Dialed, Contact and No Contact in
	 * that order, all 0.0 when today has no rows.
	 */
	public RequestResponse getAllOutBound() {
		Long epochTimestamp = dateFormatUtility.getMidNightEpochFromDateTime(LocalDateTime.now());
		List<GraphDataPointModel> lstValue = new ArrayList<>();
		List<QueuePerformance> lstQueuePerformance = queuePerformanceRepository
				.findByQueuePerformanceCompositeKeyCallDirectionAndQueuePerformanceCompositeKeyRecordEpoch("OUT",
						epochTimestamp);
		RequestResponse returnValue = new RequestResponse();

		if (lstQueuePerformance.isEmpty()) {
			logger.info("the value of call direction record is empty");
			lstValue.add(new GraphDataPointModel("Dialed", 0.0, null, null, "arrow_outward", false));
			lstValue.add(new GraphDataPointModel("Contact", 0.0, null, null, "phone", false));
			lstValue.add(new GraphDataPointModel("No Contact", 0.0, null, null, "call_end", false));
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Operator OutBound Data Response.");
			returnValue.setData(lstValue);
			return returnValue;
		}

		int totalDialed = 0;
		int totalContact = 0;
		int totalNoContact = 0;

		// Dialed comes from the joined count, Contact from the connected-with-agent count and No
		// Contact from its own counter, each summed over operator-prefixed queues with null read
		// as 0.
		for (QueuePerformance queuePerformance : lstQueuePerformance) {
			if (queuePerformance.getQueueName().startsWith("operator")) {
				totalContact += queuePerformance.getTotalConnectedWithAgent() == null ? 0
						: queuePerformance.getTotalConnectedWithAgent();
				totalDialed += queuePerformance.getTotalJoined() == null ? 0 : queuePerformance.getTotalJoined();
				totalNoContact += queuePerformance.getTotalNoContact() == null ? 0
						: queuePerformance.getTotalNoContact();
			}

		}
		lstValue.add(new GraphDataPointModel("Dialed", (double) totalDialed, null, null, "arrow_outward", false));
		lstValue.add(new GraphDataPointModel("Contact", (double) totalContact, null, null, "phone", false));
		lstValue.add(new GraphDataPointModel("No Contact", (double) totalNoContact, null, null, "call_end", false));
		logger.info("the values are {}, {}, {}", totalDialed, totalContact, totalNoContact);
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Operator OutBound Data Response.");
		returnValue.setData(lstValue);
		return returnValue;
	}

	/**
	 * Produces one summary per queue key: agents logged in, on break and in each live state, plus
	 * calls waiting on that queue. The returned list follows HashMap iteration, so its order is
	 * unspecified.
	 */
	public RequestResponse getAllAgentRealTimeData() {

		Map<String, ACDAgentSummaryModel> acdSummary = new HashMap<String, ACDAgentSummaryModel>();
		RequestResponse returnValue = new RequestResponse();
		List<ACDAgentSummaryModel> addValue = new ArrayList<ACDAgentSummaryModel>();
		List<OperatorQueueCall> queueCalls = new ArrayList<>();
		// The rows become a queue-to-waiting-calls map; Collectors.toMap throws
		// IllegalStateException on a duplicate queue and NullPointerException on a null count, so
		// each queue must appear once with a value.
		operatorQueueCallRepository.findAll().forEach(queueCalls::add);

		// Calls waiting on each queue, keyed by queue
		Map<String, Integer> onQueueMap = queueCalls.stream()
				.collect(Collectors.toMap(OperatorQueueCall::getQueue, OperatorQueueCall::getCallOnQueue));

		List<OperatorRealTime> allAgentRealTime = (List<OperatorRealTime>) operatorRealTimeRepository.findAll();
		for (OperatorRealTime row : allAgentRealTime) {
			ACDAgentSummaryModel data = null;
			// Agents with a null queue key are grouped together under the empty string.
			String queue = row.getAgentRealTimeKey().getQueue() != null ? row.getAgentRealTimeKey().getQueue() : "";

			// The first agent seen for a queue creates its summary with all counters at 0, takes
			// the queue name from that row, and looks up the waiting-call count once, defaulting
			// to 0 for queues absent from the call table.
			if (acdSummary.containsKey(queue)) {
				data = acdSummary.get(queue);
			} else {
				data = new ACDAgentSummaryModel();
				data.setQueue(row.getAgentRealTimeKey().getQueue() != null ? row.getAgentRealTimeKey().getQueue() : "");
				data.setQueueName(row.getQueueName() != null ? row.getQueueName() : "");
				data.setAgentLogin(0);
				data.setOnBreak(0);
				data.setAcw(0);
				data.setIdle(0);
				data.setLogout(0);
				data.setOnCall(0);
				data.setRing(0);
				data.setNtc(0);
				data.setOnQueue(onQueueMap.getOrDefault(queue, 0));
				acdSummary.put(data.getQueue(), data);
			}

			// Each agent adds 1 to login and break when those flags equal 1, and to at most one
			// live-state counter by exact, case-sensitive match on ACW, Idle, Log Out, Talk, NTC
			// or Ring; any other state counts toward none. Example: three agents in one queue with
			// states Idle, Talk, Idle and logged-in flags 1, 1, 0 give login 2, idle 2 and on call
			// 1.
			data.setAgentLogin(data.getAgentLogin() + (row.getLoggedIn() == 1 ? 1 : 0));
			data.setOnBreak(data.getOnBreak() + (row.getOnBreak() == 1 ? 1 : 0));
			data.setAcw(data.getAcw() + (row.getLiveState().equals("ACW") ? 1 : 0));
			data.setIdle(data.getIdle() + (row.getLiveState().equals("Idle") ? 1 : 0));
			data.setLogout(data.getLogout() + (row.getLiveState().equals("Log Out") ? 1 : 0));
			data.setOnCall(data.getOnCall() + (row.getLiveState().equals("Talk") ? 1 : 0));
			data.setNtc(data.getNtc() + (row.getLiveState().equals("NTC") ? 1 : 0));
			data.setRing(data.getRing() + (row.getLiveState().equals("Ring") ? 1 : 0));
		}

		for (Map.Entry<String, ACDAgentSummaryModel> acd : acdSummary.entrySet()) {
			addValue.add(acd.getValue());
		}

		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Operator Queue Data fetched successfully");
		returnValue.setData(addValue);
		return returnValue;
	}

}
