/*
 * Builds agent and queue dashboard data from the agent real-time, queue-call and queue-performance
 * repositories. getAgentRealTime maps each agent row to a display model with blank defaults and a
 * time-in-state string. getAllInBound and getAllOutBound add up today's performance rows for one
 * call direction into a fixed set of graph points. getAllAgentRealTimeData groups agent rows by
 * queue into counters and attaches each queue's waiting-call count. The methods share only the
 * injected repositories and the date helper, so they can be called in any order, and each
 * aggregate wraps its list in a RequestResponse with status 0 and message OK.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.coralapps.entity.AgentRealTime;
import com.welrozo.telemetry.db.coralapps.entity.RealTimeQueueCall;
import com.welrozo.telemetry.db.coralapps.repository.AgentRealTimeRepository;
import com.welrozo.telemetry.db.coralapps.repository.RealTimeQueueCallRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.telemetry.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ACDAgentSummaryModel;
import com.welrozo.telemetry.model.AgentRealTimeModel;
import com.welrozo.telemetry.model.GraphDataPointModel;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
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

/**
 * Holds no state of its own; every public method reads fresh rows on each call, so results reflect
 * the tables at call time and nothing is cached.
 */
@Service
public class ACDRealTimeService {

	private static final Logger logger = LogManager.getLogger(ACDRealTimeService.class);
	
	@Autowired
	private AgentRealTimeRepository agentRealTimeRepository;
	@Autowired
	private QueuePerformanceRepository queuePerformanceRepository;

	@Autowired
	private RealTimeQueueCallRepository realTimeQueueCallRepository;

	/**
	 * Used for two things: formatting each agent's time in state, and producing the midnight epoch
	 * that selects today's performance rows.
	 */
	@Autowired
	private DateFormatUtility dateFormatUtility;

	/**
	 * Returns one model per agent row, in the repository's queue-then-full-name order. A row that
	 * throws while being mapped is logged and dropped, so one bad row does not fail the whole
	 * list.
	 */
	public List<AgentRealTimeModel> getAgentRealTime() {
		// The current time and each agent's last state-change time are both converted with
		// ZoneOffset.UTC, so their difference is the gap between the two wall-clock values.
		LocalDateTime currentDateTime = LocalDateTime.now();
		Long epochCurrentTimestamp = currentDateTime.atZone(ZoneOffset.UTC).toEpochSecond();

		List<AgentRealTimeModel> returnValue = new ArrayList<>();
		List<AgentRealTime> list = agentRealTimeRepository.findAllByOrderByQueueNameAscFullNameAsc();
		for (AgentRealTime agent : list) {
			try {
				AgentRealTimeModel data = new AgentRealTimeModel();
				// Missing text fields fall back to either a single space or an empty string,
				// depending on the field; hasText below also treats whitespace-only values as
				// missing.
				data.setQueueName(agent.getQueueName() != null ? agent.getQueueName() : " ");
				data.setTierState(agent.getTierState() != null ? agent.getTierState() : " ");
				data.setAgent(agent.getAgentRealTimeKey().getAgent() != null ? agent.getAgentRealTimeKey().getAgent() : " ");
				data.setFullName(agent.getFullName() != null ? agent.getFullName() : "");
				data.setLiveState(agent.getLiveState() != null ? agent.getLiveState() : " ");
				data.setContactNumber(agent.getContactNumber() != null ? agent.getContactNumber() : "");
				data.setTalkingTo(agent.getTalkingTo() != null ? agent.getTalkingTo() : "");
				data.setSessionUuid(StringUtils.hasText(agent.getSessionUuid()) ? agent.getSessionUuid() : "");

				// Elapsed time in the current state. For example, a last change at 10:00:00 with
				// now at 10:05:30 gives 330 seconds, which formatDuration renders. Going through
				// whole epoch seconds drops any sub-second part.
				if (agent.getLastDateTime() != null) {
					LocalDateTime lastDateTime = agent.getLastDateTime();
					Long epochLastDateTime = lastDateTime.toEpochSecond(ZoneOffset.UTC);
					LocalDateTime currentTime = LocalDateTime.ofEpochSecond(epochCurrentTimestamp, 0, ZoneOffset.UTC);
					LocalDateTime changedStateTime = LocalDateTime.ofEpochSecond(epochLastDateTime, 0, ZoneOffset.UTC);
					Duration duration = Duration.between(changedStateTime, currentTime);
					data.setLastDateTime(dateFormatUtility.formatDuration(duration.getSeconds()));
				} else {
					// Agents with no recorded state change get this fixed zero text instead of a
					// computed gap.
					data.setLastDateTime("00:00:00");
				}
				data.setLastOfferedCall(agent.getLastOfferedCall() != null ? agent.getLastOfferedCall() : " ");
				data.setMemberState(agent.getMemberState() != null ? agent.getMemberState() : "");
				data.setAgentStatus(StringUtils.hasText(agent.getAgentStatus()) ? agent.getAgentStatus() : " ");
				data.setAgentState(agent.getAgentState() != null ? agent.getAgentState() : "");
				// Null numeric flags default to 0.
				data.setLoggedIn(agent.getLoggedIn() != null ? agent.getLoggedIn() :0);
				data.setOnBreak(agent.getOnBreak() != null ? agent.getOnBreak() : 0);
				data.setLastBridgeEnd(agent.getLastBridgeEnd() != null ? agent.getLastBridgeEnd() : " ");
				data.setMode(StringUtils.hasText(agent.getMode()) ? agent.getMode() : "");
				returnValue.add(data);
			} catch (Exception e) {
				logger.error("Unable to compute record for agent : {} ", agent.getAgentRealTimeKey().getAgent());
				logger.error("{}",e.getMessage(),e);
			}
		}

		return returnValue;
	}

	/**
	 * Today's inbound totals. Rows are selected by direction IN and by a record epoch equal to the
	 * current day's midnight, so only rows keyed to today count.
	 */
	public RequestResponse getAllInBound() {
		Long epochTimestamp = dateFormatUtility.getMidNightEpochFromDateTime(LocalDateTime.now());
		List<GraphDataPointModel> lstValue = new ArrayList<>();
		List<QueuePerformance> lstQueuePerformance = queuePerformanceRepository
		.findByQueuePerformanceCompositeKeyCallDirectionAndQueuePerformanceCompositeKeyRecordEpoch("IN",
				epochTimestamp);
		RequestResponse returnValue = new RequestResponse();
		logger.info("InBound Data is ---{}",lstQueuePerformance);
		// With no rows, the same four labelled points are returned with zero values, so the client
		// always gets the same shape.
		if (lstQueuePerformance.isEmpty()) {
			logger.info("the value of call direction record is empty");
			lstValue.add(new GraphDataPointModel("Received", 0.0, null, null, "call_received", false));
			lstValue.add(new GraphDataPointModel("Answered", 0.0, null, null, "phone",false));
			lstValue.add(new GraphDataPointModel("ABD Agent", 0.0, null, null, "call_end",false));
			lstValue.add(new GraphDataPointModel("ABD Queue", 0.0, null, null, "call_end",false));
			returnValue.setStatus(0);// status
			returnValue.setMessage("OK");// message
			returnValue.setMessageDetail("InBound Data Response.");// message detail
			returnValue.setData(lstValue);// data
			return returnValue;
		}
		int totalAbandonedAtAgent = 0, totalAnswered = 0, totalJoined = 0, totalAbandonedAtQueue = 0;

		// Queues whose name begins with operator are left out of every total, and null counters
		// add 0. For example, two other queues with joined 10 and 5 and connected 8 and 4 give
		// Received 15 and Answered 12.
		for (QueuePerformance queuePerformance : lstQueuePerformance) {
			if (!queuePerformance.getQueueName().startsWith("operator")) {
				totalAbandonedAtAgent += (queuePerformance.getTotalAbandonedAtAgent() == null ? 0
						: queuePerformance.getTotalAbandonedAtAgent());
				totalAnswered += (queuePerformance.getTotalConnectedWithAgent() == null ? 0
						: queuePerformance.getTotalConnectedWithAgent());
				totalJoined += (queuePerformance.getTotalJoined() == null ? 0 : queuePerformance.getTotalJoined());
				totalAbandonedAtQueue += (queuePerformance.getTotalAbandonedAtQueue() == null ? 0
						: queuePerformance.getTotalAbandonedAtQueue());
			}
		}
		// The points always come in this order (Received, Answered, ABD Agent, ABD Queue) with the
		// same icon names and false flag as in the empty case.
		lstValue.add(new GraphDataPointModel("Received", (double) totalJoined, null, null, "call_received",false));
		lstValue.add(new GraphDataPointModel("Answered", (double) totalAnswered, null, null, "phone",false));
		lstValue.add(new GraphDataPointModel("ABD Agent", (double) totalAbandonedAtAgent, null, null, "call_end",false));
		lstValue.add(new GraphDataPointModel("ABD Queue", (double) totalAbandonedAtQueue, null, null, "call_end",false));

		logger.info("the values are {}, {}, {}, {}", totalAnswered, totalJoined, totalAbandonedAtAgent,
				totalAbandonedAtQueue);
		returnValue.setStatus(0);// status
		returnValue.setMessage("OK");// message
		returnValue.setMessageDetail("InBound Data Response.");// message detail
		returnValue.setData(lstValue);// data
		return returnValue;
	}

	/**
	 * Outbound counterpart reading OUT rows. The joined counter is reported as Dialed, agent
	 * connections as Contact, and the no-contact counter as No Contact.
	 */
	public RequestResponse getAllOutBound() {
		Long epochTimestamp = dateFormatUtility.getMidNightEpochFromDateTime(LocalDateTime.now());
		List<GraphDataPointModel> lstValue = new ArrayList<>();
		List<QueuePerformance> lstQueuePerformance = queuePerformanceRepository
				.findByQueuePerformanceCompositeKeyCallDirectionAndQueuePerformanceCompositeKeyRecordEpoch("OUT",
						epochTimestamp);
		RequestResponse returnValue = new RequestResponse();
		// An empty day returns the three points at zero, matching the populated shape.
		if (lstQueuePerformance.isEmpty()) {
			logger.info("the value of call direction record is empty");
			lstValue.add(new GraphDataPointModel("Dialed", 0.0, null, null, "arrow_outward",false));
			lstValue.add(new GraphDataPointModel("Contact", 0.0, null, null, "phone",false));
			lstValue.add(new GraphDataPointModel("No Contact", 0.0, null, null, "call_end",false));
			returnValue.setStatus(0);// status
			returnValue.setMessage("OK");// message
			returnValue.setMessageDetail("OutBound Data Response.");// message detail
			returnValue.setData(lstValue);// data
			return returnValue;
		}
		int totalDialed = 0, totalContact = 0, totalNoContact = 0;

		// The same operator-prefix exclusion and null-as-zero rule as the inbound totals apply
		// here.
		for (QueuePerformance queuePerformance : lstQueuePerformance) {
			if (!queuePerformance.getQueueName().startsWith("operator")) {
				totalContact += (queuePerformance.getTotalConnectedWithAgent() == null ? 0
						: queuePerformance.getTotalConnectedWithAgent());
				totalDialed += (queuePerformance.getTotalJoined() == null ? 0 : queuePerformance.getTotalJoined());
				totalNoContact += (queuePerformance.getTotalNoContact() == null ? 0
						: queuePerformance.getTotalNoContact());
			}
		}
		lstValue.add(new GraphDataPointModel("Dialed", (double) totalDialed, null, null, "arrow_outward",false));
		lstValue.add(new GraphDataPointModel("Contact", (double) totalContact, null, null, "phone",false));
		lstValue.add(new GraphDataPointModel("No Contact", (double) totalNoContact, null, null, "call_end",false));
		logger.info("the values are {}, {}, {}", totalDialed, totalContact, totalNoContact);
		returnValue.setStatus(0);// status
		returnValue.setMessage("OK");// message
		returnValue.setMessageDetail("OutBound Data Response.");// message detail
		returnValue.setData(lstValue);// data
		return returnValue;
	}
	




	/**
	 * Builds one summary per queue key from all agent rows. A queue found only in the queue-call
	 * table gets no entry, and the output order follows the HashMap rather than the sorted query.
	 */
	public RequestResponse getAllAgentRealTimeData() {		
		Map<String, ACDAgentSummaryModel> acdSummary = new HashMap<String, ACDAgentSummaryModel>();
		RequestResponse returnValue = new RequestResponse();
		List<ACDAgentSummaryModel> addValue = new ArrayList<ACDAgentSummaryModel>();
		List<RealTimeQueueCall> queueCalls = new ArrayList<>();
		// findAll gives an Iterable, so the rows are copied into a list before streaming.
		realTimeQueueCallRepository.findAll().forEach(queueCalls::add);
		// Maps queue to waiting-call count. Collectors.toMap throws IllegalStateException on a
		// repeated queue and NullPointerException on a null count, so the table needs one row per
		// queue with a count.
		Map<String, Integer> onQueueMap = queueCalls.stream()
				.collect(
						Collectors.toMap(  RealTimeQueueCall::getQueue,  RealTimeQueueCall::getCallOnQueue));
		
		List<AgentRealTime> allAgentRealTime =  agentRealTimeRepository.findAllByOrderByQueueNameAscFullNameAsc();
		for (AgentRealTime row : allAgentRealTime) {
			ACDAgentSummaryModel data = null;
			// A null queue key is grouped under the empty string, the same value later used as the
			// map key in the put.
			String queue = row.getAgentRealTimeKey().getQueue()!= null ? row.getAgentRealTimeKey().getQueue() : "";
			if (acdSummary.containsKey(queue)) {
				data = acdSummary.get(queue);
			} else {
				data = new ACDAgentSummaryModel();
				data.setQueue(row.getAgentRealTimeKey().getQueue()!= null ? row.getAgentRealTimeKey().getQueue() : "");
				data.setQueueName(row.getQueueName()!= null ? row.getQueueName() : "");
				data.setAgentLogin(0);
				data.setOnBreak(0);
				data.setAcw(0);
				data.setIdle(0);
				data.setLogout(0);
				data.setOnCall(0);
				data.setRing(0);
				data.setNtc(0);
				// The waiting-call count is attached once, when the queue's summary is first
				// created; a queue missing from the call table shows 0.
				data.setOnQueue(onQueueMap.getOrDefault(queue, 0));
				acdSummary.put(data.getQueue(), data);
			}

			// Each agent adds 1 to every counter whose condition it meets. Live-state matches are
			// exact and case-sensitive, and a state outside these six adds to none. For example,
			// three logged-in agents in one queue, two in Talk and one in Idle, give agentLogin 3,
			// onCall 2 and idle 1.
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
		returnValue.setStatus(0);// status
		returnValue.setMessage("OK");// message
		returnValue.setMessageDetail("created successfully");
		returnValue.setData(addValue);
		return returnValue;
	}

}
