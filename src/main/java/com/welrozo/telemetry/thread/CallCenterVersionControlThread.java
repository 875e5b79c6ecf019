package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.billing.entity.UserStatus;
import com.welrozo.telemetry.db.billing.repository.UserStatusRepository;
import com.welrozo.telemetry.db.coralapps.entity.CoralAgentsState;
import com.welrozo.telemetry.db.coralapps.repository.CoralAgentsStateRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.GetAgentFullName;
import com.welrozo.telemetry.model.CDRSetAgentNameModel;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * With CALLCENTER-VERSION-CONTROL "N", turns each unsynced coral_agents_state row into a
 * t_userstatus row of version "N", which the user status pass of CallDataCollectionService then
 * reads. The source row is marked 1 once copied, -100 when the copy failed. With version "O" the
 * old call center writes t_userstatus itself, so the rows are left alone.
 */
public class CallCenterVersionControlThread implements Runnable {
	private static final Logger logger = LogManager.getLogger(CallCenterVersionControlThread.class);

	/**
	 * The LIMIT of findByIsDataSynced. A full batch means more rows are waiting.
	 */
	private static final int BATCH_SIZE = 100;

	private UserStatusRepository userStatusRepository;
	private CoralAgentsStateRepository coralAgentsStateRepository;
	private GetAgentFullName getAgentFullName;
	private DateFormatUtility dateFormatUtility;

	public volatile boolean isRunning = true;

	public CallCenterVersionControlThread(UserStatusRepository userStatusRepository,
			CoralAgentsStateRepository coralAgentsStateRepository, GetAgentFullName getAgentFullName,
			DateFormatUtility dateFormatUtility) {
		this.userStatusRepository = userStatusRepository;
		this.coralAgentsStateRepository = coralAgentsStateRepository;
		this.getAgentFullName = getAgentFullName;
		this.dateFormatUtility = dateFormatUtility;
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				int processed = 0;
				if ("N".equalsIgnoreCase(Constants.CALLCENTER_VERSION_CONTROL)) {
					List<CoralAgentsState> agentStates = coralAgentsStateRepository.findByIsDataSynced();
					processed = agentStates.size();
					if (agentStates.isEmpty()) {
						logger.info("Coral agents state list is empty");
					}
					for (CoralAgentsState agentState : agentStates) {
						processAgentState(agentState);
					}
				} else {
					logger.info("Call center version {}: agent states are not converted", Constants.CALLCENTER_VERSION_CONTROL);
				}
				Thread.sleep(processed < BATCH_SIZE ? 10000 : 1000);
			}
		} catch (Exception e) {
			// Ends run; CallCenterVersionControlProcess submits a new thread within about 5 s.
			logger.error("Error while converting coral agents state: {} {}", e.getMessage(), e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void processAgentState(CoralAgentsState agentState) {
		try {
			String agentName = agentState.getName();
			CDRSetAgentNameModel agentDetails = getAgentFullName.getAgentName(agentName);
			// An ACD agent reports under its operator code; any other agent under its own name.
			String username = StringUtils.hasText(agentDetails.getAgent()) ? agentDetails.getAgent() : agentName;

			Long currentEpoch = agentState.getLastStatusChange() != null && agentState.getLastStatusChange() > 0
					? agentState.getLastStatusChange()
					: Instant.now().getEpochSecond();
			LocalDateTime currentTime = dateFormatUtility.toLocalDateTime(currentEpoch);

			UserStatus userStatus = new UserStatus();
			userStatus.setUsername(username);
			userStatus.setUserFullName(agentDetails.getAgentName());
			// The agent name is the extension the tiers are keyed by.
			userStatus.setExtensionNumber(agentName);
			userStatus.setStatus(toUserStatus(agentState.getStatus()));
			userStatus.setCurrentTimeEpoch(currentEpoch);
			userStatus.setCurrTime(currentTime);

			// The previous event is the user's latest row of the same day, or this one when there
			// is none.
			List<UserStatus> previousStatus = userStatusRepository.findByUsernameAndDate(username,
					dateFormatUtility.getMidnightEpochFromEpoch(currentEpoch));
			if (!previousStatus.isEmpty() && previousStatus.get(0).getCurrTime() != null) {
				userStatus.setPreviousTimeEpoch(previousStatus.get(0).getCurrentTimeEpoch());
				userStatus.setPreviousTime(previousStatus.get(0).getCurrTime());
			} else {
				userStatus.setPreviousTimeEpoch(currentEpoch);
				userStatus.setPreviousTime(currentTime);
			}
			userStatus.setUuid(UUID.randomUUID());
			userStatus.setIsDataSynced(0);
			userStatus.setCallCenterVersion("N");
			userStatusRepository.save(userStatus);

			agentState.setIsDataSynced(1);
			coralAgentsStateRepository.save(agentState);
			logger.info("Agent state {} of {} stored as user status {}", agentState.getId(), agentName, userStatus.getStatus());
		} catch (Exception e) {
			agentState.setIsDataSynced(-100);
			coralAgentsStateRepository.save(agentState);
			logger.error("Error while converting agent state {} {} {}", agentState.getId(), e.getMessage(), e);
		}
	}

	/**
	 * The agent status names of the call center become the login events the user status pass
	 * counts: "Logged Out" is a Logout, "Available" and "Available (On Demand)" are a Login. Any
	 * other status, "On Break" for one, is kept as it is and counts as a break there.
	 */
	private String toUserStatus(String agentStatus) {
		if (!StringUtils.hasText(agentStatus)) {
			return agentStatus;
		}
		if (agentStatus.equalsIgnoreCase("Logged Out")) {
			return "Logout";
		}
		if (agentStatus.equalsIgnoreCase("Available") || agentStatus.equalsIgnoreCase("Available (On Demand)")) {
			return "Login";
		}
		return agentStatus;
	}
}
