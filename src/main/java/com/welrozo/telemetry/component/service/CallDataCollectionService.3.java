package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.coralapps.entity.DynamicPopUpData;
import com.welrozo.telemetry.db.coralapps.repository.DynamicPopUpDataRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.UserStatusDetails;
import com.welrozo.telemetry.db.telemetry.main.key.AgentPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserStatusDetailsRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Optional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CallDataCollectionService {

	@Autowired
	private AgentPerformanceRepository agentPerformanceRepository;
	@Autowired
	private DateFormatUtility dateFormatUtility;
	@Autowired
	private DynamicPopUpDataRepository dynamicPopUpDataRepository;
	@Autowired
	private UserStatusDetailsRepository userStatusDetailsRepository;

	private static final ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);

	private String typeOfRecording(String recordingFile) {
		String returnValue = "";
		if (StringUtils.hasText(recordingFile)) {
			// A limit of -1 keeps trailing empty parts, so "clip." ends in an empty extension and
			// is AUDIO. A name with no dot is also AUDIO. Only a final "mp4" extension, in any
			// case, gives VIDEO.
			String[] recordingData = recordingFile.split("\\.", -1);
			if (recordingData.length > 1 && recordingData[recordingData.length - 1].equalsIgnoreCase("mp4")) {
				returnValue = "VIDEO";
			} else {
				returnValue = "AUDIO";
			}
		}
		return returnValue;
	}

	private void updateAgentPerformance(Long midnightEpoch, Long ringDuration, AgentCDR agentCdr) {

		AgentPerformanceCompositeKey agentKey = new AgentPerformanceCompositeKey();
		agentKey.setRecordEpoch(midnightEpoch);
		agentKey.setAgentName(agentCdr.getAgentName());

		Optional<AgentPerformance> agentPerformance = agentPerformanceRepository.findById(agentKey);
		AgentPerformance dataToSave = null;

		// A missed call adds no ring or dialed time, though it still counts as a call in the
		// totals below.
		if (Boolean.TRUE.equals(agentCdr.getIsMissed())) {
			ringDuration = 0L;
		}

		if (agentPerformance.isPresent()) {
			dataToSave = agentPerformance.get();
		} else {
			dataToSave = new AgentPerformance();
			dataToSave.setAgentPerformanceCompositeKey(agentKey);
			initializeAgentData(dataToSave);
		}

		// The ACW total is read here, before any change, and the disposition duration is added to
		// it further down.
		Integer totalAcwDuration = dataToSave.getTotalAcwDuration();

		dataToSave.setFullName(agentCdr.getFullName());

		// Stored rows may have these newer columns null. Zero them before adding, or unboxing in
		// the sums fails.
		if (dataToSave.getTotalOfferedTalkDuration() == null) {
			dataToSave.setTotalOfferedTalkDuration(0L);
		}

		if (dataToSave.getTotalDialedTalkDuration() == null) {
			dataToSave.setTotalDialedTalkDuration(0L);
		}

		if (dataToSave.getAverageOfferedTalkDuration() == null) {
			dataToSave.setAverageOfferedTalkDuration(0L);
		}

		if (dataToSave.getAverageDialedTalkDuration() == null) {
			dataToSave.setAverageDialedTalkDuration(0L);
		}

		// Only "OUT", in any case, counts as dialed. Every other direction counts as offered.
		if (agentCdr.getCallDirection().equalsIgnoreCase("OUT")) {

			dataToSave.setTotalDialed(dataToSave.getTotalDialed() + 1);
			dataToSave.setTotalConnected(
					dataToSave.getTotalConnected() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 0 : 1));
			dataToSave.setTotalNotConnected(
					dataToSave.getTotalNotConnected() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 1 : 0));
			dataToSave.setTotalDialedDuration(dataToSave.getTotalDialedDuration() + ringDuration);
			dataToSave.setRealTotalDialedDuration(0L);
			dataToSave.setTotalDialedTalkDuration(
					dataToSave.getTotalDialedTalkDuration() + agentCdr.getRealTalkDuration());

		} else {
			dataToSave.setTotalOffered(dataToSave.getTotalOffered() + 1);
			dataToSave.setTotalAnswered(
					dataToSave.getTotalAnswered() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 0 : 1));
			dataToSave.setTotalNoAnswered(
					dataToSave.getTotalNoAnswered() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 1 : 0));
			dataToSave.setTotalRingDuration(dataToSave.getTotalRingDuration() + ringDuration);

			dataToSave.setTotalOfferedTalkDuration(
					dataToSave.getTotalOfferedTalkDuration() + agentCdr.getRealTalkDuration());

			dataToSave.setSecond10(dataToSave.getSecond10() + agentCdr.getSecond10());
			dataToSave.setSecond20(dataToSave.getSecond20() + agentCdr.getSecond20());
			dataToSave.setSecond30(dataToSave.getSecond30() + agentCdr.getSecond30());
			dataToSave.setSecond40(dataToSave.getSecond40() + agentCdr.getSecond40());
			dataToSave.setSecond50(dataToSave.getSecond50() + agentCdr.getSecond50());
			dataToSave.setSecond60(dataToSave.getSecond60() + agentCdr.getSecond60());

		}

		dataToSave.setTotalTalkDuration(dataToSave.getTotalTalkDuration() + agentCdr.getRealTalkDuration());

		// Integer division truncates. For example, 125 talk seconds over 2 answered calls gives
		// 62. The guard skips division by zero and keeps the previous average while the total is
		// zero.
		if (dataToSave.getTotalAnswered() > 0 && dataToSave.getTotalOfferedTalkDuration() > 0) {
			dataToSave
					.setAverageOfferedTalkDuration(dataToSave.getTotalOfferedTalkDuration() / dataToSave.getTotalAnswered());
		}

		if (dataToSave.getTotalConnected() > 0 && dataToSave.getTotalDialedTalkDuration() > 0) {
			dataToSave
					.setAverageDialedTalkDuration(dataToSave.getTotalDialedTalkDuration() / dataToSave.getTotalConnected());
		}

		// The overall average spans both directions. It divides total talk time by answered plus
		// connected calls.
		if (dataToSave.getTotalAnswered() + dataToSave.getTotalConnected() > 0 && dataToSave.getTotalTalkDuration() > 0) {
			dataToSave.setAverageTalkDuration(dataToSave.getTotalTalkDuration()
					/ (dataToSave.getTotalAnswered() + dataToSave.getTotalConnected()));
		}

		// Inbound ring time and outbound dialed time share one average. For example, (30 + 20)
		// seconds over (3 + 2) calls gives 10.
		if (dataToSave.getTotalOffered() + dataToSave.getTotalDialed() > 0
				&& dataToSave.getTotalRingDuration() + dataToSave.getTotalDialedDuration() > 0) {

			dataToSave.setAverageRingDuration((dataToSave.getTotalRingDuration() + dataToSave.getTotalDialedDuration())
					/ (dataToSave.getTotalOffered() + dataToSave.getTotalDialed()));
		}

		if (StringUtils.hasText(agentCdr.getMemberUUID())) {

			// Only the first disposition row found for the member UUID is used.
			List<DynamicPopUpData> dispositionData = dynamicPopUpDataRepository.findByUuid(agentCdr.getMemberUUID());

			if (dispositionData != null && !dispositionData.isEmpty()) {
				DynamicPopUpData data = dispositionData.get(0);

				// A bridge UUID marks the call as picked. Without one it is marked not picked and
				// no ACW is recorded.
				if (StringUtils.hasText(agentCdr.getBridgeUUID())) {

					Long endTime = agentCdr.getEndTime();

					if (endTime != null) {
						LocalDateTime endStamp = LocalDateTime.ofInstant(Instant.ofEpochSecond(endTime),
								ZoneId.systemDefault());

						LocalDateTime dispositionTime = data.getRecordCreatedOn();

						if (dispositionTime != null && endStamp != null) {

							// After-call work spans from call end until the disposition was recorded
							UserStatusDetails toSaveUserStatus = new UserStatusDetails();
							toSaveUserStatus.setExtensionNumber(agentCdr.getAgentName());
							toSaveUserStatus.setUserName(agentCdr.getAgentName());
							toSaveUserStatus.setUserFullName(agentCdr.getFullName());
							toSaveUserStatus.setStatus("ACW");
							// The disposition time is read in the summary zone to get its epoch.
							// The ACW interval starts at the call's end epoch.
							toSaveUserStatus.setEndEpoch(dispositionTime.atZone(zoneId).toEpochSecond());
							toSaveUserStatus.setEndStamp(dispositionTime);
							toSaveUserStatus.setStartEpoch(endTime);
							toSaveUserStatus.setStartStamp(dateFormatUtility.toLocalDateTime(endTime));
							userStatusDetailsRepository.save(toSaveUserStatus);

							Integer duration = dateFormatUtility.getDurationInSeconds(endStamp, dispositionTime);
							dataToSave.setTotalAcwDuration(totalAcwDuration + duration);
						}
						data.setIsCallPicked(true);
					}
				} else {
					data.setIsCallPicked(false);
				}
				// The disposition row is saved whenever one exists, even when the picked flag was
				// not changed.
				dynamicPopUpDataRepository.save(data);

			}
		}
		updateAgentDataInRepository(dataToSave);

	}

	/**
	 * Zeroes every counter and clears the timestamps, so a new row can be added to without null
	 * unboxing. The lock is on this service instance.
	 */
	private synchronized void initializeAgentData(AgentPerformance dataToSave) {
		dataToSave.setTotalOffered(0);
		dataToSave.setTotalAnswered(0);
		dataToSave.setTotalNoAnswered(0);
		dataToSave.setTotalRingDuration(0L);
		dataToSave.setTotalTalkDuration(0L);
		dataToSave.setTotalOfferedTalkDuration(0L);
		dataToSave.setTotalDialedTalkDuration(0L);
		dataToSave.setSecond10(0);
		dataToSave.setSecond20(0);
		dataToSave.setSecond30(0);
		dataToSave.setSecond40(0);
		dataToSave.setSecond50(0);
		dataToSave.setSecond60(0);
		dataToSave.setTotalDialed(0);
		dataToSave.setTotalConnected(0);
		dataToSave.setTotalNotConnected(0);
		dataToSave.setTotalBreakDuration(0);
		dataToSave.setTotalLoginDuration(0);
		dataToSave.setTotalAcwDuration(0);
		dataToSave.setTotalIdleDuration(0);
		dataToSave.setIsLoggedIn(false);
		dataToSave.setIsBreak(false);
		dataToSave.setLoginTime(null);
		dataToSave.setLogoutTime(null);
		dataToSave.setIsLoggedOut(false);
		dataToSave.setTotalLogoutDuration(0);
		dataToSave.setBreakTime(null);
		dataToSave.setUnServicetDuration(0);
		dataToSave.setStartCallTime(null);
		dataToSave.setTotalDialedDuration(0L);
		dataToSave.setAverageAcwDuration(0);
		dataToSave.setAverageRingDuration(0L);
		dataToSave.setAverageTalkDuration(0L);
		dataToSave.setUnServiceLoginTime(null);
		dataToSave.setRealTotalDialedDuration(0L);
		dataToSave.setAverageOfferedTalkDuration(0L);
		dataToSave.setAverageDialedTalkDuration(0L);
	}
}
