package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.billing.entity.Channel;
import com.welrozo.telemetry.db.billing.entity.UserStatus;
import com.welrozo.telemetry.db.billing.repository.ChannelRepository;
import com.welrozo.telemetry.db.billing.repository.UserStatusRepository;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.entity.Tiers;
import com.welrozo.telemetry.db.coralapps.entity.UploadLeadData;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.coralapps.repository.TiersRepository;
import com.welrozo.telemetry.db.coralapps.repository.UploadLeadDataRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.LastNAgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.LeadPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.LeadPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LastNAgentCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LeadPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.OperatorDailyBreakTimeRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.UserDetailsDataModel;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CallDataCollectionService {
	private static final Logger logger = LogManager.getLogger(CallDataCollectionService.class);
	
	@Autowired
	private CallDataRecordRepository cdrRepository;
	@Autowired 
	private LastNAgentCDRRepository lastNAgentCDRRepository;
	@Autowired
	private AgentPerformanceRepository agentPerformanceRepository;
	@Autowired
	private LeadPerformanceRepository leadPerformanceRepository;
	@Autowired
	private UploadLeadDataRepository uploadLeadDataRepository;
	@Autowired
	private ChannelRepository channelRepository;
	@Autowired
	private UserStatusRepository userStatusRepository;	
	@Autowired
	private TiersRepository tiersRepository;
	@Autowired
	private OperatorDailyBreakTimeRepository operatorDailyBreakTimeRepository;
	
	/**
	 * Number of rows kept per agent and per record group in the last-N table.
	 */
	private Integer lastNRecords = 10;
	private static final String CALLCENTERVERSION  = Constants.CALLCENTER_VERSION_CONTROL;
	/**
	 * Counters are kept per lead per day, keyed by midnightEpoch and the lead uuid. A missing row
	 * starts with every counter at zero before this call's values are added.
	 */
	private void updateLeadPerformance(Long midnightEpoch, CallDataRecord cdr, String leadId) {
		
		LeadPerformanceCompositeKey recordKey = new LeadPerformanceCompositeKey();
		recordKey.setRecordEpoch(midnightEpoch);
		recordKey.setUuid(leadId);
		
		
		Optional<LeadPerformance> leadPerformance = leadPerformanceRepository.findById(recordKey);
				
		LeadPerformance dataToSave;
				
		if (leadPerformance.isPresent())
			dataToSave = leadPerformance.get();
		else {
			dataToSave = new LeadPerformance();

			dataToSave.setLeadPerformanceCompositeKey(recordKey);
		
			dataToSave.setTotalDialed(0L);
			dataToSave.setTotalAgentConnectTime(0L);
			dataToSave.setTotalConnectedWithAgent(0);
			dataToSave.setTotalMemberTime(0L);
			dataToSave.setTotalOffered(0);
		}
		
		// Every dialed call counts here, answered or not.
		dataToSave.setTotalDialed(dataToSave.getTotalDialed() + 1);
		
		// Only answered member calls add offered, connected and time figures.
		if (cdr.getAnswerTime() > 0) {
			cdrRepository.findByMemberUUID(cdr.getUuid())
				.forEach(agentRecord -> {
					// Agent legs are matched by member UUID; only answered legs add time, e.g.
					// answer 940 and end 1000 add 60.
					if (agentRecord.getAnswerTime() > 0)
						dataToSave.setTotalAgentConnectTime(dataToSave.getTotalAgentConnectTime() + 
								(agentRecord.getEndTime() - agentRecord.getAnswerTime()));
				});
			
			dataToSave.setTotalOffered(dataToSave.getTotalOffered() + 1);
			
			// A call counts as connected only when its bridge UUID has text.
			dataToSave.setTotalConnectedWithAgent(dataToSave.getTotalConnectedWithAgent() + 
					(StringUtils.hasText(cdr.getBridgeUUID()) ? 1 : 0));
			
			dataToSave.setTotalMemberTime(dataToSave.getTotalMemberTime() + (cdr.getEndTime() - cdr.getAnswerTime()));				
		}
		
		leadPerformanceRepository.save(dataToSave);
	}

	private void updateLastNAgentRecord(AgentCDR cdrData) {
		LastNAgentCDR lastNAgentCDR = new LastNAgentCDR();
		
		lastNAgentCDR.setUuid(cdrData.getUuid());
		lastNAgentCDR.setAgentName(cdrData.getAgentName());
		lastNAgentCDR.setAnswerTime(cdrData.getAnswerTime());
		lastNAgentCDR.setBridgeUUID(cdrData.getBridgeUUID());
		lastNAgentCDR.setCampaignName(cdrData.getCampaignName());
		lastNAgentCDR.setCustomerNumber(cdrData.getCustomerNumber());
		lastNAgentCDR.setEndTime(cdrData.getEndTime());
		lastNAgentCDR.setQueueName(cdrData.getQueueName());
		lastNAgentCDR.setRecordingFile(cdrData.getRecordingFile());
		lastNAgentCDR.setRecordingFileType(typeOfRecording(lastNAgentCDR.getRecordingFile()));
		lastNAgentCDR.setStartTime(cdrData.getStartTime());
		
		lastNAgentCDR.setQueue(cdrData.getQueue());
		lastNAgentCDR.setPulse(cdrData.getPulse());
		lastNAgentCDR.setPulseRate(cdrData.getPulseRate());
		lastNAgentCDR.setRecordType(cdrData.getRecordType());
		lastNAgentCDR.setFullName(cdrData.getFullName());
		lastNAgentCDR.setIsMissed(cdrData.getIsMissed());
		lastNAgentCDR.setCallId(cdrData.getCallId());
		lastNAgentCDR.setQueueType(cdrData.getQueueType());
		lastNAgentCDR.setLeadName(cdrData.getLeadName());
		lastNAgentCDR.setHangupCause(cdrData.getHangupCause());
		lastNAgentCDR.setSecond10(cdrData.getSecond10());
		lastNAgentCDR.setSecond20(cdrData.getSecond20());
		lastNAgentCDR.setSecond30(cdrData.getSecond30());
		lastNAgentCDR.setSecond40(cdrData.getSecond40());
		lastNAgentCDR.setSecond50(cdrData.getSecond50());
		lastNAgentCDR.setSecond60(cdrData.getSecond60());
		lastNAgentCDR.setCallDirection(cdrData.getCallDirection());
		lastNAgentCDR.setCost(cdrData.getCost());
		lastNAgentCDR.setTalkDuration(cdrData.getRealTalkDuration());
		lastNAgentCDR.setAgentTalkedTo(cdrData.getAgentTalkedTo());
		
		// Any direction other than "IN" (case-insensitive) falls into the OUT groups, and a null
		// isMissed counts as answered.
		if(cdrData.getCallDirection().equalsIgnoreCase("IN")) {
			if(Boolean.TRUE.equals(cdrData.getIsMissed())) {
				lastNAgentCDR.setRecordGroup("IN-M");
			}else {
				lastNAgentCDR.setRecordGroup("IN-A");
			}
		}else {
			if(Boolean.TRUE.equals(cdrData.getIsMissed())) {
				lastNAgentCDR.setRecordGroup("OUT-M");
			}else {
				lastNAgentCDR.setRecordGroup("OUT-A");
			}
		}
		// The save comes before the lookup so the new row is counted when trimming to the newest
		// lastNRecords.
		lastNAgentCDRRepository.save(lastNAgentCDR);
		List<LastNAgentCDR> agentRecords = lastNAgentCDRRepository.findByAgentNameAndRecordGroupOrderByStartTime(
				lastNAgentCDR.getAgentName(), lastNAgentCDR.getRecordGroup());
		
		// The list is ordered by start time ascending, so the oldest entries come first. With 13
		// stored rows and lastNRecords 10, the first 3 are deleted.
		int recordsToDelete = agentRecords.size() - lastNRecords; 
		if (recordsToDelete > 0) {
			for (int i = 0; i < recordsToDelete; i++)
				lastNAgentCDRRepository.delete(agentRecords.get(i));
		}
	}

	private void updateDialer(Long midnightEpoch, CallDataRecord cdrData) {
		
		//Dialer calls carry the upload lead id in the caller ID name
		if (StringUtils.hasText(cdrData.getCallerIDName()) && cdrData.getCallerIDName().toLowerCase().startsWith("lead")) {
			// The caller ID name is lowercased and must hold a '_' followed by a ':'; the digits
			// after the first ':' of the part after the first '_' are the upload lead id, e.g.
			// "lead_id:42" gives "id:42" and then 42. A name without those separators, or with
			// non-digits there, throws and the exception leaves this method.
			String uploadLead = cdrData.getCallerIDName().toLowerCase().split("_")[1].split(":")[1];

			Long uploadLeadId = Long.parseLong(uploadLead);
			Optional<UploadLeadData> leadData = uploadLeadDataRepository.findById(uploadLeadId);
			
			// Lead or campaign figures are only touched when the upload lead row exists; unknown
			// ids are skipped silently.
			if (leadData.isPresent()) {
				String uuid = leadData.get().getUuid();
				
				updateLeadPerformance(midnightEpoch, cdrData, uuid);
				if (StringUtils.hasText(cdrData.getCampaign()))
					updateCampaignPerformance(midnightEpoch, cdrData, cdrData.getCampaign());
			}
		}
	}
	/*
	 * Get unsynced Channel data from the Channel table,
	 * transfer each record and store its sync flag.
	 * */
	public int channelDataCollection() {
		List<Channel> channelList = null;
			try {
				channelList = channelRepository.findByIsDataSyncedAndRecordingFile();
				// On an exception, records after the failing one keep their old sync flag, but the
				// returned count is still the size of the fetched list.
				if (!channelList.isEmpty()) {
					int isDataSynced=0;
					for(Channel toSaveData: channelList) {
						isDataSynced = channelDataTransfer(toSaveData);
						toSaveData.setIsDataSynced(isDataSynced);
						channelRepository.save(toSaveData);
					}
				}
			}catch(Exception e) {
				logger.error("Error in Getting Data from db {}",e.getMessage());
			}
		return channelList!=null ? channelList.size():0;
	}

	/**
	 * Process user status interactions and update agent performance.
	 *
	 * This method retrieves the user status data that is not synced, depending on the call center version.
	 * It iterates through each UserStatus object in the list and determines if the user is an agent or an OC admin.
	 * If so, the login data is processed; otherwise the synchronization flag is set to 2.
	 * The synchronization flag is updated based on the processing result, and the user data is saved back to the repository.
	 *
	 * @return the number of user status records retrieved, or 0 if none could be retrieved.
	 */
 	public int processUserStatusInteractions() {
		List<UserStatus> userStatusDataList = null;
		try {
			// Version "O" uses its own query for unsynced rows; every other value uses the query
			// for "N" or null.
			if("O".equalsIgnoreCase(CALLCENTERVERSION)) {
				userStatusDataList = userStatusRepository.findByIsDataSyncedForO();
			}else {
				userStatusDataList = userStatusRepository.findByIsDataSyncedForNOrNull();
			}
			
			if (!userStatusDataList.isEmpty()) {
				for(UserStatus userStatus: userStatusDataList) {
					UserDetailsDataModel agentDetails = checkUserDetails(userStatus.getUsername(),"ROLE_AGENT");
					UserDetailsDataModel ocAdminDetails = checkUserDetails(userStatus.getUsername(),"ROLE_OCADMIN");
					// Users with neither ROLE_AGENT nor ROLE_OCADMIN are stored with flag 2 and
					// are not processed.
					int isDataSynced = 2;
					if(Boolean.TRUE.equals(agentDetails.getIsUserPresentForRole())
							|| Boolean.TRUE.equals(ocAdminDetails.getIsUserPresentForRole())) {
						 isDataSynced = processAgentLoginData(userStatus);
					}
					userStatus.setIsDataSynced(isDataSynced);
					userStatusRepository.save(userStatus);
				}
			}else {
				logger.info("userStatusData List is empty");
			}
		}catch(Exception e) {
			logger.error("Error in Getting Data from db {}",e.getMessage());
		}
		
		return userStatusDataList!=null ? userStatusDataList.size():0;
	}
	
	/*
	 * Update agent data in the repository.
	 *
	 * This method saves the given AgentPerformance object to the repository.
	 */
	private void updateAgentDataInRepository(AgentPerformance dataToSave) {
		agentPerformanceRepository.save(dataToSave);
	}
	
	/**
	 * Computes and updates the operator's break time based on their status.
	 *
	 * This method performs the following steps:
	 *
	 * 1. Finds the operator's queue details using their extension number.
	 * 2. If the first queue starts with "ACD", it proceeds to compute the break time.
	 * 3. Retrieves the operator's daily break time data using `midnightEpoch`, the extension number and the queue.
	 * 4. Converts the current time from `userDetails` to epoch seconds.
	 * 5. Handles break state transitions:
	 *	  - If the operator's status is currently "On Break":
	 *		- If the user status is not "BreakIn", the break duration is updated and the status becomes "Not Break".
	 *	  - Otherwise, if the user status is "BreakIn":
	 *		- The status is updated to "On Break", and the break start time is recorded.
	 *	  - Otherwise:
	 *		- The status is updated to "Not Break".
	 *	  - If no record exists, a new one is created with a zero break duration.
	 * 6. The operator break details are then saved to the database.
	 *
	 * @param midnightEpoch The timestamp representing the record date, typically set to midnight.
	 * @param userDetails	The user status data containing the current time, status, and extension number.
	 */
	private void computeOperatorBreakTime(long midnightEpoch, UserStatus userDetails) {
		try {
			List<Tiers> operatorQueueDetails = tiersRepository.findByAgent(userDetails.getExtensionNumber());
			if(!operatorQueueDetails.isEmpty()) {
				// Only the first tier of the extension is used; later queues are ignored.
				Tiers operatorQueueData = operatorQueueDetails.get(0);
				if(StringUtils.hasText(operatorQueueData.getQueue()) && operatorQueueData.getQueue().startsWith("ACD")) {
					
					
					ACDSummaryCompositeKey operatorKey= new ACDSummaryCompositeKey();
					
					operatorKey.setRecordEpoch(midnightEpoch);
					operatorKey.setAgentName(userDetails.getExtensionNumber());
					// The queue name must contain '_'; the key keeps the part after the first '_',
					// e.g. "ACD_sales" gives "sales".
					operatorKey.setQueue(operatorQueueData.getQueue().split("_")[1]);
					
					// Use the composite key to search in the repository
					Optional<OperatorDailyBreakTime> operatorDetails = operatorDailyBreakTimeRepository.findById(operatorKey);
					
					LocalDateTime currentTime = userDetails.getCurrTime();
					// Stored epochs come from the same system-zone conversion, so break durations
					// stay consistent only while that zone does not change.
					long currentEpoch = currentTime.atZone(ZoneId.systemDefault()).toEpochSecond();
					
					if(operatorDetails.isPresent()) {						
					
						OperatorDailyBreakTime existingRecord = operatorDetails.get();
						
						if("On Break".equalsIgnoreCase(existingRecord.getStatus())) {
							// Any status other than BreakIn ends the break, BreakOut included. A
							// repeated BreakIn keeps the original start time.
							if("BreakOut".equalsIgnoreCase(userDetails.getStatus()) || !"BreakIn".equalsIgnoreCase(userDetails.getStatus())) {
								// E.g. a break that started at 1000 and ends at 1300 adds 300
								// seconds to the day's total.
								long breakDuration = currentEpoch - existingRecord.getStatusUpdateTimeEpoch();
								existingRecord.setBreakDuration(existingRecord.getBreakDuration() + breakDuration);
								existingRecord.setStatus("Not Break");
								existingRecord.setStatusUpdateTimeEpoch(currentEpoch);
							}							
						}else {
							if("BreakIn".equalsIgnoreCase(userDetails.getStatus())) {
								existingRecord.setStatusUpdateTimeEpoch(currentEpoch);
								existingRecord.setStatus("On Break");
							}else {
								// The update time is not moved here, so it still holds the last
								// BreakIn or break-end moment.
								existingRecord.setStatus("Not Break");
							}
						}
						operatorDailyBreakTimeRepository.save(existingRecord);
					}else {
						OperatorDailyBreakTime newOperatorDetails = new OperatorDailyBreakTime();
						newOperatorDetails.setAcdSummaryCompositeKey(operatorKey);
						newOperatorDetails.setBreakDuration(0L);
						newOperatorDetails.setStatusUpdateTimeEpoch(currentEpoch);
						// The first event of the day only opens the record; a BreakIn starts the
						// break at currentEpoch.
						newOperatorDetails.setStatus("BreakIn".equalsIgnoreCase(userDetails.getStatus()) ? "On Break" : "Not Break");
						operatorDailyBreakTimeRepository.save(newOperatorDetails);
					}
				}
			}
		}catch(Exception e) {
			logger.error("Error While Computing Break time for operator: {} {} {}",userDetails.getUuid().toString(),e.getMessage(),e);
		}
	}
}
