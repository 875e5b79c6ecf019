package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.billing.entity.Channel;
import com.welrozo.telemetry.db.billing.entity.UserStatus;
import com.welrozo.telemetry.db.billing.entity.VoiceLogger;
import com.welrozo.telemetry.db.billing.repository.VoiceLoggerRepository;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.UserStatusDetails;
import com.welrozo.telemetry.db.telemetry.main.key.AgentPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserStatusDetailsRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Feeds agent status events and call records into daily agent totals, per-interval status rows and
 * voice logger entries.
 */
@Service
public class CallDataCollectionService {

	private static final Logger logger = LogManager.getLogger(CallDataCollectionService.class);

	@Autowired
	private AgentPerformanceRepository agentPerformanceRepository;

	@Autowired
	private ExtensionRepository extensionsRepository;

	@Autowired
	private VoiceLoggerRepository voiceLoggerRepository;

	@Autowired
	private DateFormatUtility dateFormatUtility;

	@Autowired
	private UserStatusDetailsRepository userStatusDetailsRepository;
	
	private static final String CALLCENTERVERSION = Constants.CALLCENTER_VERSION_CONTROL;

	/**
	 * Applies one status event to the agent's row for the day, keyed by agent name and the
	 * midnight epoch of the event time. Returns 1 once the row is saved, or 0 if any exception was
	 * thrown and logged.
	 */
	private int processAgentLoginData(UserStatus userDetails) {
		try {

			LocalDateTime currTime = userDetails.getCurrTime();
	
			long midnightEpoch = dateFormatUtility.getMidNightEpochFromDateTime(currTime);

			AgentPerformanceCompositeKey agentKey = new AgentPerformanceCompositeKey();
			agentKey.setRecordEpoch(midnightEpoch);
			agentKey.setAgentName(userDetails.getUsername());
			
    		computeOperatorBreakTime(midnightEpoch,userDetails);
			

			Optional<AgentPerformance> agentPerformance = agentPerformanceRepository.findById(agentKey);
			AgentPerformance dataToSave = null;
			if (agentPerformance.isPresent()) {
				dataToSave = agentPerformance.get();
			} else {
				dataToSave = new AgentPerformance();
				dataToSave.setAgentPerformanceCompositeKey(agentKey);
	
				initializeAgentData(dataToSave);
			}

			if(!StringUtils.hasText(dataToSave.getFullName()) && StringUtils.hasText(userDetails.getUserFullName()))
				dataToSave.setFullName(userDetails.getUserFullName());

			String status = userDetails.getStatus();
			// Null flags count as false and null totals as 0, so a newly created or partly filled
			// row can be updated the same way as a complete one.
			boolean isBreak = dataToSave.getIsBreak() == null ? false : dataToSave.getIsBreak() ;
			boolean isLoggedIn = dataToSave.getIsLoggedIn()== null ? false : dataToSave.getIsLoggedIn() ;
			LocalDateTime breakTime = dataToSave.getBreakTime();
			LocalDateTime loginTime = dataToSave.getLoginTime();
			LocalDateTime logoutTime = dataToSave.getLogoutTime();
			boolean isLoggedOut = dataToSave.getIsLoggedOut() == null ? false : dataToSave.getIsLoggedOut();
			Integer totalLoginDuration = dataToSave.getTotalLoginDuration() == null ? 0 : dataToSave.getTotalLoginDuration();
			Integer totalBreakDuration = dataToSave.getTotalBreakDuration() == null ? 0 : dataToSave.getTotalBreakDuration();
			Integer totalLogoutDuration = dataToSave.getTotalLogoutDuration() == null ? 0 : dataToSave.getTotalLogoutDuration();
			Integer unServiceDuration = dataToSave.getUnServicetDuration() == null ? 0 : dataToSave.getUnServicetDuration();
			LocalDateTime unServiceLoginTime = dataToSave.getUnServiceLoginTime();
			Long recordEpoch = agentKey.getRecordEpoch();
			// Midnight of the record day in the server's default zone. The logout branch falls
			// back to it when no login time was kept.
			LocalDateTime recordEpochTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(recordEpoch),
					ZoneId.systemDefault());
			// A blank status becomes a single space, so the equalsIgnoreCase checks below never
			// meet a null and treat the first event of the row as a change.
			String currentStatus = !StringUtils.hasText(dataToSave.getCurrentStatus()) ? " ": dataToSave.getCurrentStatus();
			Integer totalAcwDuration = dataToSave.getTotalAcwDuration() == null ? 0 : dataToSave.getTotalAcwDuration();
			// This branch has no same-status guard, so each ACW event adds its own span to the ACW
			// total.
			if (status.equalsIgnoreCase("ACW")) {
				// After-call work is only tracked for the "O" call center version
				if("O".equals(CALLCENTERVERSION) && status.equalsIgnoreCase("ACW"))
				{
					saveUserStatusDetails(userDetails, userDetails.getCurrTime() , userDetails.getPreviousTime(), "ACW");
					dataToSave.setTotalAcwDuration(totalAcwDuration + dateFormatUtility.getDurationInSeconds(userDetails.getCurrTime(),userDetails.getPreviousTime()));
				}	
			} else if (status.equalsIgnoreCase("Login")) {
				// A repeated status leaves the totals untouched, but the row is still saved below.
				if (!currentStatus.equalsIgnoreCase(status)) {
					if (!isLoggedIn) {
						dataToSave.setIsLoggedIn(true);
						dataToSave.setLoginTime(currTime);
						// Closes the logout gap only when its start was kept. Otherwise the flag
						// stays set and no duration is added.
						if (isLoggedOut) {
							if (logoutTime != null) {
								saveUserStatusDetails(userDetails, logoutTime, currTime, "Logout");
								int logoutDuration = dateFormatUtility.getDurationInSeconds(logoutTime, currTime);
								dataToSave.setTotalLogoutDuration(totalLogoutDuration + logoutDuration);
								dataToSave.setIsLoggedOut(false);
								dataToSave.setLogoutTime(null);
							}
	
						} else {
							dataToSave.setIsLoggedOut(false);
						}
					}
	
					// Login opens an idle window only if none is open, so the first login start is
					// kept across repeated logins.
					if (unServiceLoginTime == null) {
						dataToSave.setStartCallTime(null);
						dataToSave.setUnServiceLoginTime(currTime);
					}
	
					// A break with no recorded start is cleared without adding any break duration.
					// The other branches close breaks the same way.
					if (isBreak) {
						if (breakTime != null) {
							saveUserStatusDetails(userDetails, breakTime, currTime, "Break");
							int breakDuration = dateFormatUtility.getDurationInSeconds(breakTime, currTime);
							dataToSave.setTotalBreakDuration(totalBreakDuration + breakDuration);
							dataToSave.setIsBreak(false);
							dataToSave.setBreakTime(null);
	
						} else {
							dataToSave.setIsBreak(false);
						}
	
					}
	
				}
			} else if (status.equalsIgnoreCase("Start Call")) {
				if (!currentStatus.equalsIgnoreCase(status)) {
					// The idle window runs from login, or from the last break or logout, until
					// this call starts. It is saved as a "Start Call" row and added to the
					// unservice total.
					if (unServiceLoginTime != null) {
						dataToSave.setStartCallTime(currTime);
						saveUserStatusDetails(userDetails, unServiceLoginTime, currTime, "Start Call");
						int unserviceDurationUpdate = dateFormatUtility.getDurationInSeconds(unServiceLoginTime, currTime);
						dataToSave.setUnServicetDuration(unServiceDuration + unserviceDurationUpdate);
						dataToSave.setUnServiceLoginTime(null);
					}
	
					if (isBreak) {
						if (breakTime != null) {
							saveUserStatusDetails(userDetails, breakTime, currTime, "Break");
							int breakDuration = dateFormatUtility.getDurationInSeconds(breakTime, currTime);
							dataToSave.setTotalBreakDuration(totalBreakDuration + breakDuration);
							dataToSave.setIsBreak(false);
							dataToSave.setBreakTime(null);
	
						} else {
							dataToSave.setIsBreak(false);
						}
	
					}
				}
			} else if (status.equalsIgnoreCase("Off-Hook") || status.equalsIgnoreCase("Manual Dial")) {
				if (!currentStatus.equalsIgnoreCase(status)) {
					if (isBreak) {
						if (breakTime != null) {
							saveUserStatusDetails(userDetails, breakTime, currTime, "Break");
							int breakDuration = dateFormatUtility.getDurationInSeconds(breakTime, currTime);
							dataToSave.setTotalBreakDuration(totalBreakDuration + breakDuration);
							dataToSave.setIsBreak(false);
							dataToSave.setBreakTime(null);
	
						} else {
							dataToSave.setIsBreak(false);
						}
	
					}
					if (unServiceLoginTime != null) {
						dataToSave.setStartCallTime(currTime);
						saveUserStatusDetails(userDetails, unServiceLoginTime, currTime, "Start Call");
						int unserviceDurationUpdate = dateFormatUtility.getDurationInSeconds(unServiceLoginTime, currTime);
						dataToSave.setUnServicetDuration(unServiceDuration + unserviceDurationUpdate);
						dataToSave.setUnServiceLoginTime(null);
					}
				}
			} else if (isLoggedIn && status.equalsIgnoreCase("Logout")) {
				if (!currentStatus.equalsIgnoreCase(status)) {
					dataToSave.setIsLoggedOut(true);
					dataToSave.setLogoutTime(currTime);
					// Without a login time, the detail row gets a one-second span, but the total
					// counts from midnight. For example, a logout at 09:30 adds 34200 seconds.
					if (loginTime != null) {
						saveUserStatusDetails(userDetails, loginTime, currTime, "Login");
						int loginDuration = dateFormatUtility.getDurationInSeconds(loginTime, currTime);
						dataToSave.setTotalLoginDuration(totalLoginDuration + loginDuration);
						dataToSave.setIsLoggedIn(false);
						dataToSave.setLoginTime(null);
					} else {
						saveUserStatusDetails(userDetails, currTime.minusSeconds(1), currTime, "Login");
						int loginDuration = dateFormatUtility.getDurationInSeconds(recordEpochTime, currTime);
						dataToSave.setTotalLoginDuration(totalLoginDuration + loginDuration);
						dataToSave.setIsLoggedIn(false);
	
					}
	
					if (isBreak) {
						if (breakTime != null) {
							saveUserStatusDetails(userDetails, breakTime, currTime, "Break");
							int breakDuration = dateFormatUtility.getDurationInSeconds(breakTime, currTime);
							dataToSave.setTotalBreakDuration(totalBreakDuration + breakDuration);
							dataToSave.setIsBreak(false);
							dataToSave.setBreakTime(null);
	
						} else {
							dataToSave.setIsBreak(false);
						}
	
					}
	
					if (unServiceLoginTime != null) {
						dataToSave.setStartCallTime(currTime);
						saveUserStatusDetails(userDetails, unServiceLoginTime, currTime, "Start Call");
						int unserviceDurationUpdate = dateFormatUtility.getDurationInSeconds(unServiceLoginTime, currTime);
						dataToSave.setUnServicetDuration(unServiceDuration + unserviceDurationUpdate);
						dataToSave.setUnServiceLoginTime(null);
					}
	
				}
			} else {
				// Any other status is treated as a break
				if (!currentStatus.equalsIgnoreCase(status)) {
					if (!isBreak) {
						dataToSave.setIsBreak(true);
						dataToSave.setBreakTime(currTime);
	
					}
	
					if (unServiceLoginTime != null) {
						dataToSave.setStartCallTime(currTime);
						saveUserStatusDetails(userDetails, unServiceLoginTime, currTime, "Start Call");
						int unserviceDurationUpdate = dateFormatUtility.getDurationInSeconds(unServiceLoginTime, currTime);
						dataToSave.setUnServicetDuration(unServiceDuration + unserviceDurationUpdate);
						dataToSave.setUnServiceLoginTime(null);
					}
				}
	
			}

			// Always saved, even when no total changed, so the next event is compared against this
			// one.
			dataToSave.setCurrentStatus(status);

			updateAgentDataInRepository(dataToSave);
			return 1;
		} catch (Exception e) {
			logger.error("Error in processing  Agent Login Data. {}", e.getMessage(), e);
			return 0;
		}
	
	}

	
	/**
	 * Writes one closed interval for the agent. Failures are logged and swallowed, so the daily
	 * totals are still saved.
	 */
	private void saveUserStatusDetails(UserStatus userDetails, LocalDateTime startStamp, LocalDateTime endStamp,
			String status) {
		try {
			UserStatusDetails toSaveUserStatus = new UserStatusDetails();
			toSaveUserStatus.setExtensionNumber(userDetails.getExtensionNumber());
			toSaveUserStatus.setUserName(userDetails.getUsername());
			toSaveUserStatus.setUserFullName(userDetails.getUserFullName());
			toSaveUserStatus.setStatus(status);
			toSaveUserStatus.setStartStamp(startStamp);
			toSaveUserStatus.setEndStamp(endStamp);

			toSaveUserStatus.setStartEpoch(dateFormatUtility.toEpoch(startStamp));
			toSaveUserStatus.setEndEpoch(dateFormatUtility.toEpoch(endStamp));
			userStatusDetailsRepository.save(toSaveUserStatus);
		} catch (Exception e) {
			logger.error("Error While saving user status details: {} {}", e.getMessage(), e);
		}
	}



	/**
	 * Order of checks: caller name starting with "lead", then a "dial-out" queue (any case) or a
	 * queue ending in "_OUT" (case-sensitive), then manual agent type. Anything else is IN.
	 */
	private String getDirection(CallDataRecord cdr) {
		String returnValue = "";
		if (StringUtils.hasText(cdr.getCallerIDName()) && cdr.getCallerIDName().startsWith("lead")) {
			returnValue = "OUT";
		} else if (StringUtils.hasText(cdr.getQueue()) && (cdr.getQueue().equalsIgnoreCase("dial-out") || cdr.getQueue().endsWith("_OUT"))) {
			returnValue = "OUT";
		} else if (StringUtils.hasText(cdr.getAgentType()) && cdr.getAgentType().equalsIgnoreCase("manual")) {
			returnValue = "OUT";
		} else {
			returnValue = "IN";
		}
		return returnValue;

	}

	private void updateVoicePicker(CallDataRecord cdrData, CallDataRecord originalCdr, String queue,
			String queueName) {
		Boolean callerIsExtension = false;
		Boolean destinationIsExtension = false;
		try {
			VoiceLogger voiceLogger = new VoiceLogger();
			voiceLogger.setAgentName(cdrData.getAgentName());
			voiceLogger.setAnswerTime(cdrData.getAnswerTime());
			voiceLogger.setBillsec(cdrData.getBillsec());
			voiceLogger.setCallerIdNumber(cdrData.getCallerIDNumber());
			voiceLogger.setMos(cdrData.getRtpAudioInMos());
			voiceLogger.setQueue(queue);
			if (StringUtils.hasText(queueName)) {
				// Whitespace runs become underscores, e.g. " Sales  Team " becomes "Sales_Team".
				voiceLogger.setQueueName(queueName.trim().replaceAll("\\s+", "_"));
			}

			// A bridge UUID or a positive answer time marks the call as answered.
			if (StringUtils.hasText(cdrData.getBridgeUUID())) {
				voiceLogger.setStatus("answered");
			} else if (voiceLogger.getAnswerTime() != null && voiceLogger.getAnswerTime() > 0) {
				voiceLogger.setStatus("answered");
			} else {
				voiceLogger.setStatus("unanswered");
			}

			// "siprec" destinations are blanked. Any other destination loses its "@host" part,
			// e.g. "1001@pbx" becomes "1001". A null destination throws at split, and the catch
			// skips the whole record.
			if (StringUtils.hasText(cdrData.getDestinationNumber())
					&& cdrData.getDestinationNumber().equalsIgnoreCase("siprec")) {
				voiceLogger.setDestinationNumber("");
			} else {
				voiceLogger.setDestinationNumber(cdrData.getDestinationNumber().split("@", 2)[0].trim());
			}

			if (StringUtils.hasText(cdrData.getCallerIDNumber())) {
				Optional<Extension> callerExtensionsDetails = extensionsRepository
						.findByExtension(cdrData.getCallerIDNumber());
				if (callerExtensionsDetails.isPresent()) {
					voiceLogger.setCallerName(callerExtensionsDetails.get().getName());
					callerIsExtension = true;
				} else {
					voiceLogger.setCallerName(voiceLogger.getCallerIdNumber());
				}
			} else {
				voiceLogger.setCallerName("");
			}
			Optional<Extension> destinationExtensionsDetails = extensionsRepository
					.findByExtension(cdrData.getDestinationNumber());
			if (destinationExtensionsDetails.isPresent()) {
				destinationIsExtension = true;
			}

			voiceLogger.setColumn3(cdrData.getColumn3());
			voiceLogger.setCoralApp(cdrData.getCoralApp());
			// Both ends being extensions makes the call INT, and only the caller being one makes
			// it OUT. Everything else, including a call where only the destination is an
			// extension, is IN.
			if (callerIsExtension && destinationIsExtension) {
				voiceLogger.setDirection("INT");
			} else if (callerIsExtension) {
				voiceLogger.setDirection("OUT");
			} else {
				voiceLogger.setDirection("IN");
			}

			Boolean isAgentUpdated = false;
			// For inbound or internal queue calls that are not dial-out, the agent from the
			// original record replaces the destination number.
			if (StringUtils.hasText(cdrData.getQueue()) && !originalCdr.getQueue().equalsIgnoreCase("dial-out") && StringUtils.hasText(voiceLogger.getDirection())
					&& (voiceLogger.getDirection().equalsIgnoreCase("INT")
							|| voiceLogger.getDirection().equalsIgnoreCase("IN"))
					&& StringUtils.hasText(originalCdr.getAgentName())) {
				voiceLogger.setDestinationNumber(originalCdr.getAgentName());

				isAgentUpdated = true;

			}

			if (StringUtils.hasText(voiceLogger.getDestinationNumber())) {
				if (destinationIsExtension) {
					voiceLogger.setDestName(destinationExtensionsDetails.get().getName());
				} else if (voiceLogger.getDirection().equalsIgnoreCase("INT")
						|| voiceLogger.getDirection().equalsIgnoreCase("IN")) {
					voiceLogger.setDestName(cdrData.getDestinationName());
				} else {
					voiceLogger.setDestName("");
				}
			} else {
				voiceLogger.setDestName("");
			}
			if (!StringUtils.hasText(voiceLogger.getCallerName())) {
				voiceLogger.setCallerName(voiceLogger.getCallerIdNumber());
			}
			// When the agent replaced the destination, the agent's extension name takes priority
			// over the name chosen above.
			if (isAgentUpdated) {
				Optional<Extension> agentExtensionsDetails = extensionsRepository
						.findByExtension(voiceLogger.getDestinationNumber());
				if (agentExtensionsDetails.isPresent()) {
					voiceLogger.setDestName(agentExtensionsDetails.get().getName());
				}

			}

			// Falls back to showing the number as the name, except for siprec legs.
			if (StringUtils.hasText(voiceLogger.getDestinationNumber()) && !StringUtils.hasText(voiceLogger.getDestName())
					&& !cdrData.getDestinationNumber().equalsIgnoreCase("siprec")) {
				voiceLogger.setDestName(voiceLogger.getDestinationNumber());
			}

			voiceLogger.setDuration(cdrData.getDuration());
			voiceLogger.setEndTime(cdrData.getEndTime());
			voiceLogger.setFileTime(cdrData.getStartTime());
			voiceLogger.setHangupCause(cdrData.getHangupCause());
			voiceLogger.setLocation(cdrData.getRemoteMeidaIp());
			voiceLogger.setRecordFilename(cdrData.getRecordingFile());
			voiceLogger.setRecordingFileType(typeOfRecording(voiceLogger.getRecordFilename()));
			voiceLogger.setRemoteCallerIp(cdrData.getRemoteCallerIp());
			voiceLogger.setStartTime(cdrData.getStartTime());
			voiceLogger.setUuid(cdrData.getUuid().toString());

			// Without an app code, the recording file type is used instead.
			if (!StringUtils.hasText(voiceLogger.getCoralApp())) {
				voiceLogger.setCoralApp(voiceLogger.getRecordingFileType());
			}
			voiceLogger.setRtpJitterMinVariance(cdrData.getRtpJitterMinVariance());
			voiceLogger.setRtpJitterMaxVariance(cdrData.getRtpJitterMaxVariance());
			voiceLogger.setRtpJitterLossRate(cdrData.getRtpJitterLossRate());
			voiceLoggerRepository.save(voiceLogger);

		} catch (Exception e) {
			logger.error("Error in updating voiceLogger data. {} {} ", e.getMessage(), e);
		}
	}

	
	
	/**
	 * Copies one channel row into a voice logger entry. Returns 1 on save, or 0 after logging any
	 * exception.
	 */
	private int channelDataTransfer(Channel channelData) {
		try {
			VoiceLogger voiceLogger = new VoiceLogger();
			// The actual user is preferred when present, and the local or remote user is used
			// otherwise.
			voiceLogger
					.setCallerIdNumber(channelData.getActualLocalUser() != null ? channelData.getActualLocalUser()
							: channelData.getLocalUser());
			voiceLogger.setCallerName(channelData.getLocalName());
			voiceLogger
					.setDestinationNumber(channelData.getActualRemoteUser() != null ? channelData.getActualRemoteUser()
							: channelData.getRemoteUser());
			voiceLogger.setHangupCause(channelData.getHangupCause());
			// Channel epochs are in milliseconds; the voice logger stores seconds
			voiceLogger.setStartTime(channelData.getRingEpoch() / 1000);
			voiceLogger.setEndTime(channelData.getEndEpoch() / 1000);
			voiceLogger.setDirection(channelData.getDirection());
			voiceLogger.setColumn3(channelData.getId().toString());
			voiceLogger.setRecordFilename(channelData.getRecordingFile());
			voiceLogger.setRecordingFileType(typeOfRecording(voiceLogger.getRecordFilename()));
			voiceLogger.setMos(channelData.getMos());
			voiceLogger.setQueue("");
			voiceLogger.setQueueName("");
			long duration;
			// Duration runs from answer to end, in whole seconds rounded up. For example, an
			// answer at 1000 ms and an end at 62500 ms gives 61.5 s, stored as 62. A zero or
			// negative answer epoch counts as unanswered with duration 0.
			if (channelData.getAnswerEpoch() > 0) {
				duration = (long) Math.ceil((channelData.getEndEpoch() - channelData.getAnswerEpoch()) / 1000.0);
				voiceLogger.setStatus("answered");
			} else {
				duration = 0;
				voiceLogger.setStatus("unanswered");
			}
			voiceLogger.setDuration((int) duration);
			voiceLogger.setAgentName("");
			voiceLogger.setBillsec(duration);
			voiceLogger.setCdrId(channelData.getId());
			voiceLogger.setRemoteCallerIp(channelData.getSourceIp());
			voiceLogger.setRemoteCalleeIp(channelData.getDestinationIp());
			voiceLogger.setCoralApp(channelData.getServerCode());
			// An answer epoch of 0 is stored as null rather than 0.
			voiceLogger.setAnswerTime(channelData.getAnswerEpoch() == 0 ? null : channelData.getAnswerEpoch() / 1000);
			voiceLogger.setLocation(channelData.getHostname());
			voiceLogger.setDestName(channelData.getRemoteName());
			// The file time uses the ring time, the same value as the start time.
			voiceLogger.setFileTime(channelData.getRingEpoch() / 1000);
			voiceLogger.setRtpJitterMinVariance(channelData.getRtpJitterMinVariance());
			voiceLogger.setRtpJitterMaxVariance(channelData.getRtpJitterMaxVariance());
			voiceLogger.setRtpJitterLossRate(channelData.getRtpJitterLossRate());
			voiceLoggerRepository.save(voiceLogger);
			return 1;
		} catch (Exception e) {
			logger.error("Error in transfering channelData. {}", e.getMessage());
			return 0;

		}

	}
}
