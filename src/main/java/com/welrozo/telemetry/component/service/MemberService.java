/*
 * Lists queue members with the serving agent's full name, the queue's description and a live talk
 * duration. getMemberData reads all members, looks up each member's agent by serving agent name
 * and queue by system name, copies the member fields into a MemberModel, and returns the list in a
 * RequestResponse.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.coralapps.entity.Agent;
import com.welrozo.telemetry.db.coralapps.entity.Member;
import com.welrozo.telemetry.db.coralapps.entity.Queue;
import com.welrozo.telemetry.db.coralapps.repository.AgentRepository;
import com.welrozo.telemetry.db.coralapps.repository.MemberRepository;
import com.welrozo.telemetry.db.coralapps.repository.QueueRepository;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.MemberModel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberService {

	private static final Logger logger = LogManager.getLogger(MemberService.class);

    @Autowired
    private MemberRepository memberRepository;

    @Autowired
    private AgentRepository agentRepository;

    @Autowired
    private QueueRepository queueRepository;

    @Autowired
    private DateFormatUtility dateFormatUtility;

	public RequestResponse getMemberData() {
		RequestResponse returnValue = new RequestResponse();
		try {
			List<MemberModel> data = new ArrayList<>();
			List<Member> memberList = memberRepository.findAll();

			if (!memberList.isEmpty()) {
				for (Member memberData : memberList) {
					MemberModel member = new MemberModel();
					// Falls back to the raw serving agent value as the name when no agent matches.
					Optional<Agent> agentData = agentRepository.findByName(memberData.getServingAgent());
					
					if (agentData.isPresent()) {
						member.setAgentName(agentData.get().getAgentFullName());
					} else {
						member.setAgentName(memberData.getServingAgent());
					}
					
					// Defaults are kept when joinedEpoch is null or not positive.
					String talkDuration = "00:00:00";
					Long talkTime = 0L;
					
					// Calculate talk duration
					if (memberData.getJoinedEpoch() != null && memberData.getJoinedEpoch() > 0) {
						long now = Instant.now().getEpochSecond();
						// Elapsed seconds since joining, clamped at 0 so a join time ahead of the
						// server clock does not go negative; e.g. joined 90 seconds ago gives
						// talkTime 90.
						talkTime = Math.max(0L, (now - memberData.getJoinedEpoch()));
						talkDuration = dateFormatUtility.formatDuration(talkTime);
					}
					
					member.setTalkDuration(talkDuration);
					member.setAgentId(memberData.getServingAgent());
					member.setCidName(memberData.getCidName());
					member.setCidNumber(memberData.getCidNumber());
					member.setInstanceId(memberData.getInstanceId());
					member.setQueue(memberData.getQueue());
					member.setSessionUuid(memberData.getSessionUuid());
					member.setState(memberData.getState());
					member.setSystem(memberData.getSystem());
					member.setUuid(memberData.getUuid());
					
					Optional<Queue> queueData = queueRepository.findBySystemName(memberData.getQueue());
					if (queueData.isPresent()) {
						member.setQueueName(queueData.get().getDescription());
					} else {
						// An unknown queue gives an empty queue name rather than null.
						member.setQueueName("");
					}
					
					data.add(member);
				}
				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("Member Data List is ");
				returnValue.setData(data);
			} else {
				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("Member Data is Empty.");
			}
		} catch (Exception e) {
			// Only the exception message is logged, at info level; status -1 marks the failure.
			logger.info("error is {}", e.getMessage());
			returnValue.setStatus(-1);
			returnValue.setMessage("NOT OK");
			returnValue.setMessageDetail("Something Went Wrong");
		}
		return returnValue;
	}
}
