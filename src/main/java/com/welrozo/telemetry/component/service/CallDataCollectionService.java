/*
 * Turns raw call detail records, channel rows and agent status events into reporting rows and
 * running totals. processCoralAppCdrData reads pending call records, normalises a detached copy of
 * each, and sorts it as a PA, member or agent leg. Builders then write per-call rows and update
 * the per-day queue, ACD, agent, campaign and lead totals, keyed by the midnight epoch of the
 * call's start, plus the last-N and last-abandoned tables. After the main loop, the unanswered
 * agent legs it collected become missed member rows. processUserStatusInteractions runs the
 * per-agent login, break and unserviced-time tracking and keeps the operator break rows that
 * updateQueuePerformanceData later copies into the ACD summary. channelDataCollection and
 * setDataFromChannelsInBillingCdr convert channel rows into voice logger and billing rows, and
 * every source row gets an outcome code written back to its sync flag.
 */
package com.welrozo.telemetry.component.service;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrozo.telemetry.db.billing.entity.Channel;
import com.welrozo.telemetry.db.billing.entity.ChannelForBillingCdr;
import com.welrozo.telemetry.db.billing.entity.UcNotification;
import com.welrozo.telemetry.db.billing.entity.UserStatus;
import com.welrozo.telemetry.db.billing.entity.VoiceLogger;
import com.welrozo.telemetry.db.billing.repository.ChannelForBillingCdrRepository;
import com.welrozo.telemetry.db.billing.repository.ChannelRepository;
import com.welrozo.telemetry.db.billing.repository.UcNotificationRepository;
import com.welrozo.telemetry.db.billing.repository.UserStatusRepository;
import com.welrozo.telemetry.db.billing.repository.VoiceLoggerRepository;
import com.welrozo.telemetry.db.coralapps.entity.Agent;
import com.welrozo.telemetry.db.coralapps.entity.AgentRealTime;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec1;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec2;
import com.welrozo.telemetry.db.coralapps.entity.DynamicPopUpData;
import com.welrozo.telemetry.db.coralapps.entity.OperatorMaster;
import com.welrozo.telemetry.db.coralapps.entity.Queue;
import com.welrozo.telemetry.db.coralapps.entity.Tiers;
import com.welrozo.telemetry.db.coralapps.entity.UploadLeadData;
import com.welrozo.telemetry.db.coralapps.repository.AgentRealTimeRepository;
import com.welrozo.telemetry.db.coralapps.repository.AgentRepository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRec1Repository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRec2Repository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.coralapps.repository.DynamicPopUpDataRepository;
import com.welrozo.telemetry.db.coralapps.repository.OperatorMasterRepository;
import com.welrozo.telemetry.db.coralapps.repository.QueueRepository;
import com.welrozo.telemetry.db.coralapps.repository.TiersRepository;
import com.welrozo.telemetry.db.coralapps.repository.UploadLeadDataRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.ACDSummary;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.telemetry.db.telemetry.main.entity.CampaignPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.LastAbandonedCdr;
import com.welrozo.telemetry.db.telemetry.main.entity.LastNAgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.LeadPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.telemetry.db.telemetry.main.entity.PACDR;
import com.welrozo.telemetry.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.UcUserDetails;
import com.welrozo.telemetry.db.telemetry.main.entity.UserStatusDetails;
import com.welrozo.telemetry.db.telemetry.main.entity.WssUsers;
import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.AgentPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.BillingCDRSummaryCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.CampaignPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.LastAbandonedCdrCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.LeadPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.QueuePerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.ACDSummaryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.BillingCDRSummaryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CampaignPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LastAbandonedCdrRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LastNAgentCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.LeadPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.OperatorDailyBreakTimeRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.PACDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UcUserDetailsRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserStatusDetailsRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.WssUserRepository;
import com.welrozo.telemetry.db.telephony.billing.entity.Department;
import com.welrozo.telemetry.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;
import com.welrozo.telemetry.db.telephony.pbx.entity.DialCodeList;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.entity.GatewayMaster;
import com.welrozo.telemetry.db.telephony.pbx.entity.InboundGateway;
import com.welrozo.telemetry.db.telephony.pbx.repository.DialCodeListRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.GatewayMasterRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.InboundGatewayRepository;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.telephony.repository.SipRegistrationRepository;
import com.welrozo.telemetry.db.users.main.entity.Role;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserRole;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.helper.ActiveMQProducer;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.GetAgentFullName;
import com.welrozo.telemetry.model.CDRSetAgentNameModel;
import com.welrozo.telemetry.model.UcUserDataModel;
import com.welrozo.telemetry.model.UserDetailsDataModel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Updates queue, agent summary and campaign performance figures from call
 * data records.
 *
 * Feeds agent status events and call records into daily agent totals, per-interval status rows and
 * voice logger entries.
 */
@Service
public class CallDataCollectionService {

    private static final Logger logger = LogManager.getLogger(CallDataCollectionService.class);
    private static final String MEMBER = "member";
    private static final String AGENT = "agent";
    /**
     * Compared, ignoring case, with the untouched source record's queue in updateVoiceLogger. A
     * dial-out leg therefore keeps its own destination instead of having the agent name put in its
     * place.
     */
    private static final String DIAL_OUT = "dial-out";
    private static final String ANNOUNCER = "announcer";
    /**
     * Only the value "O" changes behaviour. It picks which unsynced user-status query runs,
     * compared ignoring case, and it turns on after-call-work accounting for ACW events, where the
     * comparison is case-sensitive.
     */
    private static final String CALLCENTERVERSION = Constants.CALLCENTER_VERSION_CONTROL;
    /**
     * Used only to convert the disposition timestamp to an epoch for the ACW status row in
     * updateAgentPerformance. The other conversions in this class use the system default zone or
     * the date utility.
     */
    private static final ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);
    /**
     * A call whose caller or destination equals this number is treated as a conference leg and
     * gets no UC user rows.
     */
    private static final String CONFERENCE_NO = Constants.CONFERENCE_NUMBER;

    /**
     * Master switch for writing voice logger rows from call records. Channel rows reach the voice
     * logger through channelDataCollection whatever this flag says.
     */
    private static final Boolean sendCdrDataIntoVoiceLogger = Constants.SEND_CDR_DATA_IN_VOICE_LOGGER;

    @Autowired
    private CallDataRecordRepository cdrRepository;
    @Autowired
    private AgentCDRRepository agentCDRRepository;
    /**
     * Receives the CustomerCDR rows: record type 1 for member legs from the main pass, and 3 for
     * the missed rows built from unanswered agent legs.
     */
    @Autowired
    private CustomerCDRRepository memberCDRRepository;
    @Autowired
    private LastNAgentCDRRepository lastNAgentCDRRepository;
    @Autowired
    private AgentPerformanceRepository agentPerformanceRepository;
    @Autowired
    private QueuePerformanceRepository queuePerformanceRepository;
    @Autowired
    private CampaignPerformanceRepository campaignPerformanceRepository;
    @Autowired
    private LeadPerformanceRepository leadPerformanceRepository;
    @Autowired
    private UploadLeadDataRepository uploadLeadDataRepository;
    @Autowired
    private QueueRepository queueRepository;
    @Autowired
    private AgentRepository agentRepository;
    @Autowired
    private OperatorMasterRepository callCenterOperatorMasterRepository;
    @Autowired
    private ACDSummaryRepository acdSummaryRepository;
    @Autowired
    private AgentRealTimeRepository agentRealTimeRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private ExtensionRepository extensionsRepository;

    @Autowired
    private PACDRRepository pacdrRepository;
    @Autowired
    private VoiceLoggerRepository voiceLoggerRepository;
    @Autowired
    private ChannelRepository channelRepository;    
    @Autowired
    private UserStatusRepository userStatusRepository; 
    @Autowired
    private DateFormatUtility dateFormatUtility;

    @Autowired
    private WssUserRepository wssUsersRepository;
    @Autowired
    private SipRegistrationRepository sipRegistraionRepository;
    @Autowired
    private DynamicPopUpDataRepository dynamicPopUpDataRepository;
    @Autowired
    private BillingCDRRepository billingCDRRepository;
    @Autowired
    private BillingCDRSummaryRepository billingCDRSummaryRepository;
    @Autowired
    private GetAgentFullName getAgentFullName;
    @Autowired
    private UcUserDetailsRepository ucUserDetailsRepository;
    @Autowired
    private LastAbandonedCdrRepository lastAbandonedCdrRepository; 
    @Autowired
    private UcNotificationRepository ucNotificationRepository;
    @Autowired
    private TiersRepository tiersRepository;
    /**
     * Uses the ACDSummaryCompositeKey type as its id. A break row written by
     * computeOperatorBreakTime is therefore found by updateQueuePerformanceData when day, agent
     * and queue values match.
     */
    @Autowired
    private OperatorDailyBreakTimeRepository operatorDailyBreakTimeRepository;
    @Autowired
    private UserRoleRepository userRoleRepository;
    @Autowired
    private UserStatusDetailsRepository userStatusDetailsRepository;
    @Autowired
    private ChannelForBillingCdrRepository channelForBillingCdrRepository;
    @Autowired 
    private DialCodeListRepository dialCodeListRepository;
    @Autowired
    private DepartmentRepository departmentRepository;
    @Autowired
    private GatewayMasterRepository gatewayMasterRepository;
    @Autowired
    private InboundGatewayRepository inboundGatewayRepository;
    @Autowired
    private CallDataRecordRec1Repository callDataRecordRec1Repository;
    @Autowired
    private CallDataRecordRec2Repository callDataRecordRec2Repository;

      /**
       * Receives each billing CDR on the "billing-cdr" queue, but only while third-party billing
       * is switched on in Constants.
       */
      @Autowired
    private ActiveMQProducer activeMQProducer;
    



    /**
     * Number of rows kept per agent and per record group in the last-N table.
     * This is instance state on a Spring singleton, so every caller of this service shares the
     * same value.
     */
    private Integer lastNRecords = 10;

    /**
     * Keeps one WssUsers row per SIP contact user part. An existing row only has its timestamp
     * refreshed to the current epoch second; a new row also stores the registration's SIP user as
     * userId. processCoralAppCdrData later uses these rows to replace a destination that starts
     * with a letter by the mapped userId. Nothing here catches exceptions. A contact without
     * "sip:" makes the split index fail, and the remaining registrations in that call are not
     * processed.
     */
    public void processWssUsersMapping() {
    List<SipRegistrations> sipRegistrationsList = sipRegistraionRepository.findAll();
        
    if (!sipRegistrationsList.isEmpty()) {
        for (SipRegistrations sipRegistrations : sipRegistrationsList) {
            // Extract the user part from a contact such as "sip:user@host"
            String userValue = sipRegistrations.getContact().split("sip:")[1].split("@")[0].trim();
            Optional<WssUsers> wssUserData = wssUsersRepository.findByUserValue(userValue);

            if (wssUserData.isPresent()) {
                WssUsers existingWssUser = wssUserData.get();
                existingWssUser.setUserCreateTimeEpoch(Instant.now().getEpochSecond());
                wssUsersRepository.save(existingWssUser);
            } else {
                WssUsers newWssUser = new WssUsers();
                newWssUser.setUserValue(userValue);
                newWssUser.setUserId(sipRegistrations.getSipUser());
                newWssUser.setUserCreateTimeEpoch(Instant.now().getEpochSecond());
                wssUsersRepository.save(newWssUser);
            }
        }
    } else {
        logger.info("Wss user List is Empty");
    }
}

    /**
     * Returns the fetched source records, each carrying the sync code set below. The codes are: 1
     * stored as a PA, member or agent row; -1 no record type after classification (dialer totals
     * only); -2 operator case; -4 short unanswered agent leg; -5 no caller number, or a
     * resourcecall context under SIP trunk mode; -6 unanswered ring-all agent leg; -7 resource
     * link destination; -100 exception. A linked call whose recording is not found yet is left
     * unsaved, with its flag unchanged.
     */
    public List<CallDataRecord> processCoralAppCdrData() {
        // Passes the current epoch second minus 60 to the repository query. Which rows that
        // selects is decided by the query itself.
        List<CallDataRecord> cdrDataList = cdrRepository.getDataToSync(Instant.now().getEpochSecond() - 60L);

        // Collects normalised copies of unanswered, unbridged agent legs. After the main loop each
        // one becomes a missed member row, in addition to the agent row the same leg already
        // produced.
        List<CallDataRecord> agentAndBridgeUuidEmptyData = new ArrayList<>();

        if (!cdrDataList.isEmpty()) {
            for (CallDataRecord toProcess : cdrDataList) {
                try {
                    // The JSON round trip yields a separate CallDataRecord. Every normalisation
                    // below changes only cdrData, while toProcess, the object saved back, receives
                    // its sync code.
                    ObjectMapper objectMapper = new ObjectMapper();

                    String cdrCache = objectMapper.writeValueAsString(toProcess);
                    CallDataRecord cdrData = objectMapper.readValue(cdrCache, CallDataRecord.class);

                    String linkId = "";
                    // With the recording resource server flag on, a caller ID name beginning
                    // "resourcecall_" (any case) is kept as the link id and replaced by the caller
                    // number. A destination with that prefix marks a leg that is skipped with -7.
                    if (Boolean.TRUE.equals(Constants.NJ_SITE_RECORDING_RESOURCE_SERVER)) {
                        if (StringUtils.hasText(cdrData.getCallerIDName()) && cdrData.getCallerIDName().toLowerCase().startsWith("resourcecall_")) {
                            linkId = cdrData.getCallerIDName();
                            cdrData.setCallerIDName(cdrData.getCallerIDNumber());
                        }

                        if (StringUtils.hasText(cdrData.getDestinationNumber()) && cdrData.getDestinationNumber().toLowerCase().startsWith("resourcecall_")) {
                            toProcess.setIsDataSynced(-7); // resource link call skipping cdr data.
                            cdrRepository.save(toProcess);
                            logger.info("This is resource link call, Skipping cdr data.");
                            continue;
                        }

                        // A linked call takes its recording file from CallDataRecordRec1 or,
                        // failing that, CallDataRecordRec2, matching on a destination number equal
                        // to the link id. If neither has it, the record is skipped without saving,
                        // so its sync flag stays as it was.
                        if (StringUtils.hasText(linkId)) {
                            logger.info("This is resource link call, processing cdr data.");
                            Optional<CallDataRecordRec1> recordingOne = callDataRecordRec1Repository.findByDestinationNumber(linkId);
                            if (recordingOne.isPresent()) {
                                cdrData.setRecordingFile(recordingOne.get().getCcRecordFilename());
                                logger.info("Resource link call cdr present in CallDataRecordRec1.");
                            } else {
                                Optional<CallDataRecordRec2> recordingTwo = callDataRecordRec2Repository.findByDestinationNumber(linkId);
                                if (recordingTwo.isPresent()) {
                                    cdrData.setRecordingFile(recordingTwo.get().getCcRecordFilename());
                                    logger.info("Resource link call cdr present in CallDataRecordRec2.");
                                } else {
                                    logger.info("Resource link call cdr not present in CallDataRecordRec1 or CallDataRecordRec2 will process again.");
                                    continue;
                                }
                            }
                        }
                    }

                    long recordEpoch = cdrData.getStartTime();

                    boolean isAcd = false;

                    logger.info("Processing CDR Data for UUID: {} ", cdrData.getUuid());

                    boolean readData = false;
                    boolean operatorCaseCDRData = false;
                    boolean isAgent = false;
                    String paNumber = "";
                    String queue = "";
                    String queueName = "";

                    // All totals for this record are keyed by the value derived from its start
                    // time alone. One record therefore never splits its counts across two day
                    // keys, whatever its end time.
                    long midnightEpoch = dateFormatUtility.getMidnightEpochFromEpoch(recordEpoch);

                    logger.info("Cdr Data Process for {} {}",cdrData.getUuid().toString(), cdrData.getStartTime());

                    // A missing context becomes "default" on the copy only. The manual-agent check
                    // further down reads the context of the source record instead.
                    if (!StringUtils.hasText(cdrData.getContext())) {
                        cdrData.setContext("default");
                    }

                    // Billsec is unboxed in later comparisons (billing, UC rows, voice logger
                    // threshold), so a null becomes 0.
                    if(cdrData.getBillsec() == null) {
                        cdrData.setBillsec(0L);
                    }

                    // A bridge UUID equal to the record's own UUID is cleared. Otherwise the
                    // record would count as bridged to itself when the member and agent builders
                    // decide answered versus missed.
                    if (StringUtils.hasText(cdrData.getBridgeUUID()) && StringUtils.hasText(cdrData.getUuid().toString())
                            && cdrData.getBridgeUUID().equalsIgnoreCase(cdrData.getUuid().toString())) {
                        cdrData.setBridgeUUID("");
                    }

                    //Remove the '' value from destination if present.
                    String destinationValue = cdrData.getDestinationNumber();
                    // Cuts the destination at the first pair of single quotes, so "1001''abc"
                    // becomes "1001". destinationValue keeps the uncut text for the letter check
                    // below. A null destination throws here and the record ends up as -100.
                    int index = destinationValue.indexOf("''");
                    if (index != -1) {
                        cdrData.setDestinationNumber(destinationValue.substring(0, index)); // Remove the part starting from double single quotes
                    }

                    // A destination starting with a letter is looked up in the mapping that
                    // processWssUsersMapping maintains. When found, it is replaced by the mapped
                    // userId.
                    if (StringUtils.hasText(destinationValue) && destinationValue.matches("^[A-Za-z].*")) {
                        Optional<WssUsers> wssUserData = wssUsersRepository.findByUserValue(destinationValue);
                        if (wssUserData.isPresent()) {
                            cdrData.setDestinationNumber(wssUserData.get().getUserId());
                        }
                    }

                    if (StringUtils.hasText(cdrData.getDestinationNumber())) {
                        cdrData.setDestinationNumber(cdrData.getDestinationNumber().split("@", 2)[0].trim());
                    }

                    // A missing caller number is borrowed from the first leg, in repository order,
                    // that bridges to this record and has one. Outside the public context this
                    // happens only when the destination is not a UC user.
                    if (!StringUtils.hasText(cdrData.getCallerIDNumber())) {
                        if (StringUtils.hasText(cdrData.getContext()) && cdrData.getContext().equalsIgnoreCase("public")) {
                            List<CallDataRecord> cdrListValueForBridgeUuid = cdrRepository.findByBridgeUUID(cdrData.getUuid().toString());
                            if(!cdrListValueForBridgeUuid.isEmpty()) {
                                for(CallDataRecord cdrDataWithCaller: cdrListValueForBridgeUuid) {
                                    if(StringUtils.hasText(cdrDataWithCaller.getCallerIDNumber())) {
                                        cdrData.setCallerIDNumber(cdrDataWithCaller.getCallerIDNumber());
                                        break;
                                    }
                                }
                            }
                        } else {
                            UcUserDataModel destIsUcData = checkUcUser(cdrData.getDestinationNumber());
                            if (Boolean.FALSE.equals(destIsUcData.getIsUcUser())) {
                                List<CallDataRecord> cdrListValueForBridgeUuid = cdrRepository.findByBridgeUUID(cdrData.getUuid().toString());
                                if(!cdrListValueForBridgeUuid.isEmpty()) {
                                    for(CallDataRecord cdrDataWithCaller: cdrListValueForBridgeUuid) {
                                        if(StringUtils.hasText(cdrDataWithCaller.getCallerIDNumber())) {
                                            cdrData.setCallerIDNumber(cdrDataWithCaller.getCallerIDNumber());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Unanswered agent legs that have a hangup cause and lasted less than the
                    // configured threshold are saved at once with -4. They produce no rows and no
                    // totals.
                    if(StringUtils.hasText(cdrData.getRecordType()) && cdrData.getRecordType().equalsIgnoreCase("agent")
                            && StringUtils.hasText(cdrData.getHangupCause()) &&
                            (cdrData.getAnswerTime() == null || cdrData.getAnswerTime() == 0L)
                            && (cdrData.getEndTime() - cdrData.getStartTime()) < Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR) {
                        toProcess.setIsDataSynced(-4); // short unanswered agent leg.
                        cdrRepository.save(toProcess);
                        continue;
                    }

                    // Operator case: the agent name is literally "agent", the direction is
                    // outbound, there is no bridge and billsec is zero. The flag blocks every
                    // record-type branch below, but the billing and UC block further down does not
                    // check it.
                    if (StringUtils.hasText(cdrData.getAgentName()) && cdrData.getAgentName().equalsIgnoreCase("agent") &&
                            cdrData.getDirection().equalsIgnoreCase("outbound") && !StringUtils.hasText(cdrData.getBridgeUUID())
                            && cdrData.getBillsec() != null && cdrData.getBillsec() == 0) {
                        operatorCaseCDRData = true;
                        toProcess.setIsDataSynced(-2); // operator case
                    }


                    // Any app value starting with "ec" collapses to "ec", and any starting with
                    // "pa" collapses to "pa". Other values stay as they are, and a missing value
                    // becomes "" so later comparisons need no null test.
                    if(StringUtils.hasText(cdrData.getCoralApp())) {
                        if(cdrData.getCoralApp().startsWith("ec")) {
                            cdrData.setCoralApp("ec");
                        } else if(cdrData.getCoralApp().startsWith("pa")) {
                            cdrData.setCoralApp("pa");
                        } else {
                            cdrData.setCoralApp(cdrData.getCoralApp());
                        }
                    } else {
                        cdrData.setCoralApp("");
                    }

                    // A record with no type whose last app is a conference on "<number>@..."
                    // becomes a PA leg when that number is a PA extension. paNumber keeps the
                    // number either way.
                    if (!StringUtils.hasText(cdrData.getRecordType()) && StringUtils.hasText(cdrData.getLastArg())
                            && cdrData.getLastApp().equalsIgnoreCase("conference")) {
                        String[] cdrLastArgDataSplitList = cdrData.getLastArg().split("@");
                        if (cdrLastArgDataSplitList.length > 1) {
                            paNumber = cdrLastArgDataSplitList[0];
                            Optional<Extension> extensionsDetails = extensionsRepository.findByExtension(paNumber);
                            if (extensionsDetails.isPresent() && extensionsDetails.get().getExtensionType().equalsIgnoreCase("pa")) {
                                cdrData.setRecordType("pa");
                            }
                        }
                    }

                    if (!StringUtils.hasText(cdrData.getRecordType()) && StringUtils.hasText(cdrData.getCoralApp())) {
                        String[] cdrCoralAppDataSplitList = cdrData.getCoralApp().split("@");
                        if (cdrCoralAppDataSplitList.length > 1 && cdrCoralAppDataSplitList[0].equalsIgnoreCase("pa")) {
                            paNumber = cdrCoralAppDataSplitList[1];
                            cdrData.setRecordType("pa");
                        }
                    }

                    if (!StringUtils.hasText(cdrData.getRecordingFile())) {
                        cdrData.setRecordingFile("");
                    }

                    // An agent leg without a recording takes the file of the first member leg
                    // bridged to it that has one.
                    if (StringUtils.hasText(cdrData.getRecordType()) && cdrData.getRecordType().equalsIgnoreCase("agent") && !StringUtils.hasText(cdrData.getRecordingFile())) {
                        List<CallDataRecord> callDataRecords = cdrRepository.findByBridgeUUID(cdrData.getUuid().toString());
                        if(!callDataRecords.isEmpty()){
                            for(CallDataRecord callDataRecord: callDataRecords){
                                if(StringUtils.hasText(callDataRecord.getRecordType()) &&
                                        callDataRecord.getRecordType().equals("member")){
                                    if(StringUtils.hasText(callDataRecord.getRecordingFile())) {
                                        cdrData.setRecordingFile(callDataRecord.getRecordingFile());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (!StringUtils.hasText(cdrData.getAgentType())) {
                        cdrData.setAgentType("");
                    }

                    // Unanswered records lose their bridge UUID, so every later bridged test
                    // treats them as not connected. Member rows then become abandoned or not
                    // contacted, and agent rows become missed.
                    if(cdrData.getAnswerTime() == 0L) {
                        cdrData.setBridgeUUID(null);
                    }

                    if(!StringUtils.hasText(cdrData.getCallerIDName())) {
                        cdrData.setCallerIDName(cdrData.getCallerIDNumber());
                    }

                    // An unclassified record whose caller number matches an agent contact number
                    // in the realtime table is a manual agent call, and the first match supplies
                    // the agent and default queue. Inbound calls from the default context, read on
                    // the source record, become agent legs; outbound calls become member legs.
                    // readData keeps these records out of the missed-leg list below.
                    if (!operatorCaseCDRData && !StringUtils.hasText(cdrData.getRecordType()) && !StringUtils.hasText(cdrData.getQueue())
                            && !StringUtils.hasText(cdrData.getAgentName()) && StringUtils.hasText(cdrData.getCallerIDNumber())) {
                        List<AgentRealTime> agentRealTimeData = agentRealTimeRepository.findByContactNumber(cdrData.getCallerIDNumber());
                        if (!agentRealTimeData.isEmpty()) {
                            isAgent = true;
                            cdrData.setAgentName(agentRealTimeData.get(0).getAgentRealTimeKey().getAgent());
                            cdrData.setQueue(agentRealTimeData.get(0).getDefaultQueue());
                            if (cdrData.getDirection().equalsIgnoreCase("inbound") && StringUtils.hasText(toProcess.getContext()) && toProcess.getContext().equalsIgnoreCase("default")) {
                                cdrData.setRecordType("agent");
                                readData = true;
                            }
                            if (cdrData.getDirection().equalsIgnoreCase("outbound")) {
                                cdrData.setRecordType("member");
                                readData = true;
                            }
                            cdrData.setAgentType("manual");
                        }
                    }

                    // Queue fallback, applied when no record type is set (outside the operator
                    // case), when an agent has no queue, or when the queue is "dial-out". The
                    // operator is looked up by agent name, else by initial caller ID, else by
                    // caller ID, and only the first available key is tried. For example, landing
                    // extension 200 yields "ACD_200_OUT", which the builders split into queue
                    // "200" and type "OUT".
                    if ((!operatorCaseCDRData && !StringUtils.hasText(cdrData.getRecordType()))
                            || (StringUtils.hasText(cdrData.getAgentName()) && !StringUtils.hasText(cdrData.getQueue()))
                            || (StringUtils.hasText(cdrData.getQueue()) && cdrData.getQueue().equals("dial-out"))) {
                        // update queue
                        if (StringUtils.hasText(cdrData.getAgentName())) {
                            Optional<OperatorMaster> operatorMasterData =
                                    callCenterOperatorMasterRepository.findByExtension(cdrData.getAgentName());
                            if (operatorMasterData.isPresent()) {
                                cdrData.setQueue("ACD_" + operatorMasterData.get().getLandingExtension() + "_OUT");
                            }
                        } else if (StringUtils.hasText(cdrData.getInitialCallerIdNumber())) {
                            Optional<OperatorMaster> operatorMasterData =
                                    callCenterOperatorMasterRepository.findByExtension(cdrData.getInitialCallerIdNumber());
                            if (operatorMasterData.isPresent()) {
                                cdrData.setQueue("ACD_" + operatorMasterData.get().getLandingExtension() + "_OUT");
                            }
                        } else {
                            Optional<OperatorMaster> operatorMasterData =
                                    callCenterOperatorMasterRepository.findByExtension(cdrData.getCallerIDNumber());
                            if (operatorMasterData.isPresent()) {
                                cdrData.setQueue("ACD_" + operatorMasterData.get().getLandingExtension() + "_OUT");
                            }
                        }
                    }

                    // if agent is not attend the call and it not present in real time table
                    //also agent is not received it and it is not bridged call
                    if (!operatorCaseCDRData && StringUtils.hasText(cdrData.getRecordType())
                            && cdrData.getRecordType().equalsIgnoreCase("agent")
                            && !StringUtils.hasText(cdrData.getBridgeUUID())
                            && cdrData.getMemberSessionUUID() == null && !readData
                            && StringUtils.hasText(toProcess.getQueue()) && !toProcess.getQueue().equalsIgnoreCase("dial-out") && StringUtils.hasText(cdrData.getCoralGateway())) {
                        // The copy is stored, not the source entity. The record also continues
                        // through the agent branch below, so it yields both an agent row and,
                        // later, a missed member row.
                        agentAndBridgeUuidEmptyData.add(cdrData);
                    }

                    // For a manual agent call still without a type, each member leg bridged to it
                    // that has a queue overwrites the queue, type, agent and recording. The last
                    // matching leg in repository order therefore wins.
                    if(!operatorCaseCDRData && (isAgent && !StringUtils.hasText(cdrData.getRecordType()))) {
                        // agent is available in agent_realtime and recordType is missing
                        // check below code only when recordType is missing
                        List<CallDataRecord> callDataRecords = cdrRepository.findByBridgeUUID(cdrData.getUuid().toString());
                        if(!callDataRecords.isEmpty()){
                            for(CallDataRecord callDataRecord: callDataRecords){
                                if(StringUtils.hasText(callDataRecord.getRecordType()) &&
                                        callDataRecord.getRecordType().equals("member") && StringUtils.hasText(callDataRecord.getQueue())) {
                                    cdrData.setQueue(callDataRecord.getQueue());
                                    cdrData.setRecordType("agent");
                                    cdrData.setAgentName(callDataRecord.getAgentName());
                                    cdrData.setRecordingFile(callDataRecord.getRecordingFile());
                                }
                            }
                        }
                    }

                    String recordingTypeValue = typeOfRecording(cdrData.getRecordingFile());

                    // Records still without a type only feed lead and campaign totals through
                    // updateDialer and are marked -1.
                    if((!operatorCaseCDRData && cdrData.getRecordType() == null)) {
                        updateDialer(midnightEpoch, cdrData);
                        toProcess.setIsDataSynced(-1);
                    } else if((StringUtils.hasText(cdrData.getCallerIDNumber()) && (!(Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && StringUtils.hasText(cdrData.getContext()) && cdrData.getContext().equalsIgnoreCase("resourcecall"))))) {
                        if (!operatorCaseCDRData && cdrData.getRecordType().equalsIgnoreCase("pa")) {
                            logger.info("Updating information for PACDR {} {}", cdrData.getUuid().toString(), midnightEpoch);

                            // A leg whose destination equals the PA number is stored as announcer,
                            // with the caller number as participant. Any other leg is stored as
                            // member, identified by its destination. callStatus is true once
                            // billsec is positive.
                            PACDR pacdr = new PACDR();
                            pacdr.setUuid(cdrData.getUuid().toString());
                            pacdr.setStartTime(cdrData.getStartTime());
                            pacdr.setAnswerTime(cdrData.getAnswerTime());
                            pacdr.setEndTime(cdrData.getEndTime());
                            pacdr.setTalkTime(cdrData.getBillsec());
                            pacdr.setCallStatus(cdrData.getBillsec() > 0);
                            if (cdrData.getDestinationNumber().equalsIgnoreCase(paNumber)) {
                                pacdr.setParticipantType("announcer");
                                pacdr.setParticipantNumber(cdrData.getCallerIDNumber());
                            } else {
                                pacdr.setParticipantType("member");
                                pacdr.setParticipantNumber(cdrData.getDestinationNumber());
                            }
                            pacdr.setPaNumber(paNumber);
                            pacdr.setRecordingFile(cdrData.getRecordingFile());
                            pacdr.setRecordingFileType(recordingTypeValue);
                            pacdrRepository.save(pacdr);
                            toProcess.setIsDataSynced(1);
                        } else if (!operatorCaseCDRData && cdrData.getRecordType().equals("member")) {
                            logger.info("Updating information for Member.");

                            String agentId = "";
                            String agentName = "";
                            String agentFullName = "";

                            CustomerCDR memberCdr = new CustomerCDR();
                            memberCdr.setResourceLinkId(linkId);

                            // A bridged member leg without an agent takes the agent from the first
                            // agent leg returned by the query that orders legs bridged to it by
                            // start time, newest first.
                            if(StringUtils.hasText(cdrData.getBridgeUUID()) &&
                                    !StringUtils.hasText(cdrData.getAgentName())){
                                List<CallDataRecord> callDataList = cdrRepository.findByBridgeUUIDOrderByStartTimeDesc(cdrData.getUuid().toString());
                                for(CallDataRecord callData: callDataList) {
                                    if (StringUtils.hasText(callData.getAgentName()) &&
                                            "agent".equalsIgnoreCase(callData.getRecordType())) {
                                        cdrData.setAgentName(callData.getAgentName());
                                        break;
                                    }
                                }
                            }

                            memberCdr.setUuid(cdrData.getUuid().toString());
                            memberCdr.setBridgeUUID(cdrData.getBridgeUUID());
                            memberCdr.setStartTime(cdrData.getStartTime());
                            memberCdr.setAnswerTime(cdrData.getAnswerTime());
                            memberCdr.setEndTime(cdrData.getEndTime());
                            memberCdr.setDuration(cdrData.getDuration());
                            memberCdr.setCampaign(cdrData.getCampaign());

                            memberCdr.setMos(cdrData.getRtpAudioInMos());
                            memberCdr.setPulse(cdrData.getPulse() != null && cdrData.getPulse() > 0 ? cdrData.getPulse() : 0);
                            memberCdr.setPulseRate(cdrData.getPulseRate() != null && cdrData.getPulseRate() > 0 ? cdrData.getPulseRate() : 0);

                            boolean isStrategyIsRingAll = false;

                            // A known queue supplies system name, description and strategy. A
                            // system name of the form "ACD_<queue>_<type>" (at least three parts,
                            // first part in any case) is rewritten to the middle part, with the
                            // name "operator <queue>" and the third part as queue type.
                            Optional<Queue> queueData = queueRepository.findBySystemName(cdrData.getQueue());
                            if (queueData.isPresent()) {
                                String[] queueDataSplitList = queueData.get().getSystemName().split("_");

                                if (StringUtils.hasText(queueData.get().getSystemName())) {
                                    memberCdr.setQueue(queueData.get().getSystemName());
                                    memberCdr.setQueueName(queueData.get().getDescription());
                                } else {
                                    memberCdr.setQueue(cdrData.getQueue());
                                    if (StringUtils.hasText(queueData.get().getDescription())) {
                                        memberCdr.setQueueName(queueData.get().getDescription());
                                    } else {
                                        memberCdr.setQueueName(cdrData.getQueue());
                                    }
                                }

                                if (queueDataSplitList[0].equalsIgnoreCase("acd") && queueDataSplitList.length >= 3) {
                                    memberCdr.setQueue(queueDataSplitList[1]);
                                    memberCdr.setQueueName("operator " + queueDataSplitList[1]);
                                    memberCdr.setQueueType(queueDataSplitList[2]);
                                    isAcd = true;
                                }

                                if (StringUtils.hasText(queueData.get().getStrategy())) {
                                    memberCdr.setQueueStrategy(queueData.get().getStrategy());
                                    // An answered but unbridged call on a ring-all queue counts as
                                    // abandoned at queue below, even when agent legs carry it as
                                    // their member session.
                                    isStrategyIsRingAll = "ring-all".equalsIgnoreCase(memberCdr.getQueueStrategy());
                                }
                            } else {
                                // Unknown queue: a blank queue, or a coral call direction of
                                // "dialout", becomes "dial-out". For an ACD-style name, type "OUT"
                                // gives strategy "Dial" and direction OUT, while any other type
                                // gives "Pickup". For example, "ACD_200_OUT" gives queue "200",
                                // name "operator 200" and type "OUT".
                                if (!StringUtils.hasText(cdrData.getQueue())
                                        || (StringUtils.hasText(cdrData.getCoralCallDirection()) && cdrData.getCoralCallDirection().equalsIgnoreCase("dialout"))) {
                                    cdrData.setQueue("dial-out");
                                }
                                String[] cdrQueueDataSplitList = cdrData.getQueue().split("_");
                                if (cdrQueueDataSplitList[0].equalsIgnoreCase("acd") && cdrQueueDataSplitList.length >= 3) {
                                    memberCdr.setQueue(cdrQueueDataSplitList[1]);
                                    memberCdr.setQueueName("operator " + cdrQueueDataSplitList[1]);
                                    memberCdr.setQueueType(cdrQueueDataSplitList[2]);

                                    if (cdrQueueDataSplitList[2].equals("OUT")) {
                                        memberCdr.setQueueStrategy("Dial");
                                        memberCdr.setCallDirection("OUT");
                                    } else {
                                        memberCdr.setQueueStrategy("Pickup");
                                    }
                                    isAcd = true;
                                } else {
                                    memberCdr.setQueue(cdrData.getQueue());
                                    memberCdr.setQueueName(cdrData.getQueue());
                                    memberCdr.setQueueStrategy("");
                                }
                            }
                            // Kept for updateVoiceLogger at the end of the loop body; both stay ""
                            // when no builder sets them.
                            queue = memberCdr.getQueue();
                            queueName = memberCdr.getQueueName();

                            // agentId keeps the raw agent name. agentName prefers the helper's
                            // display value, and agentFullName holds its full name. An absent
                            // agent gives empty strings throughout.
                            CDRSetAgentNameModel getAgentDetails;
                            if (StringUtils.hasText(cdrData.getAgentName())) {
                                getAgentDetails = getAgentFullName.getAgentName(cdrData.getAgentName());
                            } else {
                                cdrData.setAgentName("");
                                getAgentDetails = new CDRSetAgentNameModel("", "");
                            }

                            if (StringUtils.hasText(getAgentDetails.getAgent())) {
                                agentName = getAgentDetails.getAgent();
                            } else {
                                agentName = cdrData.getAgentName();
                            }

                            agentFullName = getAgentDetails.getAgentName();
                            agentId = cdrData.getAgentName();

                            // Disposition-related fields start empty, and ring duration and wait
                            // time start at zero. updateQueuePerformanceData fills wait time,
                            // agent talk time and cost before the row is saved.
                            memberCdr.setHangupCause(cdrData.getHangupCause());
                            memberCdr.setCoralApp(cdrData.getCoralApp());
                            memberCdr.setCallType(null);
                            memberCdr.setCallback(null);
                            memberCdr.setCustomerFeedback(null);
                            memberCdr.setDtmf(null);
                            memberCdr.setLead(null);
                            memberCdr.setRetry(null);
                            memberCdr.setAgentRemark(null);
                            memberCdr.setRingDuration(0);
                            memberCdr.setWaitTime(0L);

                            // The joined epoch arrives as text. A non-numeric value throws, and
                            // the whole record is marked -100.
                            if (StringUtils.hasText(cdrData.getQueueJoinedEpoch())) {
                                memberCdr.setQueueJoinedEpoch(Long.parseLong(cdrData.getQueueJoinedEpoch()));
                            } else {
                                memberCdr.setQueueJoinedEpoch(0L);
                            }
                            memberCdr.setTransferTo(cdrData.getTransferTo());
                            memberCdr.setTransferBy(cdrData.getTransferBy());
                            // Any transfer type is recorded with transfer status "success".
                            memberCdr.setTransferStatus(StringUtils.hasText(cdrData.getTransferType()) ? "success" : "");

                            memberCdr.setTransferType(cdrData.getTransferType());
                            // An ACD "OUT" name on an unknown queue has already fixed the
                            // direction. Otherwise getDirection derives it from lead caller names,
                            // dial-out queues and manual agents.
                            if(!StringUtils.hasText(memberCdr.getCallDirection())) {
                                memberCdr.setCallDirection(getDirection(cdrData));
                            }

                            // Bridged gives 1, Contacted. Answered but unbridged gives -1, ABD at
                            // Agent, when a leg carries this UUID as its member session and the
                            // queue is not ring-all; the agent comes from the first such leg
                            // returned. Otherwise it gives -2, ABD at Queue, with the agent fields
                            // cleared. Never answered gives -3, Not Contacted, and keeps the
                            // agent. These codes choose the counters in
                            // updateQueuePerformanceData.
                            if (StringUtils.hasText(memberCdr.getBridgeUUID())) {
                                memberCdr.setFinalStatus(1);
                                memberCdr.setFinalStatusName("Contacted");
                                memberCdr.setStatus("answered");
                                memberCdr.setCcAgent(agentId);
                                memberCdr.setAnsweredBy(agentId);
                                memberCdr.setAnsweredByName(agentName);
                                memberCdr.setAgentFullName(agentFullName);
                            } else {
                                if (memberCdr.getAnswerTime() > 0) {
                                    List<CallDataRecord> cdrDataForAbandonedList =
                                            cdrRepository.findByMemberSessionUUIDOrderById(UUID.fromString(memberCdr.getUuid()));
                                    if (!cdrDataForAbandonedList.isEmpty() && Boolean.FALSE.equals(isStrategyIsRingAll)) {
                                        memberCdr.setFinalStatus(-1);
                                        memberCdr.setFinalStatusName("ABD at Agent");
                                        memberCdr.setStatus("ABD at Agent");
                                        agentId = cdrDataForAbandonedList.get(0).getAgentName();
                                        CDRSetAgentNameModel agentDetails = getAgentFullName.getAgentName(agentId);
                                        memberCdr.setCcAgent(agentId);
                                        memberCdr.setAnsweredBy(agentId);
                                        memberCdr.setAnsweredByName(agentDetails.getAgent());
                                        memberCdr.setAgentFullName(agentDetails.getAgentName());
                                    } else {
                                        memberCdr.setFinalStatus(-2);
                                        memberCdr.setFinalStatusName("ABD at Queue");
                                        memberCdr.setStatus("ABD at Queue");
                                        memberCdr.setCcAgent("");
                                        memberCdr.setAnsweredBy("");
                                        memberCdr.setAnsweredByName("");
                                        memberCdr.setAgentFullName("");
                                    }
                                } else {
                                    memberCdr.setFinalStatus(-3);
                                    memberCdr.setFinalStatusName("Not Contacted");
                                    memberCdr.setStatus("Not Contacted");
                                    memberCdr.setCcAgent(agentId);
                                    memberCdr.setAnsweredBy(agentId);
                                    memberCdr.setAnsweredByName(agentName);
                                    memberCdr.setAgentFullName(agentFullName);
                                }
                            }

                            memberCdr.setRecordingFile(cdrData.getRecordingFile());
                            memberCdr.setRecordingFileType(recordingTypeValue);

                            // A member row still without a recording takes the first file found on
                            // legs bridged to it.
                            if(!StringUtils.hasText(memberCdr.getRecordingFile())) {
                                List<CallDataRecord> listCdr = cdrRepository.findByBridgeUUID(cdrData.getUuid().toString());
                                if(!listCdr.isEmpty()) {
                                    for(CallDataRecord dataToSetFile: listCdr) {
                                        if(StringUtils.hasText(dataToSetFile.getRecordingFile())) {
                                            memberCdr.setRecordingFile(dataToSetFile.getRecordingFile());
                                            break;
                                        }
                                    }
                                }
                            }

                            // The customer is the dialled side and callId is the calling side. The
                            // blind-transfer case below switches the customer to the caller.
                            memberCdr.setCustomerNumber(cdrData.getDestinationNumber());
                            memberCdr.setCallId(cdrData.getCallerIDNumber());

                            // An abandon at agent with no known agent falls back to the local
                            // party: the caller on OUT calls, the destination otherwise.
                            if(memberCdr.getStatus().equalsIgnoreCase("ABD at Agent") && !StringUtils.hasText(memberCdr.getCcAgent())) {
                                if(memberCdr.getCallDirection().equals("OUT")) {
                                    memberCdr.setCcAgent(cdrData.getCallerIDNumber());
                                } else {
                                    memberCdr.setCcAgent(cdrData.getDestinationNumber());
                                }
                            }

                            if(StringUtils.hasText(cdrData.getAgentName()) && StringUtils.hasText(cdrData.getTransferType()) &&
                                    cdrData.getTransferType().equals("BLIND_TRANSFER")) {
                                memberCdr.setCustomerName(cdrData.getCallerIDName());
                                memberCdr.setCustomerNumber(cdrData.getCallerIDNumber());
                            }

                            // agentTalkedTo is the party opposite the agent: the caller on IN
                            // calls, the customer number otherwise.
                            if (StringUtils.hasText(memberCdr.getCustomerNumber()) &&
                                    StringUtils.hasText(memberCdr.getCallDirection()) &&
                                    memberCdr.getCallDirection().equalsIgnoreCase("IN")) {
                                memberCdr.setAgentTalkedTo(memberCdr.getCallId());
                            } else {
                                memberCdr.setAgentTalkedTo(memberCdr.getCustomerNumber());
                            }

                            // update queue performance data
                            updateQueuePerformanceData(midnightEpoch, memberCdr);


                            // Record type 1 marks a member row from the main pass. Saving only
                            // after updateQueuePerformanceData keeps the agent talk time, wait
                            // time and cost that it writes onto memberCdr.
                            memberCdr.setRecordType(1);
                            memberCDRRepository.save(memberCdr);

                            // update dialer data
                            updateDialer(midnightEpoch, cdrData);
                            // updateDialer throws for a "lead" caller name without a parsable id.
                            // The record then lands in the catch with -100, although its member
                            // row is already saved.
                            toProcess.setIsDataSynced(1);
                        } else if (!operatorCaseCDRData && cdrData.getRecordType().equals("agent")) {
                            logger.info("Updating information for Agent.");

                            // If agent name is not there, set agent's name with The Destination Number and direction is inbound
                            if (!StringUtils.hasText(cdrData.getAgentName()) && StringUtils.hasText(cdrData.getDirection())) {
                                if (cdrData.getDirection().equalsIgnoreCase("inbound")) {
                                    cdrData.setAgentName(cdrData.getDestinationNumber());
                                } else {
                                    cdrData.setAgentName(cdrData.getCallerIDNumber());
                                }
                            }

                            AgentCDR agentCdr = new AgentCDR();

                            agentCdr.setResourceLinkId(linkId);
                            if (cdrData.getUuid() != null) {
                                agentCdr.setUuid(cdrData.getUuid().toString());
                            }

                            if (cdrData.getMemberUUID() != null) {
                                agentCdr.setMemberUUID(cdrData.getMemberUUID().toString());
                            }

                            //if agent_realtime(Direction is in-bound and caller number is the telephone number then update agent name from reaLtime.)
                            if (!StringUtils.hasText(cdrData.getAgentName()) && cdrData.getDirection().equalsIgnoreCase("inbound")) {
                                // Only reached when the name is still blank after the fallback
                                // above, for example an inbound leg with an empty destination. A
                                // realtime contact match wins; otherwise the caller number is
                                // used.
                                List<AgentRealTime> agentRealTimeData = agentRealTimeRepository
                                        .findByContactNumber(cdrData.getCallerIDNumber());
                                if (!agentRealTimeData.isEmpty()) {
                                    cdrData.setAgentName(agentRealTimeData.get(0).getAgentRealTimeKey().getAgent());
                                } else {
                                    cdrData.setAgentName(cdrData.getCallerIDNumber());
                                }
                            }

                            // An agent with no queue on the record gets the default queue from the
                            // agent table. An inbound leg still without one is filed under
                            // "dial-out".
                            Optional<Agent> agentData = agentRepository.findByName(cdrData.getAgentName());
                            if (agentData.isPresent() && !StringUtils.hasText(cdrData.getQueue())
                                    && StringUtils.hasText(agentData.get().getDefaultQueue())) {
                                cdrData.setQueue(agentData.get().getDefaultQueue());
                            }

                            if (!StringUtils.hasText(cdrData.getQueue()) && cdrData.getDirection().equalsIgnoreCase("inbound")) {
                                cdrData.setQueue("dial-out");
                            }

                            Optional<Queue> queueData = queueRepository.findBySystemName(cdrData.getQueue());

                            if (queueData.isPresent()) {

                                // Unanswered legs on a ring-all queue, judged on the source
                                // record's answer time, are saved with -6. They produce no agent
                                // row, last-N entry or performance totals.
                                if(StringUtils.hasText(queueData.get().getStrategy())
                                        && "ring-all".equalsIgnoreCase(queueData.get().getStrategy())
                                        && (toProcess.getAnswerTime() == null || toProcess.getAnswerTime() == 0L)) {
                                    logger.info("ring all strategy ignored unanswered agent leg.");
                                    toProcess.setIsDataSynced(-6); // leg ignored because of ring all strategy without answer.
                                    cdrRepository.save(toProcess);
                                    continue;
                                }

                                // Same ACD naming rule as for member rows. A known non-ACD queue
                                // keeps the record's queue, with the description as its name when
                                // there is one.
                                String[] queueDataSplitList = queueData.get().getSystemName().split("_");
                                if (queueDataSplitList[0].equalsIgnoreCase("acd") && queueDataSplitList.length >= 3) {
                                    isAcd = true;
                                    agentCdr.setQueue(queueDataSplitList[1]);
                                    agentCdr.setQueueName("operator " + queueDataSplitList[1]);
                                    agentCdr.setQueueType(queueDataSplitList[2]);
                                } else {
                                    agentCdr.setQueue(cdrData.getQueue());
                                    if (StringUtils.hasText(queueData.get().getDescription())) {
                                        agentCdr.setQueueName(queueData.get().getDescription());
                                    } else {
                                        agentCdr.setQueueName(cdrData.getQueue());
                                    }
                                }
                            } else {
                                // Unknown queue: ACD-style names are split as above, dialout calls
                                // are filed under "dial-out", and anything else keeps its queue
                                // text as both queue and name.
                                if (!StringUtils.hasText(cdrData.getQueue())
                                        || (StringUtils.hasText(cdrData.getCoralCallDirection()) && cdrData.getCoralCallDirection().equalsIgnoreCase("dialout"))) {
                                    cdrData.setQueue("dial-out");
                                }

                                String[] cdrQueueDataSplitList = cdrData.getQueue().split("_");
                                if (cdrQueueDataSplitList[0].equalsIgnoreCase("acd") && cdrQueueDataSplitList.length >= 3) {
                                    isAcd = true;
                                    agentCdr.setQueue(cdrQueueDataSplitList[1]);
                                    agentCdr.setQueueName("operator " + cdrQueueDataSplitList[1]);
                                    agentCdr.setQueueType(cdrQueueDataSplitList[2]);
                                } else if (StringUtils.hasText(cdrData.getCoralCallDirection()) && cdrData.getCoralCallDirection().equalsIgnoreCase("dialout")) {
                                    cdrData.setQueue("dial-out");
                                    agentCdr.setQueue("dial-out");
                                    agentCdr.setQueueName(cdrData.getQueue());
                                } else {
                                    agentCdr.setQueue(cdrData.getQueue());
                                    agentCdr.setQueueName(cdrData.getQueue());
                                }
                            }

                            queue = agentCdr.getQueue();
                            queueName = agentCdr.getQueueName();

                            CDRSetAgentNameModel getAgentDetails = getAgentFullName.getAgentName(cdrData.getAgentName());
                            // The display value, when the helper returns one, becomes agentCdr's
                            // agent name. That name, not the raw one, keys the overlap lookup, the
                            // daily agent performance row and the last-N group.
                            if (StringUtils.hasText(getAgentDetails.getAgent())) {
                                agentCdr.setAgentName(getAgentDetails.getAgent());
                            } else {
                                agentCdr.setAgentName(cdrData.getAgentName());
                            }

                            agentCdr.setFullName(getAgentDetails.getAgentName());
                            agentCdr.setCallDirection(getDirection(cdrData));
                            agentCdr.setCallId(cdrData.getCallerIDNumber());
                            agentCdr.setCustomerNumber(cdrData.getDestinationNumber());

                            agentCdr.setCoralApp(cdrData.getCoralApp());

                            agentCdr.setAnswerTime(cdrData.getAnswerTime());
                            agentCdr.setBridgeUUID(cdrData.getBridgeUUID());
                            agentCdr.setCampaignName(cdrData.getCampaign());

                            agentCdr.setEndTime(cdrData.getEndTime());
                            agentCdr.setStartTime(cdrData.getStartTime());
                            agentCdr.setHangupCause(cdrData.getHangupCause());
                            agentCdr.setDuration(cdrData.getDuration());
                            agentCdr.setMos(cdrData.getRtpAudioInMos());

                            if(StringUtils.hasText(agentCdr.getCallDirection())
                                    && agentCdr.getCallDirection().equalsIgnoreCase("IN")) {
                                agentCdr.setAgentTalkedTo(agentCdr.getCallId());
                            } else {
                                agentCdr.setAgentTalkedTo(agentCdr.getCustomerNumber());
                            }

                            // Missed means unbridged. Unanswered legs lost their bridge UUID
                            // earlier, and answered but unbridged legs count as missed too.
                            Long ringDuration = 0L;
                            if (StringUtils.hasText(agentCdr.getBridgeUUID())) {
                                agentCdr.setIsMissed(false);
                            } else {
                                agentCdr.setIsMissed(true);
                            }

                            // Example: start 100, answer 112, end 172, bridged, gives talk 60 and
                            // ring 12. A bridged leg with equal answer and end gets talk 1, so it
                            // never shows zero. Answered unbridged legs get talk 0; unanswered
                            // legs get talk 0 and ring equal to end minus start.
                            if (agentCdr.getAnswerTime() != null && agentCdr.getAnswerTime() > 0) {
                                if (StringUtils.hasText(agentCdr.getBridgeUUID())) {
                                    agentCdr.setTalkDuration(agentCdr.getEndTime() - agentCdr.getAnswerTime());
                                    if(agentCdr.getTalkDuration() == 0L) {
                                        agentCdr.setTalkDuration(1L);
                                    }
                                } else {
                                    agentCdr.setTalkDuration(0L);
                                }
                                ringDuration = (agentCdr.getAnswerTime() - agentCdr.getStartTime());
                            } else {
                                agentCdr.setTalkDuration(0L);
                                ringDuration = (agentCdr.getEndTime() - agentCdr.getStartTime());
                            }

                            // check for on going calls in the agent cdr for this particular bridged cdr
                            Long talkTimeWithHoldCalls = 0L;
                            // Time this agent spent on other calls overlapping this one is merged
                            // into windows, summed, and removed from the talk time; the merge
                            // assumes the list is ordered by answer time. Example: a call answered
                            // at 100 and ended at 200 overlaps others at [120,150], [140,170] and
                            // [180,190]. Window 120-170 adds 50 and window 180-190 adds 10, so 60
                            // seconds are subtracted.
                            if(cdrData.getAnswerTime() != null && cdrData.getAnswerTime() > 0L) {
                                List<AgentCDR> listOfHoldingCalls =
                                        agentCDRRepository.findAgentCDRs(cdrData.getAnswerTime(), cdrData.getEndTime(), agentCdr.getAgentName());
                                if(!listOfHoldingCalls.isEmpty()) {
                                    Long overlapStartTime = cdrData.getAnswerTime();
                                    if(overlapStartTime < listOfHoldingCalls.get(0).getAnswerTime()) {
                                        overlapStartTime = listOfHoldingCalls.get(0).getAnswerTime();
                                    }
                                    Long onGoingEndTime = listOfHoldingCalls.get(0).getEndTime();
                                    for (AgentCDR holdData: listOfHoldingCalls) {
                                        if(overlapStartTime <= holdData.getAnswerTime() && onGoingEndTime >= holdData.getEndTime()) {
                                            // already inside the current overlap window
                                        } else {
                                            if(onGoingEndTime < holdData.getAnswerTime()) {
                                                talkTimeWithHoldCalls += onGoingEndTime - overlapStartTime;
                                                overlapStartTime = holdData.getAnswerTime();
                                                onGoingEndTime = holdData.getEndTime();
                                            }

                                            if(onGoingEndTime < holdData.getEndTime()) {
                                                onGoingEndTime = holdData.getEndTime();
                                            }
                                        }
                                    }
                                    talkTimeWithHoldCalls += onGoingEndTime - overlapStartTime;
                                }
                            }

                            // set real Talk Time
                            agentCdr.setRealTalkDuration(agentCdr.getTalkDuration() - talkTimeWithHoldCalls);
                            agentCdr.setRealDialedRingDuration(0L);

                            // recordings
                            agentCdr.setRecordingFile(cdrData.getRecordingFile());
                            agentCdr.setRecordingFileType(recordingTypeValue);

                            agentCdr.setPulse(cdrData.getPulse() != null && cdrData.getPulse() > 0 ? cdrData.getPulse() : 0);
                            agentCdr.setPulseRate(cdrData.getPulseRate() != null && cdrData.getPulseRate() > 0 ? cdrData.getPulseRate(): 0);

                            // Cost charges whole pulses of real talk. For example, 65 s at pulse
                            // 60 and rate 2 is ceil(65/60) = 2 pulses, so the cost is 4. A pulse
                            // of 0 means no charge.
                            long totalCost = 0;
                            if(agentCdr.getPulse() > 0) {
                                totalCost = ((long) Math.ceil((double)agentCdr.getRealTalkDuration() / agentCdr.getPulse()) * agentCdr.getPulseRate());
                            }
                            agentCdr.setCost(totalCost);

                            // Exactly one ring bucket is set: up to 10 s, 11-20, 21-30, 31-40,
                            // 41-50, or above 50. A 12 s ring sets second20.
                            agentCdr.setSecond10(ringDuration <= 10 ? 1 : 0);
                            agentCdr.setSecond20((ringDuration > 10) && (ringDuration <= 20) ? 1 : 0);
                            agentCdr.setSecond30((ringDuration > 20) && (ringDuration <= 30) ? 1 : 0);
                            agentCdr.setSecond40((ringDuration > 30) && (ringDuration <= 40) ? 1 : 0);
                            agentCdr.setSecond50((ringDuration > 40) && (ringDuration <= 50) ? 1 : 0);
                            agentCdr.setSecond60(ringDuration > 50 ? 1 : 0);

                            // Record type 2 marks agent rows. The row is saved before the last-N,
                            // performance and abandoned updates, which read it but do not save it
                            // again.
                            agentCdr.setRecordType(2);
                            agentCDRRepository.save(agentCdr);

                            // update last N agent records
                            updateLastNAgentRecord(agentCdr);

                            // update the agent performance
                            updateAgentPerformance(midnightEpoch, ringDuration, agentCdr);

                            // updateLastAbandonedCdr
                            updateLastAbandonedCdr(agentCdr, midnightEpoch);

                            toProcess.setIsDataSynced(1);
                        }
                    } else {
                        // update dialer data
                        updateDialer(midnightEpoch, cdrData);
                        toProcess.setIsDataSynced(-5);
                    }

                    // Under SIP trunk mode, an outbound leg from a UC user with coral direction
                    // "INT" or app "uccall" also qualifies for the billing and UC block below.
                    Boolean ucIsCallerAndDirectionOut = false;
                    if(Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && cdrData.getDirection().equalsIgnoreCase("outbound") &&
                            StringUtils.hasText(cdrData.getCoralCallDirection()) &&
                            (cdrData.getCoralCallDirection().equalsIgnoreCase("INT") ||
                                    (StringUtils.hasText(cdrData.getCoralApp()) && cdrData.getCoralApp().equalsIgnoreCase("uccall")))) {

                        UcUserDataModel isUc = checkUcUser(cdrData.getCallerIDNumber());
                        ucIsCallerAndDirectionOut = isUc.getIsUcUser();
                    }

                    // Billing and UC rows need a caller number and one of three cases. The first
                    // is an inbound source record outside the "rlu" and "resourcecall" contexts
                    // whose destination does not start with "ResourceCall" (case-sensitive). Under
                    // SIP trunk mode, the second is an unbridged outbound public-context leg and
                    // the third is the UC case above.
                    if ((StringUtils.hasText(cdrData.getCallerIDNumber())) &&
                            (
                                    (toProcess.getDirection().equalsIgnoreCase("inbound") && StringUtils.hasText(cdrData.getContext()) &&
                                            !cdrData.getContext().equalsIgnoreCase("rlu") && !cdrData.getContext().equalsIgnoreCase("resourcecall") && !cdrData.getDestinationNumber().startsWith("ResourceCall"))
                                            || (Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && ((StringUtils.hasText(cdrData.getContext()) &&
                                            cdrData.getContext().equalsIgnoreCase("public") && !StringUtils.hasText(cdrData.getBridgeUUID()) &&
                                            StringUtils.hasText(toProcess.getDirection()) && toProcess.getDirection().equalsIgnoreCase("outbound"))
                                            || Boolean.TRUE.equals(ucIsCallerAndDirectionOut)))
                            )) {

                        // Voice guidance legs are billed as zero seconds. This also makes their
                        // IN-side UC rows missed and keeps them under the voice logger threshold.
                        if (Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && StringUtils.hasText(cdrData.getContext()) &&
                                cdrData.getContext().equalsIgnoreCase("voice_guidance")) {
                            cdrData.setBillsec(0L);
                        }

                        // When channels are the billing source, setDataFromChannelsInBillingCdr
                        // writes the billing rows instead.
                        if (Boolean.FALSE.equals(Constants.SEND_CHANNELS_DATA_IN_BILLING_CDR)) {
                            setDataBillingCdrReport(midnightEpoch, cdrData);
                        }

                        Boolean isConferenceCdr = false;
                        if (CONFERENCE_NO.equalsIgnoreCase(cdrData.getCallerIDNumber())
                                || CONFERENCE_NO.equalsIgnoreCase(cdrData.getDestinationNumber())) {
                            isConferenceCdr = true;
                        }

                        // update UC user data when the caller is a UC user
                        UcUserDataModel callerUcData = checkUcUser(cdrData.getCallerIDNumber());
                        // A call between two UC users produces two rows: OUT for the caller and IN
                        // for the destination. A softfax extension on the other side suppresses
                        // that row.
                        if (Boolean.TRUE.equals(callerUcData.getIsUcUser()) && (!isConferenceCdr) &&
                                !isDestinationIsFaxUser(cdrData.getDestinationNumber())) {
                            updateUcUser(cdrData, cdrData.getCallerIDNumber(), "OUT", callerUcData);
                        }

                        // update UC user data when the destination is a UC user
                        UcUserDataModel destUcData = checkUcUser(cdrData.getDestinationNumber());
                        if (Boolean.TRUE.equals(destUcData.getIsUcUser()) && (!isConferenceCdr) &&
                                !isDestinationIsFaxUser(cdrData.getCallerIDNumber())) {
                            updateUcUser(cdrData, cdrData.getDestinationNumber(), "IN", destUcData);
                        }
                    }

                    // Voice logger rows need billsec above the short-call threshold, the feature
                    // flag, and a bridged or "siprec" source record that has a recording. They
                    // also need inbound direction on the source record and a caller number.
                    if (cdrData.getBillsec() > Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR
                            && Boolean.TRUE.equals(sendCdrDataIntoVoiceLogger &&
                                    (StringUtils.hasText(toProcess.getBridgeUUID()) ||
                                            (StringUtils.hasText(toProcess.getCoralApp()) && toProcess.getCoralApp().equalsIgnoreCase("siprec")))
                                    && StringUtils.hasText(toProcess.getRecordingFile())
                                    && StringUtils.hasText(toProcess.getDirection())
                                    && toProcess.getDirection().equalsIgnoreCase("inbound") && StringUtils.hasText(cdrData.getCallerIDNumber()))) {
                        updateVoiceLogger(cdrData, toProcess, queue, queueName);
                    }
                    // Writes the sync code chosen above. Skips that used continue were already
                    // saved with their own code.
                    cdrRepository.save(toProcess);
                } catch (Exception ex) {
                    // Any failure marks the source row -100. Rows written before the failure stay
                    // in place.
                    toProcess.setIsDataSynced(-100); // Exception
                    cdrRepository.save(toProcess);
                    logger.error("Error processing cdr data UUID : {} {} {}", toProcess.getUuid().toString(), ex.getMessage(), ex);
                }
            }
        } else {
            logger.info("cdrDataList is empty");
        }

        // Unanswered, unbridged agent legs collected above are stored as missed member records.
        if (!agentAndBridgeUuidEmptyData.isEmpty()) {
            // Second pass over the copies collected above, using the member branch's rules with
            // three differences. Direction is always OUT, the ring-all exception is not applied,
            // and errors are only logged, leaving the source rows with the codes set in the main
            // pass.
            for (CallDataRecord missedData : agentAndBridgeUuidEmptyData) {
                try {
                    logger.info("Updating information for Member Which is Missed {} ", missedData.getUuid().toString());
                    missedData.setRecordType("member");

                    long recordEpoch = missedData.getStartTime();

                    boolean isAcd = false;

                    logger.info("Processing CDR Data for UUID: {}", isAcd);

                    long midnightEpoch = dateFormatUtility.getMidnightEpochFromEpoch(recordEpoch);

                    CustomerCDR memberCdr = new CustomerCDR();

                    String agentId = "";
                    String agentName = "";
                    String agentFullName = "";

                    memberCdr.setUuid(missedData.getUuid().toString());
                    memberCdr.setBridgeUUID(missedData.getBridgeUUID());
                    memberCdr.setStartTime(missedData.getStartTime());
                    memberCdr.setAnswerTime(missedData.getAnswerTime());
                    memberCdr.setEndTime(missedData.getEndTime());
                    memberCdr.setDuration(missedData.getDuration());
                    memberCdr.setCampaign(missedData.getCampaign());
                    // Set from the leg's agent here and overwritten by the final-status step
                    // below.
                    memberCdr.setAnsweredBy(missedData.getAgentName());

                    memberCdr.setMos(missedData.getRtpAudioInMos());

                    // As in the member branch, ACD names are split and blank unknown queues become
                    // dial-out. Unlike there, the coral call direction is not consulted.
                    Optional<Queue> queueData = queueRepository.findBySystemName(missedData.getQueue());
                    if (queueData.isPresent()) {
                        String[] queueDataSplitList = queueData.get().getSystemName().split("_");
                        if (StringUtils.hasText(queueData.get().getSystemName())) {
                            memberCdr.setQueue(queueData.get().getSystemName());
                            memberCdr.setQueueName(queueData.get().getDescription());
                        } else {
                            memberCdr.setQueue(missedData.getQueue());
                            if (StringUtils.hasText(queueData.get().getDescription())) {
                                memberCdr.setQueueName(queueData.get().getDescription());
                            } else {
                                memberCdr.setQueueName(missedData.getQueue());
                            }
                        }
                        if (queueDataSplitList[0].equalsIgnoreCase("acd") && queueDataSplitList.length >= 3) {
                            memberCdr.setQueue(queueDataSplitList[1]);
                            memberCdr.setQueueName("operator " + queueDataSplitList[1]);
                            memberCdr.setQueueType(queueDataSplitList[2]);
                            isAcd = true;
                        }
                        if (StringUtils.hasText(queueData.get().getStrategy())) {
                            memberCdr.setQueueStrategy(queueData.get().getStrategy());
                        }
                    } else {
                        if (!StringUtils.hasText(missedData.getQueue())) {
                            missedData.setQueue("dial-out");
                        }
                        String[] cdrQueueDataSplitList = missedData.getQueue().split("_");
                        if (cdrQueueDataSplitList[0].equalsIgnoreCase("acd") && cdrQueueDataSplitList.length >= 3) {
                            memberCdr.setQueue(cdrQueueDataSplitList[1]);
                            memberCdr.setQueueName("operator " + cdrQueueDataSplitList[1]);
                            memberCdr.setQueueType(cdrQueueDataSplitList[2]);
                            if (cdrQueueDataSplitList[2].equals("OUT")) {
                                memberCdr.setQueueStrategy("Dial");
                            } else {
                                memberCdr.setQueueStrategy("Pickup");
                            }
                            isAcd = true;
                        } else {
                            memberCdr.setQueue(missedData.getQueue());
                            memberCdr.setQueueName(missedData.getQueue());
                            memberCdr.setQueueStrategy("");
                        }
                    }

                    CDRSetAgentNameModel getAgentDetails;
                    if (StringUtils.hasText(missedData.getAgentName())) {
                        getAgentDetails = getAgentFullName.getAgentName(missedData.getAgentName());
                    } else {
                        missedData.setAgentName("");
                        getAgentDetails = new CDRSetAgentNameModel("", "");
                    }

                    if (StringUtils.hasText(getAgentDetails.getAgent())) {
                        agentName = getAgentDetails.getAgent();
                    } else {
                        agentName = missedData.getAgentName();
                    }

                    agentFullName = getAgentDetails.getAgentName();
                    agentId = missedData.getAgentName();

                    memberCdr.setHangupCause(missedData.getHangupCause());
                    memberCdr.setCoralApp(missedData.getCoralApp());
                    memberCdr.setCallDisconnectionBy(null);
                    memberCdr.setCallType(null);
                    memberCdr.setCallback(null);
                    memberCdr.setCustomerFeedback(null);
                    memberCdr.setDtmf(null);
                    memberCdr.setLead(null);
                    memberCdr.setRetry(null);
                    memberCdr.setAgentRemark(null);
                    memberCdr.setRingDuration(0);
                    memberCdr.setWaitTime(0L);

                    memberCdr.setPulse(missedData.getPulse() != null && missedData.getPulse() > 0 ? missedData.getPulse() : 0);
                    memberCdr.setPulseRate(missedData.getPulseRate() != null && missedData.getPulseRate() > 0 ? missedData.getPulseRate() : 0);

                    if (StringUtils.hasText(missedData.getQueueJoinedEpoch())) {
                        memberCdr.setQueueJoinedEpoch(Long.parseLong(missedData.getQueueJoinedEpoch()));
                    } else {
                        memberCdr.setQueueJoinedEpoch(0L);
                    }

                    memberCdr.setTransferTo(missedData.getTransferTo());
                    memberCdr.setTransferBy(missedData.getTransferBy());
                    memberCdr.setTransferStatus(StringUtils.hasText(missedData.getTransferType()) ? "success" : "");
                    memberCdr.setTransferType(missedData.getTransferType());

                    if (StringUtils.hasText(memberCdr.getBridgeUUID())) {
                        memberCdr.setFinalStatus(1);
                        memberCdr.setFinalStatusName("Contacted");
                        memberCdr.setStatus("answered");
                        memberCdr.setCcAgent(agentId);
                        memberCdr.setAnsweredBy(agentId);
                        memberCdr.setAnsweredByName(agentName);
                        memberCdr.setAgentFullName(agentFullName);
                    } else {
                        // Here any leg with this UUID as member session makes the call ABD at
                        // Agent, whatever the queue strategy.
                        if (memberCdr.getAnswerTime() > 0) {
                            List<CallDataRecord> cdrDataForAbandonedList =
                                    cdrRepository.findByMemberSessionUUIDOrderById(UUID.fromString(memberCdr.getUuid()));
                            if (!cdrDataForAbandonedList.isEmpty()) {
                                memberCdr.setFinalStatus(-1);
                                memberCdr.setFinalStatusName("ABD at Agent");
                                memberCdr.setStatus("ABD at Agent");
                                agentId = cdrDataForAbandonedList.get(0).getAgentName();
                                CDRSetAgentNameModel agentDetails = getAgentFullName.getAgentName(agentId);
                                memberCdr.setCcAgent(agentId);
                                memberCdr.setAnsweredBy(agentId);
                                memberCdr.setAnsweredByName(agentDetails.getAgent());
                                memberCdr.setAgentFullName(agentDetails.getAgentName());
                            } else {
                                memberCdr.setFinalStatus(-2);
                                memberCdr.setFinalStatusName("ABD at Queue");
                                memberCdr.setStatus("ABD at Queue");
                                memberCdr.setCcAgent("");
                                memberCdr.setAnsweredBy("");
                                memberCdr.setAnsweredByName("");
                                memberCdr.setAgentFullName("");
                            }
                        } else {
                            memberCdr.setFinalStatus(-3);
                            memberCdr.setFinalStatusName("Not Contacted");
                            memberCdr.setStatus("Not Contacted");
                            memberCdr.setCcAgent(agentId);
                            memberCdr.setAnsweredBy(agentId);
                            memberCdr.setAnsweredByName(agentName);
                            memberCdr.setAgentFullName(agentFullName);
                        }
                    }

                    memberCdr.setRecordingFile(missedData.getRecordingFile());
                    memberCdr.setRecordingFileType(typeOfRecording(missedData.getRecordingFile()));

                    memberCdr.setCallId(missedData.getCallerIDNumber());
                    // Forced to OUT, so the ACD summary counts these rows as dialed and
                    // agentTalkedTo is the destination.
                    memberCdr.setCallDirection("OUT");
                    memberCdr.setCustomerNumber(missedData.getDestinationNumber());

                    if (StringUtils.hasText(memberCdr.getCustomerNumber())) {
                        memberCdr.setAgentTalkedTo(memberCdr.getCustomerNumber());
                    }

                    // An abandon at agent with no agent falls back to the caller, matching the
                    // fixed OUT direction.
                    if (memberCdr.getStatus().equalsIgnoreCase("ABD at Agent") && !StringUtils.hasText(memberCdr.getCcAgent())) {
                        memberCdr.setCcAgent(missedData.getCallerIDNumber());
                    }

                    // Customer fields are cleared after agentTalkedTo was set, so that field keeps
                    // the destination.
                    if (memberCdr.getStatus().equalsIgnoreCase("ABD at Queue")) {
                        memberCdr.setCustomerName("");
                        memberCdr.setCustomerNumber("");
                    }

                    // update queue performance data
                    updateQueuePerformanceData(midnightEpoch, memberCdr);


                    // Record type 3 separates missed rows from the main pass's type 1 rows. The
                    // save follows the queue update so the talk time, wait time and cost written
                    // there are kept.
                    memberCdr.setRecordType(3);
                    memberCDRRepository.save(memberCdr);

                    // update dialer data
                    updateDialer(midnightEpoch, missedData);
                } catch (Exception ex) {
                    logger.error("Error while processing for Member Which is Missed UUID : {} {} {}",
                            missedData.getUuid().toString(), ex.getMessage(), ex);
                }
            }
        }
        // Returns the fetched source entities; the missed rows built above are not part of it.
        return cdrDataList;
    }

	/**
	 * Returns "" when there is no file, and "VIDEO" when the text after the last dot is "mp4" in
	 * any case. Everything else is "AUDIO", including names without a dot. The -1 limit keeps a
	 * trailing empty part, so "call." is AUDIO and "x.MP4" is VIDEO.
	 */
	private String typeOfRecording(String recordingFile) {
		String returnValue = "";
		if (StringUtils.hasText(recordingFile)) {
			String[] recordingData = recordingFile.split("\\.", -1);
			if (recordingData.length > 1 && recordingData[recordingData.length - 1].equalsIgnoreCase("mp4")) {
				returnValue = "VIDEO";
			} else {
				returnValue = "AUDIO";
			}
		}
		return returnValue;
	}

	/**
	 * Adds one agent leg to the agent's row for the day, creating a zeroed row when none exists.
	 * OUT legs count as dialed, connected or not connected. Every other direction counts as
	 * offered, answered or not answered, with ring buckets. Averages are recomputed from the
	 * totals by integer division, and a disposition on the member call becomes an ACW status row.
	 */
	private void updateAgentPerformance(Long midnightEpoch, Long ringDuration, AgentCDR agentCdr) {

		AgentPerformanceCompositeKey agentKey = new AgentPerformanceCompositeKey();
		agentKey.setRecordEpoch(midnightEpoch);
		agentKey.setAgentName(agentCdr.getAgentName());

		Optional<AgentPerformance> agentPerformance = agentPerformanceRepository.findById(agentKey);
		AgentPerformance dataToSave = null;

		// Missed legs add no ring time to the totals. Their ring bucket flags below are still
		// added.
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

		// Captured before any change; the ACW duration below is added to this value.
		Integer totalAcwDuration = dataToSave.getTotalAcwDuration();

		dataToSave.setFullName(agentCdr.getFullName());

		// Existing rows may hold null in these fields, so they are zeroed before being added to.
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

		if (agentCdr.getCallDirection().equalsIgnoreCase("OUT")) {

			dataToSave.setTotalDialed(dataToSave.getTotalDialed() + 1);
			dataToSave.setTotalConnected(
					dataToSave.getTotalConnected() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 0 : 1));
			dataToSave.setTotalNotConnected(
					dataToSave.getTotalNotConnected() + (Boolean.TRUE.equals(agentCdr.getIsMissed()) ? 1 : 0));
			dataToSave.setTotalDialedDuration(dataToSave.getTotalDialedDuration() + ringDuration);
			// Reset to zero on every outbound leg rather than accumulated.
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

		// Example: 200 s of offered talk over 3 answered calls gives an average of 66 by integer
		// division.
		if (dataToSave.getTotalAnswered() > 0 && dataToSave.getTotalOfferedTalkDuration() > 0) {
			dataToSave
					.setAverageOfferedTalkDuration(dataToSave.getTotalOfferedTalkDuration() / dataToSave.getTotalAnswered());
		}

		if (dataToSave.getTotalConnected() > 0 && dataToSave.getTotalDialedTalkDuration() > 0) {
			dataToSave
					.setAverageDialedTalkDuration(dataToSave.getTotalDialedTalkDuration() / dataToSave.getTotalConnected());
		}

		// Average talk covers both directions: total talk divided by answered plus connected
		// calls.
		if (dataToSave.getTotalAnswered() + dataToSave.getTotalConnected() > 0 && dataToSave.getTotalTalkDuration() > 0) {
			dataToSave.setAverageTalkDuration(dataToSave.getTotalTalkDuration()
					/ (dataToSave.getTotalAnswered() + dataToSave.getTotalConnected()));
		}

		// Average ring covers both directions. For example, 40 s of offered ring plus 20 s dialed,
		// over 2 offered and 1 dialed, gives 20.
		if (dataToSave.getTotalOffered() + dataToSave.getTotalDialed() > 0
				&& dataToSave.getTotalRingDuration() + dataToSave.getTotalDialedDuration() > 0) {

			dataToSave.setAverageRingDuration((dataToSave.getTotalRingDuration() + dataToSave.getTotalDialedDuration())
					/ (dataToSave.getTotalOffered() + dataToSave.getTotalDialed()));
		}

		// A member UUID links the leg to disposition popup data, and only the first popup row is
		// used. Whenever such a row exists it is saved. isCallPicked is true when the leg was
		// bridged and had an end time, and false when it was unbridged.
		if (StringUtils.hasText(agentCdr.getMemberUUID())) {

			List<DynamicPopUpData> dispositionData = dynamicPopUpDataRepository.findByUuid(agentCdr.getMemberUUID());

			if (dispositionData != null && !dispositionData.isEmpty()) {
				DynamicPopUpData data = dispositionData.get(0);

				if (StringUtils.hasText(agentCdr.getBridgeUUID())) {

					Long endTime = agentCdr.getEndTime();

					if (endTime != null) {
						// The duration uses the call end rendered in the system default zone and
						// the disposition time as stored.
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
							// The end epoch converts the disposition time with the summary zone,
							// while the start epoch is the call's own end epoch.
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
				dynamicPopUpDataRepository.save(data);

			}
		}
		updateAgentDataInRepository(dataToSave);

	}

	/**
	 * Zeroes every counter and clears every timestamp so that the add-to-current updates never
	 * unbox a null. fullName and currentStatus are not touched and are left to the callers.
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

	/**
	 * Adds one member row to two daily aggregates. Queue performance is keyed by day, queue and
	 * call direction. The ACD summary is keyed by day, queue and answering agent, or by "
	 * Abandoned" (with a leading space) when nobody answered. It also writes agentTalkTime,
	 * waitTime and cost onto cdr, which the caller saves afterwards.
	 */
	private void updateQueuePerformanceData(Long midnightEpoch, CustomerCDR cdr) {
		QueuePerformanceCompositeKey queuePerformanceKey = new QueuePerformanceCompositeKey();
		queuePerformanceKey.setRecordEpoch(midnightEpoch);
		queuePerformanceKey.setQueue(cdr.getQueue());
		queuePerformanceKey.setCallDirection(cdr.getCallDirection());
		
		ACDSummaryCompositeKey acdSummaryKey = new ACDSummaryCompositeKey();
		acdSummaryKey.setRecordEpoch(midnightEpoch);
		acdSummaryKey.setQueue(cdr.getQueue());
		acdSummaryKey.setAgentName(StringUtils.hasText(cdr.getAnsweredBy()) ? cdr.getAnsweredBy() : " Abandoned");
			

		Optional<QueuePerformance> queuePerformance = queuePerformanceRepository.findById(queuePerformanceKey);
		QueuePerformance queuePerformanceToSave = queuePerformance.isPresent() ?  queuePerformance.get() : new QueuePerformance();
		
		Optional<ACDSummary> acdSummary = acdSummaryRepository.findById(acdSummaryKey);  
		ACDSummary acdSummaryToSave = acdSummary.isPresent() ? acdSummary.get() : new ACDSummary();

		
		if(!queuePerformance.isPresent()) {
			queuePerformanceToSave.setQueuePerformanceCompositeKey(queuePerformanceKey);
			queuePerformanceToSave.setTotalJoined(0);
			queuePerformanceToSave.setTotalConnectedWithAgent(0);
			queuePerformanceToSave.setTotalAbandonedAtAgent(0);
			queuePerformanceToSave.setTotalAbandonedAtQueue(0);
			queuePerformanceToSave.setTotalNoContact(0);
			queuePerformanceToSave.setTotalCustomerTime(0l);
			queuePerformanceToSave.setTotalCustomerAgentTalkTime(0l);
			queuePerformanceToSave.setTotalWaitTime(0l);
			queuePerformanceToSave.setAverageTalkTime(0l);
			queuePerformanceToSave.setAbandonedPercentage(0.0);
			queuePerformanceToSave.setAverageNumberAgent(0);
			queuePerformanceToSave.setServicePercentage(0.0);
			queuePerformanceToSave.setTotalWaitTime(0l);
			queuePerformanceToSave.setAnswerWaitSecond10(0);
			queuePerformanceToSave.setAnswerWaitSecond20(0);
			queuePerformanceToSave.setAnswerWaitSecond30(0);
			queuePerformanceToSave.setAnswerWaitSecond40(0);
			queuePerformanceToSave.setAnswerWaitSecond50(0);
			queuePerformanceToSave.setAnswerWaitSecond60(0);
			queuePerformanceToSave.setGreaterAnswerWaitSecond60(0);
			queuePerformanceToSave.setAbandonedWaitSecond10(0);
			queuePerformanceToSave.setAbandonedWaitSecond20(0);
			queuePerformanceToSave.setAbandonedWaitSecond30(0);
			queuePerformanceToSave.setAbandonedWaitSecond40(0);
			queuePerformanceToSave.setAbandonedWaitSecond50(0);
			queuePerformanceToSave.setAbandonedWaitSecond60(0);
			queuePerformanceToSave.setGreaterAbandonedWaitSecond60(0);
			queuePerformanceToSave.setTotalAbandonedWaitTime(0l);
			queuePerformanceToSave.setTotalAnswerWaitTime(0l);
			queuePerformanceToSave.setAverageAnswerWaitTime(0l);
			queuePerformanceToSave.setAverageAbandonedWaitTime(0l);
		}

		if(!acdSummary.isPresent()) {
			acdSummaryToSave.setAcdSummaryCompositeKey(acdSummaryKey);
			// The ACD row's agent full name is fixed when the row is created: the answering
			// agent's display name, or " Abandoned".
			acdSummaryToSave.setAgentFullName(StringUtils.hasText(cdr.getAnsweredBy()) ? cdr.getAnsweredByName() : " Abandoned");
			acdSummaryToSave.setTotalJoined(0);
			acdSummaryToSave.setTotalDialed(0);
			acdSummaryToSave.setTotalConnectedWithAgentIncoming(0);
			acdSummaryToSave.setTotalConnectedWithAgentOutgoing(0);
			acdSummaryToSave.setTotalAbandonedAtAgent(0);
			acdSummaryToSave.setTotalAbandonedAtQueue(0);
			acdSummaryToSave.setTotalNoContact(0);
			acdSummaryToSave.setTotalCustomerTime(0l);
			acdSummaryToSave.setTotalCustomerAgentTalkTime(0l);
			acdSummaryToSave.setTotalWaitTime(0l);
			acdSummaryToSave.setTotalCalls(0);
			acdSummaryToSave.setStatus("Not Break");
			acdSummaryToSave.setTotalBreakDuration(0l);
			acdSummaryToSave.setBreakTimeEpoch(midnightEpoch);
		}
		
		// Break status comes from the operator break row with the same key, written by
		// computeOperatorBreakTime. It is refreshed on every update, not only on creation. Without
		// such a row the summary reads "Not Break", with zero duration, from the day key.
		Optional<OperatorDailyBreakTime> breakTimeOpt = operatorDailyBreakTimeRepository.findById(acdSummaryKey);
        if (breakTimeOpt.isPresent()) {
        	acdSummaryToSave.setStatus(breakTimeOpt.get().getStatus());
        	acdSummaryToSave.setTotalBreakDuration(breakTimeOpt.get().getBreakDuration());
        	acdSummaryToSave.setBreakTimeEpoch(breakTimeOpt.get().getStatusUpdateTimeEpoch());
        } else {
        	acdSummaryToSave.setStatus("Not Break");
        	acdSummaryToSave.setTotalBreakDuration(0l);
        	acdSummaryToSave.setBreakTimeEpoch(midnightEpoch);
        }
        
        cdr.setAgentTalkTime(0l);
        // A lambda cannot assign a local boolean, hence the AtomicBoolean. Agent talk time sums
        // end minus answer over every answered non-member leg bridged to this call. Wait time
        // comes from the first such leg in repository order, measured from queue join or, without
        // one, from call start.
        AtomicBoolean isWaitTimeComputed = new AtomicBoolean(false);
        cdrRepository.findByBridgeUUID(cdr.getUuid()).forEach(agentRecord -> {
			String recordType = StringUtils.hasText(agentRecord.getRecordType()) ? agentRecord.getRecordType() : "" ;
			if (agentRecord.getAnswerTime() > 0 && !recordType.equals("member")) {
				cdr.setAgentTalkTime(cdr.getAgentTalkTime() + (agentRecord.getEndTime() - agentRecord.getAnswerTime()));
	            
	            if (!isWaitTimeComputed.get()) {
	                if (cdr.getQueueJoinedEpoch() != null && cdr.getQueueJoinedEpoch() > 0) {
	                	cdr.setWaitTime(agentRecord.getAnswerTime() - cdr.getQueueJoinedEpoch());
	                } else {
	                	cdr.setWaitTime(agentRecord.getAnswerTime() - cdr.getStartTime());
	                }
	                isWaitTimeComputed.set(true);
	            }
	        }	
        });
		
        // Bridged calls bucket their answer wait and get at least 1 s of agent talk. Unbridged
        // calls measure wait up to call end and bucket it only for the two abandon statuses.
        // Example: joined at 1000 and first agent answer at 1025 gives a wait of 25, in the 21-30
        // bucket.
        if(StringUtils.hasText(cdr.getBridgeUUID())) {
        	
        	if(cdr.getAgentTalkTime() == 0) {
        		cdr.setAgentTalkTime(1l);
        	}

        	queuePerformanceToSave.setTotalAnswerWaitTime(queuePerformanceToSave.getTotalAnswerWaitTime() + cdr.getWaitTime());
        	queuePerformanceToSave.setAnswerWaitSecond10(queuePerformanceToSave.getAnswerWaitSecond10() + (cdr.getWaitTime() <= 10 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond20(queuePerformanceToSave.getAnswerWaitSecond20() + (cdr.getWaitTime() > 10 && cdr.getWaitTime() <= 20 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond30(queuePerformanceToSave.getAnswerWaitSecond30() + (cdr.getWaitTime() > 20 && cdr.getWaitTime() <= 30 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond40(queuePerformanceToSave.getAnswerWaitSecond40() + (cdr.getWaitTime() > 30 && cdr.getWaitTime() <= 40 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond50(queuePerformanceToSave.getAnswerWaitSecond50() + (cdr.getWaitTime() > 40 && cdr.getWaitTime() <= 50 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond60(queuePerformanceToSave.getAnswerWaitSecond60() + (cdr.getWaitTime() > 50 && cdr.getWaitTime() <= 60 ? 1 : 0));
            queuePerformanceToSave.setGreaterAnswerWaitSecond60(queuePerformanceToSave.getGreaterAnswerWaitSecond60() + (cdr.getWaitTime() > 60 ? 1 : 0));
        	
        } else {
        	
            if (cdr.getQueueJoinedEpoch() != null && cdr.getQueueJoinedEpoch() > 0) {
            	cdr.setWaitTime(cdr.getEndTime() - cdr.getQueueJoinedEpoch());
            } else {
            	cdr.setWaitTime(cdr.getEndTime() - cdr.getStartTime());
            }
            
            if(cdr.getStatus().equalsIgnoreCase("ABD at Queue") 
        			|| cdr.getStatus().equalsIgnoreCase("ABD at Agent")) {
	            queuePerformanceToSave.setTotalAbandonedWaitTime(queuePerformanceToSave.getTotalAbandonedWaitTime() + cdr.getWaitTime());
	            queuePerformanceToSave.setAbandonedWaitSecond10(queuePerformanceToSave.getAbandonedWaitSecond10() + (cdr.getWaitTime() <= 10 ? 1 : 0));
	            queuePerformanceToSave.setAbandonedWaitSecond20(queuePerformanceToSave.getAbandonedWaitSecond20() + (cdr.getWaitTime() > 10 && cdr.getWaitTime() <= 20 ? 1 : 0));
	            queuePerformanceToSave.setAbandonedWaitSecond30(queuePerformanceToSave.getAbandonedWaitSecond30() + (cdr.getWaitTime() > 20 && cdr.getWaitTime() <= 30 ? 1 : 0));
	            queuePerformanceToSave.setAbandonedWaitSecond40(queuePerformanceToSave.getAbandonedWaitSecond40() + (cdr.getWaitTime() > 30 && cdr.getWaitTime() <= 40 ? 1 : 0));
	            queuePerformanceToSave.setAbandonedWaitSecond50(queuePerformanceToSave.getAbandonedWaitSecond50() + (cdr.getWaitTime() > 40 && cdr.getWaitTime() <= 50 ? 1 : 0));
	            queuePerformanceToSave.setAbandonedWaitSecond60(queuePerformanceToSave.getAbandonedWaitSecond60() + (cdr.getWaitTime() > 50 && cdr.getWaitTime() <= 60 ? 1 : 0));
	            queuePerformanceToSave.setGreaterAbandonedWaitSecond60(queuePerformanceToSave.getGreaterAbandonedWaitSecond60() + (cdr.getWaitTime() > 60 ? 1 : 0));
            }	
        	
        }
        
        queuePerformanceToSave.setTotalCustomerAgentTalkTime(queuePerformanceToSave.getTotalCustomerAgentTalkTime() + cdr.getAgentTalkTime());
        acdSummaryToSave.setTotalCustomerAgentTalkTime(acdSummaryToSave.getTotalCustomerAgentTalkTime()+ cdr.getAgentTalkTime());
        
		// Every row counts as joined in queue performance. The ACD summary counts IN rows as
		// joined and all others as dialed.
		queuePerformanceToSave.setTotalJoined(queuePerformanceToSave.getTotalJoined()+1);
		if(cdr.getCallDirection().equals("IN")){
			acdSummaryToSave.setTotalJoined(acdSummaryToSave.getTotalJoined() + 1);
			}
				else {
					acdSummaryToSave.setTotalDialed(acdSummaryToSave.getTotalDialed() + 1);
				}
		acdSummaryToSave.setTotalCalls(acdSummaryToSave.getTotalCalls()+1);

		// Final status 1 counts as connected, split by direction in the ACD summary. -1 and -2
		// count as the two abandon kinds. Anything else, including -3, counts as no contact.
		if(cdr.getFinalStatus() ==1) {
			queuePerformanceToSave.setTotalConnectedWithAgent(queuePerformanceToSave.getTotalConnectedWithAgent() + 1);
			if(cdr.getCallDirection().equals("IN")){
				acdSummaryToSave.setTotalConnectedWithAgentIncoming(acdSummaryToSave.getTotalConnectedWithAgentIncoming() + 1);
			}else {
				acdSummaryToSave.setTotalConnectedWithAgentOutgoing(acdSummaryToSave.getTotalConnectedWithAgentOutgoing() + 1);
			}
		}else if(cdr.getFinalStatus() == -1) {
			queuePerformanceToSave.setTotalAbandonedAtAgent(queuePerformanceToSave.getTotalAbandonedAtAgent() + 1);
			acdSummaryToSave.setTotalAbandonedAtAgent(acdSummaryToSave.getTotalAbandonedAtAgent() + 1);
		}else if(cdr.getFinalStatus() == -2) {
			queuePerformanceToSave.setTotalAbandonedAtQueue(queuePerformanceToSave.getTotalAbandonedAtQueue() + 1);
			acdSummaryToSave.setTotalAbandonedAtQueue(acdSummaryToSave.getTotalAbandonedAtQueue() + 1);
		}else {
			queuePerformanceToSave.setTotalNoContact(queuePerformanceToSave.getTotalNoContact() + 1);
			acdSummaryToSave.setTotalNoContact(acdSummaryToSave.getTotalNoContact() + 1);
		}

		// Customer time counts only answered calls. Wait time joins the totals only for answered
		// IN calls; for OUT and unanswered calls it is zeroed on the row after the buckets above
		// have used it.
		if(cdr.getAnswerTime() >0 ) {
			queuePerformanceToSave.setTotalCustomerTime(queuePerformanceToSave.getTotalCustomerTime() + (cdr.getEndTime() - cdr.getAnswerTime()));
			acdSummaryToSave.setTotalCustomerTime(acdSummaryToSave.getTotalCustomerTime() + (cdr.getEndTime() - cdr.getAnswerTime()));
			if(cdr.getCallDirection().equals("OUT")) {
				cdr.setWaitTime(0l);
			}else {
				queuePerformanceToSave.setTotalWaitTime(queuePerformanceToSave.getTotalWaitTime() + cdr.getWaitTime());
				acdSummaryToSave.setTotalWaitTime(acdSummaryToSave.getTotalWaitTime() + cdr.getWaitTime());	
			}
		}else {
			cdr.setWaitTime(0l);
		}

		
		// Average talk is agent talk over connected calls, updated only once both are positive.
		if(queuePerformanceToSave.getTotalCustomerAgentTalkTime() > 0 && queuePerformanceToSave.getTotalConnectedWithAgent() > 0)
			queuePerformanceToSave.setAverageTalkTime(queuePerformanceToSave.getTotalCustomerAgentTalkTime() / queuePerformanceToSave.getTotalConnectedWithAgent());

		// Average answer wait divides by connected calls, and average abandoned wait divides by
		// both abandon counts together.
		if (queuePerformanceToSave.getTotalConnectedWithAgent() != null && queuePerformanceToSave.getTotalConnectedWithAgent() > 0) {
	        queuePerformanceToSave.setAverageAnswerWaitTime(queuePerformanceToSave.getTotalAnswerWaitTime() / queuePerformanceToSave.getTotalConnectedWithAgent());
	    }
		
	    int totalAbandonedCalls = (queuePerformanceToSave.getTotalAbandonedAtAgent() != null ? queuePerformanceToSave.getTotalAbandonedAtAgent() : 0) +
	                              (queuePerformanceToSave.getTotalAbandonedAtQueue() != null ? queuePerformanceToSave.getTotalAbandonedAtQueue() : 0);
	    if (totalAbandonedCalls > 0) {
	        queuePerformanceToSave.setAverageAbandonedWaitTime(queuePerformanceToSave.getTotalAbandonedWaitTime() / totalAbandonedCalls);
	    }

	    // Service percentage is connected over joined, rounded half-up to two places, and the
	    // abandoned percentage is its complement. For example, 7 of 9 gives 77.78 and 22.22, so
	    // the abandoned figure also holds no-contact calls.
	    if (queuePerformanceToSave.getTotalJoined() > 0) {
           
	        double totalConnected = queuePerformanceToSave.getTotalConnectedWithAgent();
	        double totalJoined = queuePerformanceToSave.getTotalJoined();
	        double servicePercentage = (totalConnected / totalJoined) * 100;
	        
	        BigDecimal roundedService = new BigDecimal(servicePercentage).setScale(2, RoundingMode.HALF_UP);
	        queuePerformanceToSave.setServicePercentage(roundedService.doubleValue());

	        double abandonedPercentage = 100.0 - roundedService.doubleValue();
	        BigDecimal roundedAbandoned = new BigDecimal(abandonedPercentage).setScale(2, RoundingMode.HALF_UP);
	        queuePerformanceToSave.setAbandonedPercentage(roundedAbandoned.doubleValue());
	    }
	    
	    // Cost charges agent talk time in whole pulses and is zero unless pulse and rate are both
	    // positive.
	    long totalCost = 0L;
	    if (cdr.getPulse() != null && cdr.getPulse() > 0 && cdr.getPulseRate() != null && cdr.getPulseRate() > 0) {
	        totalCost = (long) Math.ceil((double) cdr.getAgentTalkTime() / cdr.getPulse()) * cdr.getPulseRate();
	    }
	    cdr.setCost(totalCost);
	    
	    acdSummaryToSave.setQueueName(cdr.getQueueName());
	    queuePerformanceToSave.setQueueName(cdr.getQueueName());
		
		acdSummaryRepository.save(acdSummaryToSave);
		queuePerformanceRepository.save(queuePerformanceToSave);
	}

	/**
	 * Per day and campaign, every call counts as dialed. An answered call also adds agent talk
	 * from legs whose member UUID is this record's UUID, one offer, one connection when bridged,
	 * and its own answered time.
	 */
	private void updateCampaignPerformance(Long midnightEpoch, CallDataRecord cdr, String campaignName) {
		CampaignPerformanceCompositeKey recordKey = new CampaignPerformanceCompositeKey();
		recordKey.setRecordEpoch(midnightEpoch);
		recordKey.setCampaignName(campaignName);
		
		Optional<CampaignPerformance> campaignPerformance = campaignPerformanceRepository.findById(recordKey);
		CampaignPerformance dataToSave = campaignPerformance.isPresent() ?  campaignPerformance.get() : new CampaignPerformance();
			
		if(!campaignPerformance.isPresent()) {
			dataToSave.setCampaignPerformanceCompositeKey(recordKey);
			dataToSave.setTotalDialed(0l);
			dataToSave.setTotalAgentConnectTime(0l);
			dataToSave.setTotalConnectedWithAgent(0);
			dataToSave.setTotalMemberTime(0l);
			dataToSave.setTotalOffered(0);
		}
		
		dataToSave.setTotalDialed(dataToSave.getTotalDialed() + 1);
		if(cdr.getAnswerTime() > 0) {
			cdrRepository.findByMemberUUID(cdr.getUuid()).forEach(agentRecord -> {
				if(agentRecord.getAnswerTime() > 0)
					dataToSave.setTotalAgentConnectTime(dataToSave.getTotalAgentConnectTime() + (agentRecord.getEndTime() - agentRecord.getAnswerTime()));
			});
			dataToSave.setTotalOffered(dataToSave.getTotalOffered() + 1 );
			dataToSave.setTotalConnectedWithAgent(dataToSave.getTotalConnectedWithAgent() + ( StringUtils.hasText(cdr.getBridgeUUID()) ? 1 : 0));
			dataToSave.setTotalMemberTime(dataToSave.getTotalMemberTime() + (cdr.getEndTime() - cdr.getAnswerTime()));
		}

		campaignPerformanceRepository.save(dataToSave);
	}

	/**
	 * Same counting as updateCampaignPerformance, keyed by the lead's UUID instead of the campaign
	 * name.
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
		
		dataToSave.setTotalDialed(dataToSave.getTotalDialed() + 1);
		
		if (cdr.getAnswerTime() > 0) {
			cdrRepository.findByMemberUUID(cdr.getUuid())
				.forEach(agentRecord -> {
					if (agentRecord.getAnswerTime() > 0)
						dataToSave.setTotalAgentConnectTime(dataToSave.getTotalAgentConnectTime() + 
								(agentRecord.getEndTime() - agentRecord.getAnswerTime()));
				});
			
			dataToSave.setTotalOffered(dataToSave.getTotalOffered() + 1);
			
			dataToSave.setTotalConnectedWithAgent(dataToSave.getTotalConnectedWithAgent() + 
					(StringUtils.hasText(cdr.getBridgeUUID()) ? 1 : 0));
			
			dataToSave.setTotalMemberTime(dataToSave.getTotalMemberTime() + (cdr.getEndTime() - cdr.getAnswerTime()));				
		}
		
		leadPerformanceRepository.save(dataToSave);
	}

	/**
	 * Copies the agent row into the last-N table under one of four groups: IN-M, IN-A, OUT-M or
	 * OUT-A, where any non-IN direction counts as OUT. It then trims that agent's group to
	 * lastNRecords by deleting from the front of the list the start-time query returns. For
	 * example, 12 rows with a limit of 10 delete the first two.
	 */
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
		// Stores real talk, with overlapping calls already removed.
		lastNAgentCDR.setTalkDuration(cdrData.getRealTalkDuration());
		lastNAgentCDR.setAgentTalkedTo(cdrData.getAgentTalkedTo());
		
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
		lastNAgentCDRRepository.save(lastNAgentCDR);
		// The new row is saved before counting, so it is part of the list being trimmed.
		List<LastNAgentCDR> agentRecords = lastNAgentCDRRepository.findByAgentNameAndRecordGroupOrderByStartTime(
				lastNAgentCDR.getAgentName(), lastNAgentCDR.getRecordGroup());
		
		int recordsToDelete = agentRecords.size() - lastNRecords; 
		if (recordsToDelete > 0) {
			for (int i = 0; i < recordsToDelete; i++)
				lastNAgentCDRRepository.delete(agentRecords.get(i));
		}
	}

	/**
	 * Feeds the lead and campaign totals for dialer calls only. Unknown lead ids and other caller
	 * names change nothing.
	 */
	private void updateDialer(Long midnightEpoch, CallDataRecord cdrData) {
		
		//Dialer calls carry the upload lead id in the caller ID name
		if (StringUtils.hasText(cdrData.getCallerIDName()) && cdrData.getCallerIDName().toLowerCase().startsWith("lead")) {
			// The id follows "_" and then ":" in the lowercased name, so "Lead_id:42" becomes
			// "id:42" and then "42". Any other shape throws, which the callers catch.
			String uploadLead = cdrData.getCallerIDName().toLowerCase().split("_")[1].split(":")[1];

			Long uploadLeadId = Long.parseLong(uploadLead);
			Optional<UploadLeadData> leadData = uploadLeadDataRepository.findById(uploadLeadId);
			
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
		// Each row's flag becomes channelDataTransfer's result: 1 on success, 0 on failure. An
		// exception while fetching or saving stops the loop and is only logged. The return value
		// is the number of rows fetched, or 0 when the fetch failed.
		List<Channel> channelList = null;
			try {
				channelList = channelRepository.findByIsDataSyncedAndRecordingFile();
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
			// Version "O" uses its own unsynced query, and every other version uses the other one.
			if("O".equalsIgnoreCase(CALLCENTERVERSION)) {
				userStatusDataList = userStatusRepository.findByIsDataSyncedForO();
			}else {
				userStatusDataList = userStatusRepository.findByIsDataSyncedForNOrNull();
			}
			
			if (!userStatusDataList.isEmpty()) {
				for(UserStatus userStatus: userStatusDataList) {
					// A user counts when it holds ROLE_AGENT or ROLE_OCADMIN, and each check reads
					// the user and role tables. Other users are marked 2 without touching any
					// totals. processAgentLoginData returns 1 or 0.
					UserDetailsDataModel agentDetails = checkUserDetails(userStatus.getUsername(),"ROLE_AGENT");
					UserDetailsDataModel ocAdminDetails = checkUserDetails(userStatus.getUsername(),"ROLE_OCADMIN");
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
		
		// The count of rows fetched, whatever their outcome, or 0 when the fetch failed.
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
			// Only the first tier row is considered. Its queue must start with "ACD"
			// (case-sensitive), and its middle part becomes the key's queue, so "ACD_200_IN" gives
			// "200". A queue with no "_" throws and is only logged.
			List<Tiers> operatorQueueDetails = tiersRepository.findByAgent(userDetails.getExtensionNumber());
			if(!operatorQueueDetails.isEmpty()) {
				Tiers operatorQueueData = operatorQueueDetails.get(0);
				if(StringUtils.hasText(operatorQueueData.getQueue()) && operatorQueueData.getQueue().startsWith("ACD")) {
					
					
					ACDSummaryCompositeKey operatorKey= new ACDSummaryCompositeKey();
					
					operatorKey.setRecordEpoch(midnightEpoch);
					operatorKey.setAgentName(userDetails.getExtensionNumber());
					operatorKey.setQueue(operatorQueueData.getQueue().split("_")[1]);
					
					// Use the composite key to search in the repository
					Optional<OperatorDailyBreakTime> operatorDetails = operatorDailyBreakTimeRepository.findById(operatorKey);
					
					LocalDateTime currentTime = userDetails.getCurrTime();
					// Converted in the system default zone.
					long currentEpoch = currentTime.atZone(ZoneId.systemDefault()).toEpochSecond();
					
					if(operatorDetails.isPresent()) {						
					
						OperatorDailyBreakTime existingRecord = operatorDetails.get();
						
						if("On Break".equalsIgnoreCase(existingRecord.getStatus())) {
							// Any status other than BreakIn, BreakOut included, closes an open
							// break. For example, a break started at epoch 1000 followed by a
							// Login at 1300 adds 300 s and sets "Not Break".
							if("BreakOut".equalsIgnoreCase(userDetails.getStatus()) || !"BreakIn".equalsIgnoreCase(userDetails.getStatus())) {
								long breakDuration = currentEpoch - existingRecord.getStatusUpdateTimeEpoch();
								existingRecord.setBreakDuration(existingRecord.getBreakDuration() + breakDuration);
								existingRecord.setStatus("Not Break");
								existingRecord.setStatusUpdateTimeEpoch(currentEpoch);
							}							
						}else {
							// When not on break, BreakIn starts a break at the current time, and
							// anything else just sets "Not Break". A BreakIn while already on
							// break changes nothing but is saved.
							if("BreakIn".equalsIgnoreCase(userDetails.getStatus())) {
								existingRecord.setStatusUpdateTimeEpoch(currentEpoch);
								existingRecord.setStatus("On Break");
							}else {
								existingRecord.setStatus("Not Break");
							}
						}
						operatorDailyBreakTimeRepository.save(existingRecord);
					}else {
						// First event of the day for this operator. A BreakIn opens a break from
						// now, anything else records "Not Break", and the duration starts at zero.
						OperatorDailyBreakTime newOperatorDetails = new OperatorDailyBreakTime();
						newOperatorDetails.setAcdSummaryCompositeKey(operatorKey);
						newOperatorDetails.setBreakDuration(0L);
						newOperatorDetails.setStatusUpdateTimeEpoch(currentEpoch);
						newOperatorDetails.setStatus("BreakIn".equalsIgnoreCase(userDetails.getStatus()) ? "On Break" : "Not Break");
						operatorDailyBreakTimeRepository.save(newOperatorDetails);
					}
				}
			}
		}catch(Exception e) {
			logger.error("Error While Computing Break time for operator: {} {} {}",userDetails.getUuid().toString(),e.getMessage(),e);
		}
	}

	/**
	 * Applies one status event to the agent's row for the event's day and records each closed span
	 * as a status detail row. The operator break row is updated first. Outside the ACW case, a
	 * status equal to the row's current status is ignored. Returns 1 after saving, or 0 when
	 * anything throws, in which case the row is not saved.
	 */
	private int processAgentLoginData(UserStatus userDetails) {
		try {

			LocalDateTime currTime = userDetails.getCurrTime();
	
			// Spans are tracked only inside this day's row, so a login or break opened under an
			// earlier day key is not visible here.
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
			LocalDateTime recordEpochTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(recordEpoch),
					ZoneId.systemDefault());
			// A blank current status becomes a single space, so the comparison with any real
			// status fails and the first event is always applied.
			String currentStatus = !StringUtils.hasText(dataToSave.getCurrentStatus()) ? " ": dataToSave.getCurrentStatus();
			Integer totalAcwDuration = dataToSave.getTotalAcwDuration() == null ? 0 : dataToSave.getTotalAcwDuration();
			// ACW counts only in version "O", where the span from the previous to the current
			// event time is logged and added to the ACW total. In other versions only the current
			// status changes.
			if (status.equalsIgnoreCase("ACW")) {
				// After-call work is only tracked for the "O" call center version
				if("O".equals(CALLCENTERVERSION) && status.equalsIgnoreCase("ACW"))
				{
					saveUserStatusDetails(userDetails, userDetails.getPreviousTime(), userDetails.getCurrTime(), "ACW");
					dataToSave.setTotalAcwDuration(totalAcwDuration + dateFormatUtility.getDurationInSeconds(userDetails.getPreviousTime(), userDetails.getCurrTime()));
				}	
			} else if (status.equalsIgnoreCase("Login")) {
				// Login marks an agent who is not logged in as logged in from now and closes any
				// stored logout span. An unserviced window opens unless one is already open, and
				// opening it clears startCallTime. An open break is closed.
				if (!currentStatus.equalsIgnoreCase(status)) {
					if (!isLoggedIn) {
						dataToSave.setIsLoggedIn(true);
						dataToSave.setLoginTime(currTime);
						if (isLoggedOut) {
							// A logged-out flag without a logout time is left as it is.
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
	
					if (unServiceLoginTime == null) {
						dataToSave.setStartCallTime(null);
						dataToSave.setUnServiceLoginTime(currTime);
					}
	
					if (isBreak) {
						// A break flag without a start time is cleared without adding any
						// duration; the same holds for every break closer below.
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
				// Start Call closes the unserviced window opened at login, stores when calls
				// started, and closes an open break.
				if (!currentStatus.equalsIgnoreCase(status)) {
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
				// Off-Hook and Manual Dial close the break first and then the unserviced window,
				// with the same effects as Start Call.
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
					if (loginTime != null) {
						saveUserStatusDetails(userDetails, loginTime, currTime, "Login");
						int loginDuration = dateFormatUtility.getDurationInSeconds(loginTime, currTime);
						dataToSave.setTotalLoginDuration(totalLoginDuration + loginDuration);
						dataToSave.setIsLoggedIn(false);
						dataToSave.setLoginTime(null);
					} else {
						// Without a login time, a one-second Login row is logged, but the total
						// gains the span from the day key's epoch to now. With a midnight key, a
						// logout at 09:30 adds 34200 s.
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
					// Any other status counts as a break. A break opens unless one is already
					// open, which keeps the original start, and the unserviced window closes.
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

			// Stored so that a repeat of the same status is ignored on the next event.
			dataToSave.setCurrentStatus(status);

			updateAgentDataInRepository(dataToSave);
			return 1;
		} catch (Exception e) {
			logger.error("Error in processing  Agent Login Data. {}", e.getMessage(), e);
			return 0;
		}
	
	}

	
	/**
	 * Writes one closed span row, with both epochs from the date utility. Failures are only
	 * logged, so the caller still updates its totals.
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
	 * Returns OUT when the caller name starts with "lead" (case-sensitive here, while updateDialer
	 * lowercases first), when the queue is "dial-out" or ends with "_OUT", or for manual agent
	 * calls. Otherwise returns IN.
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

	/**
	 * Builds one voice logger row, with direction taken from extension membership. Both parties
	 * being extensions gives INT, only the caller being one gives OUT, and anything else gives IN.
	 * Queue calls not on dial-out show the answering agent as the destination. Errors are only
	 * logged.
	 */
	private void updateVoiceLogger(CallDataRecord cdrData, CallDataRecord originalCdr, String queue,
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
				// Whitespace runs become underscores after trimming, so " Sales  Team " becomes
				// "Sales_Team".
				voiceLogger.setQueueName(queueName.trim().replaceAll("\\s+", "_"));
			}

			// Answered when bridged or when an answer time is set.
			if (StringUtils.hasText(cdrData.getBridgeUUID())) {
				voiceLogger.setStatus("answered");
			} else if (voiceLogger.getAnswerTime() != null && voiceLogger.getAnswerTime() > 0) {
				voiceLogger.setStatus("answered");
			} else {
				voiceLogger.setStatus("unanswered");
			}

			// A "siprec" destination is stored blank.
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
			// Looked up on the record's destination before any agent substitution below.
			Optional<Extension> destinationExtensionsDetails = extensionsRepository
					.findByExtension(cdrData.getDestinationNumber());
			if (destinationExtensionsDetails.isPresent()) {
				destinationIsExtension = true;
			}

			voiceLogger.setColumn3(cdrData.getColumn3());
			voiceLogger.setCoralApp(cdrData.getCoralApp());
			if (callerIsExtension && destinationIsExtension) {
				voiceLogger.setDirection("INT");
			} else if (callerIsExtension) {
				voiceLogger.setDirection("OUT");
			} else {
				voiceLogger.setDirection("IN");
			}

			Boolean isAgentUpdated = false;
			// For IN and INT calls on a queue other than dial-out, the source record's agent name
			// replaces the destination number. That agent's extension name then replaces the
			// destination name.
			if (StringUtils.hasText(cdrData.getQueue()) && !DIAL_OUT.equalsIgnoreCase(originalCdr.getQueue()) && StringUtils.hasText(voiceLogger.getDirection())
					&& (voiceLogger.getDirection().equalsIgnoreCase("INT")
							|| voiceLogger.getDirection().equalsIgnoreCase("IN"))
					&& StringUtils.hasText(originalCdr.getAgentName())) {
				voiceLogger.setDestinationNumber(originalCdr.getAgentName());

				isAgentUpdated = true;

			}

			// The destination name is the extension name when the original destination is an
			// extension. Otherwise it is the record's destination name for IN and INT calls, and
			// blank for the rest.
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
			if (isAgentUpdated) {
				Optional<Extension> agentExtensionsDetails = extensionsRepository
						.findByExtension(voiceLogger.getDestinationNumber());
				if (agentExtensionsDetails.isPresent()) {
					voiceLogger.setDestName(agentExtensionsDetails.get().getName());
				}

			}

			// Last fallback: the destination number doubles as its own name, unless the record's
			// destination was "siprec".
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

			// With no app value, the recording type ("AUDIO" or "VIDEO") is stored in its place.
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
	 * Maps one channel row to a voice logger row, with the channel id stored both as column3 and
	 * as cdrId. Returns 1 on save and 0 on any failure.
	 */
	private int channelDataTransfer(Channel channelData) {
		try {
			VoiceLogger voiceLogger = new VoiceLogger();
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
			// Talk time is rounded up to whole seconds: answer 10000 ms and end 71500 ms give
			// ceil(61.5) = 62. Unanswered channels (answer epoch 0) get zero duration and a null
			// answer time.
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
			voiceLogger.setAnswerTime(channelData.getAnswerEpoch() == 0 ? null : channelData.getAnswerEpoch() / 1000);
			voiceLogger.setLocation(channelData.getHostname());
			voiceLogger.setDestName(channelData.getRemoteName());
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

	/**
	 * Builds one billing CDR per channel row, with the day key taken from the channel start time.
	 * A call id already present in the billing CDRs is skipped and its channel flag left
	 * unchanged. Otherwise the row is saved, optionally sent to the queue, and flagged 1, or -100
	 * on failure.
	 */
	public void setDataFromChannelsInBillingCdr(){
		List<ChannelForBillingCdr> channelDataList = channelForBillingCdrRepository.findAllDataForSynced();
		if(!channelDataList.isEmpty()){
			for(ChannelForBillingCdr channelData:channelDataList){				
				
				LocalDateTime cdrGeneratedTime = channelData.getStartTime();
				long midnightEpoch = dateFormatUtility.getMidNightEpochFromDateTime(cdrGeneratedTime);
				logger.info("channel data process for billing cdr callId : {} {}", channelData.getCallId(), midnightEpoch);
				try {
					Optional<BillingCDR> dataPresentInBillingCdr = billingCDRRepository.findByUuid(channelData.getCallId());
					if(dataPresentInBillingCdr.isPresent()){
						logger.info("Channel data is already processed with same callId.");
					}else{
					  BillingCDR dataToSave = new BillingCDR();
					  dataToSave.setCallerIDNumber(channelData.getCallerIdNumber());
					  dataToSave.setCallerName(channelData.getCallerName());
					  dataToSave.setDestinationNumber(channelData.getDestinationNumber());
					  dataToSave.setDestinationName(channelData.getDestinationName());
					  dataToSave.setStartTime(dateFormatUtility.toEpoch(channelData.getStartTime()));
					  if(channelData.getAnswerTime() != null)
						 dataToSave.setAnswerTime(dateFormatUtility.toEpoch(channelData.getAnswerTime()));
					  else dataToSave.setAnswerTime(0L);
					  dataToSave.setEndTime(dateFormatUtility.toEpoch(channelData.getEndTime()));
					  // Only a status of "Answered" (any case) counts as connected, with talk
					  // equal to end minus answer in seconds.
					  if(StringUtils.hasText(channelData.getStatus()) && channelData.getStatus().equalsIgnoreCase("Answered")){
						dataToSave.setCallConnected(true);
					  	dataToSave.setTalkDuration(dataToSave.getEndTime()-dataToSave.getAnswerTime());
					  }else{
						dataToSave.setCallConnected(false);  
						dataToSave.setTalkDuration(0l);
					  }
					  dataToSave.setMos(channelData.getMos());
					  dataToSave.setPulse(channelData.getPulse());
					  dataToSave.setPulseRate(channelData.getPulseRate());
					  dataToSave.setDuration(channelData.getDuration());
					  dataToSave.setDIDNumber(channelData.getDIDNumber());
					  dataToSave.setDODNumber(channelData.getDODNumber());
					  dataToSave.setCallType(channelData.getCallType());
					  dataToSave.setCoralApp("");
					  dataToSave.setCoralGateway(channelData.getCoralGateway());
					  dataToSave.setCoralGatewayName(channelData.getCoralGatewayName());
					  dataToSave.setCoralInBoundGateway(channelData.getCoralInBoundGateway());
					  dataToSave.setCoralInBoundGatewayName(channelData.getCoralInBoundGatewayName());
					  
					  // Total Cost
		      		  long totalCost = 0l;
			          // Charges whole pulses of talk. For example, 61 s at pulse 60 and rate 3 is
			          // 2 pulses, so the cost is 6.
			          if (dataToSave.getPulse() > 0) {
			          	totalCost = (long) Math.ceil((double) dataToSave.getTalkDuration() / (dataToSave.getPulse())) * dataToSave.getPulseRate();
			          }
			          dataToSave.setCost(totalCost);
			          Optional<Extension> callerIsExtension = extensionsRepository.findByExtension(channelData.getCallerIdNumber());
					  Optional<Extension> destinationIsExtension = extensionsRepository.findByExtension(channelData.getDestinationNumber());
					  // Extension membership decides direction. Both ends being extensions gives
					  // INT and INTERCOM, only the caller gives OUT with a dial-code call type,
					  // and anything else gives IN and INCOMING.
					  if(callerIsExtension.isPresent() && destinationIsExtension.isPresent()){
						dataToSave.setCoralCallDirection("INT");
						if(!StringUtils.hasText(dataToSave.getCallerName()))
						  dataToSave.setCallerName(callerIsExtension.get().getName());
						if(!StringUtils.hasText(dataToSave.getDestinationName()))
						  dataToSave.setDestinationName(destinationIsExtension.get().getName());
						dataToSave.setCallType("INTERCOM");
					  }else if(callerIsExtension.isPresent()){
						dataToSave.setCoralCallDirection("OUT");
						if(!StringUtils.hasText(dataToSave.getCallerName()))
						  dataToSave.setCallerName(callerIsExtension.get().getName());
						dataToSave.setCallType(checkCallType(dataToSave.getDestinationNumber()));
					  }else{
						dataToSave.setCoralCallDirection("IN");
						if(destinationIsExtension.isPresent() && !StringUtils.hasText(dataToSave.getDestinationName()))
						  dataToSave.setDestinationName(destinationIsExtension.get().getName());
						dataToSave.setCallType("INCOMING");
					  }
					  dataToSave.setUuid(channelData.getCallId());
					  // Check if CallerName and DestinationName are not present, then set them equal to their respective numbers
				      if (!StringUtils.hasText(dataToSave.getCallerName()))
				         dataToSave.setCallerName(channelData.getCallerIdNumber());
				      if (!StringUtils.hasText(dataToSave.getDestinationName()))
				         dataToSave.setDestinationName(channelData.getDestinationNumber());
				      // Check if coralInBoundGateway is not empty then for that case keep the coralGateway empty
				      if (StringUtils.hasText(dataToSave.getCoralInBoundGateway()))
				         dataToSave.setCoralGateway("");
					  // Department codes and names come from each side's extension; the generic
					  // department fields mirror the caller's side.
					  String callerDepartmentCode = "";
					  String callerDepartmentName = "";
					  String destinationDepartmentCode = "";
					  String destinationDepartmentName = "";
					  if(callerIsExtension.isPresent()){
						if(StringUtils.hasText(callerIsExtension.get().getDepartment())){
						  callerDepartmentCode = callerIsExtension.get().getDepartment();
						  callerDepartmentName = getDepartmentDetails(callerDepartmentCode);
						}
						if(StringUtils.hasText(callerIsExtension.get().getExtensionType())){
					      dataToSave.setCallerExtensionType(callerIsExtension.get().getExtensionType());
						}else dataToSave.setCallerExtensionType("");
					  }
					  if(destinationIsExtension.isPresent()){
						if(StringUtils.hasText(destinationIsExtension.get().getDepartment())){
						  destinationDepartmentCode = destinationIsExtension.get().getDepartment();
						  destinationDepartmentName = getDepartmentDetails(destinationDepartmentCode);
						}
						if(StringUtils.hasText(destinationIsExtension.get().getExtensionType())){
						  dataToSave.setDestinationExtensionType(destinationIsExtension.get().getExtensionType());
						}else dataToSave.setDestinationExtensionType("");
					  }
					  dataToSave.setCallerDepartmentCode(callerDepartmentCode);
					  dataToSave.setCallerDepartmentName(callerDepartmentName);
					  dataToSave.setDepartmentCode(callerDepartmentCode);
					  dataToSave.setDepartmentName(callerDepartmentName);
					  dataToSave.setDestinationDepartmentCode(destinationDepartmentCode);
					  dataToSave.setDestinationDepartmentName(destinationDepartmentName);							
					  
					  // Summary rows: INT counts the caller as dialed and the destination as
					  // received, IN counts the destination, and anything else counts the caller.
					  if(StringUtils.hasText(dataToSave.getCoralCallDirection())){
				    	if(dataToSave.getCoralCallDirection().equalsIgnoreCase("INT")){
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getCallerIDNumber(), dataToSave, false);
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getDestinationNumber(), dataToSave, true);
				    	}else if(dataToSave.getCoralCallDirection().equalsIgnoreCase("IN")){
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getDestinationNumber(), dataToSave, false);
				    	}else {
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getCallerIDNumber(), dataToSave, false);
				    	}
					  }
					  billingCDRRepository.save(dataToSave);
					  if(Boolean.TRUE.equals(Constants.BILLING_ENABLE_THIRD_PARTY_BILLING)){
						  activeMQProducer.sendMessageToQueue("billing-cdr", dataToSave);
					  }
					  channelRepository.updateIsDataSynced(channelData.getCallId(), 1);
				 }
				}catch (Exception e) {
					channelRepository.updateIsDataSynced(channelData.getCallId(), -100);
					logger.error("Error while processing channel data for billing cdr (callId={}): {}", channelData.getCallId(), e.getMessage(), e);
				}				 
			}
		 }else logger.info("channel data list is empty for billing cdr.");		
	}
	
	/**
	 * Only the first dial code row is read. ISD is tested before STD, so a number matching both
	 * prefixes is ISD. No match, or no rows, gives LOCAL.
	 */
	private String checkCallType(String destinationNumber){
		List<DialCodeList> dialCodeListData = dialCodeListRepository.findAll();
		if(!dialCodeListData.isEmpty()) {
			DialCodeList dialCodeData = dialCodeListData.get(0);
			if(StringUtils.hasText(dialCodeData.getIsd()) && 
					destinationNumber.startsWith(dialCodeData.getIsd())){
			  return "ISD";
			}else if(StringUtils.hasText(dialCodeData.getStd()) && 
					destinationNumber.startsWith(dialCodeData.getStd())){
			  return "STD";
			}else return "LOCAL";
		}else return "LOCAL";
	}
	
	/**
	 * Builds a billing CDR from a call record and updates the extension summaries. Errors are only
	 * logged, so the call record keeps its own sync code.
	 */
	private void setDataBillingCdrReport(Long midnightEpoch, CallDataRecord cdrData) {
		try {
			logger.info("Setting CdrData into Billing CDR ");
				BillingCDR billingCdrData = new BillingCDR();
				billingCdrData.setAgentName(cdrData.getAgentName());
				billingCdrData.setMos(cdrData.getRtpAudioInMos());
				billingCdrData.setDuration(cdrData.getDuration()!=null? cdrData.getDuration().longValue() : 0L);
				billingCdrData.setCoralApp(cdrData.getCoralApp());
				billingCdrData.setAnswerTime(cdrData.getAnswerTime());
				billingCdrData.setBillsec(cdrData.getBillsec());
				billingCdrData.setBridgeUUID(cdrData.getBridgeUUID());
				billingCdrData.setPulse(cdrData.getPulse()!=null && cdrData.getPulse().longValue() > 0? cdrData.getPulse().longValue() : 0L);
				billingCdrData.setPulseRate(cdrData.getPulseRate()!=null && cdrData.getPulseRate().longValue() > 0? cdrData.getPulseRate().longValue() : 0L);
				billingCdrData.setCallerIDNumber(cdrData.getCallerIDNumber());
				billingCdrData.setDestinationNumber(cdrData.getDestinationNumber());
				billingCdrData.setEndTime(cdrData.getEndTime());
				billingCdrData.setInitialCallerIdNumber(cdrData.getInitialCallerIdNumber());
				billingCdrData.setMemberSessionUUID(cdrData.getMemberSessionUUID());
				billingCdrData.setQueue(cdrData.getQueue());
				billingCdrData.setRecordType(cdrData.getRecordType());
				billingCdrData.setRecordingFile(cdrData.getRecordingFile());
				billingCdrData.setRecordingFileType(typeOfRecording(cdrData.getRecordingFile()));
				billingCdrData.setStartTime(cdrData.getStartTime());
				billingCdrData.setUuid(cdrData.getUuid().toString());
				billingCdrData.setDestinationName(cdrData.getDestinationName());
				billingCdrData.setMemberUUID(cdrData.getMemberUUID());
				billingCdrData.setInitialDestinationNumber(cdrData.getInitialDestinationNumber());
				billingCdrData.setCoralGateway(cdrData.getCoralGateway());
				// A gateway code without a name is resolved through the gateway tables, falling
				// back to the code itself; outbound and inbound gateways are handled the same way.
				if(StringUtils.hasText(cdrData.getCoralGateway()) && !StringUtils.hasText(cdrData.getCoralGatewayName())) {
					Optional<GatewayMaster> outGateway = gatewayMasterRepository.findByGwCode(cdrData.getCoralGateway());
			    	if(outGateway.isPresent() && StringUtils.hasText(outGateway.get().getGwName())) {
			    		billingCdrData.setCoralGatewayName(outGateway.get().getGwName());
			    	}else billingCdrData.setCoralGatewayName(billingCdrData.getCoralGateway());
				}else billingCdrData.setCoralGatewayName(cdrData.getCoralGatewayName());
				billingCdrData.setCoralInBoundGateway(cdrData.getCoralInBoundGateway());
				if(StringUtils.hasText(cdrData.getCoralInBoundGateway()) && 
						!StringUtils.hasText(cdrData.getCoralInBoundGatewayName())) {
					Optional<InboundGateway> inGateway = inboundGatewayRepository.findByGwCode(
							billingCdrData.getCoralInBoundGateway());
				    if(inGateway.isPresent() && StringUtils.hasText(inGateway.get().getGwName())) {
				    	billingCdrData.setCoralInBoundGatewayName(inGateway.get().getGwName());
				    }else billingCdrData.setCoralInBoundGatewayName(billingCdrData.getCoralInBoundGateway());
				}else billingCdrData.setCoralInBoundGatewayName(cdrData.getCoralInBoundGatewayName());
				billingCdrData.setContext(cdrData.getContext());
				if(StringUtils.hasText(cdrData.getCoralFeatureCode())){
				  billingCdrData.setCoralFeatureCode(cdrData.getCoralFeatureCode());
				}else billingCdrData.setCoralFeatureCode("");
				String destinationNumber = "";
				// Extension lookups for the destination use the initially dialled number when
				// there is one, and the IN and INT summaries are keyed by it as well.
				if(StringUtils.hasText(cdrData.getInitialDestinationNumber())){
					destinationNumber = cdrData.getInitialDestinationNumber();
				}else destinationNumber = cdrData.getDestinationNumber();
				Optional<Extension> callerIsExtension = extensionsRepository.findByExtension(cdrData.getCallerIDNumber());
				Optional<Extension> destinationIsExtension = extensionsRepository.findByExtension(destinationNumber);
				// A recorded coral direction wins. INT in the public context is billed as IN and
				// INCOMING, INT otherwise as INTERCOM, IN as INCOMING, and anything else gets a
				// dial-code type. Without a recorded direction, extension membership decides.
				if(StringUtils.hasText(cdrData.getCoralCallDirection())){
				  if(cdrData.getCoralCallDirection().equalsIgnoreCase("INT") 
						  && StringUtils.hasText(cdrData.getContext()) && cdrData.getContext().equalsIgnoreCase("public")){
					billingCdrData.setCoralCallDirection("IN");
					billingCdrData.setCallType("INCOMING");
				  }else{	  
					billingCdrData.setCoralCallDirection(cdrData.getCoralCallDirection());
					if(cdrData.getCoralCallDirection().equalsIgnoreCase("INT")){
					  billingCdrData.setCallType("INTERCOM");
					}else if(cdrData.getCoralCallDirection().equalsIgnoreCase("IN")){
					  billingCdrData.setCallType("INCOMING");
					}else {
					  billingCdrData.setCallType(checkCallType(billingCdrData.getDestinationNumber()));
					}
				  }
				}else if(callerIsExtension.isPresent() && destinationIsExtension.isPresent()) {
					billingCdrData.setCoralCallDirection("INT");
					billingCdrData.setCallType("INTERCOM");
				}else {
					if(destinationIsExtension.isPresent()) {
				  	  billingCdrData.setCoralCallDirection("IN");
					  billingCdrData.setCallType("INCOMING");
					}else {
					  billingCdrData.setCoralCallDirection("OUT");
					  billingCdrData.setCallType(checkCallType(billingCdrData.getDestinationNumber()));
					}
				}
				// Names prefer the extension's name, then the record's caller ID name or
				// destination name, then the number.
				if(callerIsExtension.isPresent() && StringUtils.hasText(callerIsExtension.get().getName())) {
					billingCdrData.setCallerName(callerIsExtension.get().getName());
				}else {
				  if(StringUtils.hasText(cdrData.getCallerIDName()))
					  billingCdrData.setCallerName(cdrData.getCallerIDName());
				  else billingCdrData.setCallerName(cdrData.getCallerIDNumber());
				}
				if(destinationIsExtension.isPresent() && StringUtils.hasText(
						destinationIsExtension.get().getName())) {
					billingCdrData.setDestinationName(destinationIsExtension.get().getName());
				}else {
					if(StringUtils.hasText(cdrData.getDestinationName()))
					  billingCdrData.setDestinationName(cdrData.getDestinationName());
					else billingCdrData.setDestinationName(cdrData.getDestinationNumber());
				}
				String callerDepartmentCode = "";
				String callerDepartmentName = "";
				String destinationDepartmentCode = "";
				String destinationDepartmentName = "";
				if(callerIsExtension.isPresent()){
					if(StringUtils.hasText(callerIsExtension.get().getDepartment())){
					  callerDepartmentCode = callerIsExtension.get().getDepartment();
					  callerDepartmentName = getDepartmentDetails(callerDepartmentCode);
					}
				    if(StringUtils.hasText(callerIsExtension.get().getExtensionType())){
				      billingCdrData.setCallerExtensionType(callerIsExtension.get().getExtensionType());
				    }else billingCdrData.setCallerExtensionType("");
				}
				if(destinationIsExtension.isPresent()){
					if(StringUtils.hasText(destinationIsExtension.get().getDepartment())){
					  destinationDepartmentCode = destinationIsExtension.get().getDepartment();
					  destinationDepartmentName = getDepartmentDetails(destinationDepartmentCode);
					}
				    if(StringUtils.hasText(destinationIsExtension.get().getExtensionType())){
				      billingCdrData.setDestinationExtensionType(destinationIsExtension.get().getExtensionType());
				    }else billingCdrData.setDestinationExtensionType("");
				}
				billingCdrData.setCallerDepartmentCode(callerDepartmentCode);
				billingCdrData.setCallerDepartmentName(callerDepartmentName);
				billingCdrData.setDepartmentCode(callerDepartmentCode);
				billingCdrData.setDepartmentName(callerDepartmentName);
				billingCdrData.setDestinationDepartmentCode(destinationDepartmentCode);
				billingCdrData.setDestinationDepartmentName(destinationDepartmentName);
				billingCdrData.setAllDestinationNames("");
				billingCdrData.setOperator("");
				
				// Bridged calls count as connected, with ring equal to answer minus start and talk
				// equal to end minus answer, at least 1 s. Other calls ring until the end and have
				// zero talk.
				if(StringUtils.hasText(cdrData.getBridgeUUID())) {
					 billingCdrData.setCallConnected(true);
					 billingCdrData.setRingDuration(cdrData.getAnswerTime()-cdrData.getStartTime());
					 billingCdrData.setTalkDuration(cdrData.getEndTime()-cdrData.getAnswerTime());
					 if(billingCdrData.getTalkDuration() == 0){
				      billingCdrData.setTalkDuration(1l);
				     }
				}else {
					billingCdrData.setCallConnected(false);
					billingCdrData.setRingDuration(cdrData.getEndTime()-cdrData.getStartTime());
					billingCdrData.setTalkDuration(0l);
				}
				long totalCost = 0l;
		        if (billingCdrData.getPulse() > 0) {
		        	totalCost = (long) Math.ceil((double) billingCdrData.getTalkDuration() / (billingCdrData.getPulse())) * billingCdrData.getPulseRate();
		        }
		        billingCdrData.setCost(totalCost);
		        
		        // Check if coralInBoundGateway is not empty then for that case keep the coralGateway empty
		        if (StringUtils.hasText(billingCdrData.getCoralInBoundGateway()))
		        	billingCdrData.setCoralGateway("");
		        
		        // Summaries follow the record's own coral direction, not the rewritten one, so an
		        // INT call in the public context is still counted as internal. A missing or other
		        // direction updates no summary.
		        if(StringUtils.hasText(cdrData.getCoralCallDirection())){
			    	if(cdrData.getCoralCallDirection().equalsIgnoreCase("INT")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, cdrData.getCallerIDNumber(), billingCdrData, false, cdrData);
			    	  updateBillingCDRSummaryReport(midnightEpoch, destinationNumber, billingCdrData, true, cdrData);
			    	}else if(cdrData.getCoralCallDirection().equalsIgnoreCase("IN")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, destinationNumber, billingCdrData, false, cdrData);
			    	}else if(cdrData.getCoralCallDirection().equalsIgnoreCase("OUT")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, cdrData.getCallerIDNumber(), billingCdrData, false, cdrData);
			    	}
				}
		        billingCDRRepository.save(billingCdrData);
		        if(Boolean.TRUE.equals(Constants.BILLING_ENABLE_THIRD_PARTY_BILLING)){
					activeMQProducer.sendMessageToQueue("billing-cdr", billingCdrData);
				}
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr {} {}", e.getMessage(), e);
		} 
	}

	/**
	 * Returns the department's description, or "" when the code is unknown.
	 */
	private String getDepartmentDetails( String departmentCode) {
		String returnValue = "";

		Optional<Department> departmentData = this.departmentRepository.findByCode(departmentCode);
		if (departmentData.isPresent()) {
			return departmentData.get().getDescription();
		}

		return returnValue;
	}

	/**
	 * Increments one extension's daily summary for a channel billing row. Department fields are
	 * set only while blank, from the destination side when the flag is true, and are never
	 * overwritten later. INT counts received (answered or abandoned) on the destination side or
	 * dialed on the caller side. IN counts received with its outcome, and anything else counts as
	 * external dialed.
	 */
	private void updateBillingCDRSummaryReportFromChannels(Long midnightEpoch, String extension,
			BillingCDR billingCDR, Boolean destinationIsExtensionINTCall) {
		try {
			BillingCDRSummaryCompositeKey billingCdrSummaryCompositeKey = new BillingCDRSummaryCompositeKey();
			billingCdrSummaryCompositeKey.setStartDayEpoch(midnightEpoch);
			billingCdrSummaryCompositeKey.setExtension(extension);

			Optional<BillingCDRSummary> billingCdrSummary = this.billingCDRSummaryRepository
					.findById(billingCdrSummaryCompositeKey);
			BillingCDRSummary dataToSave = null;

			if (billingCdrSummary.isPresent()) {
				dataToSave = billingCdrSummary.get();
			} else {
				dataToSave = new BillingCDRSummary();
				dataToSave.setBillingCDRCompositeKey(billingCdrSummaryCompositeKey);
				initializeBillingCDRSummary(dataToSave);
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentCode())) {
				dataToSave.setDepartmentCode(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentCode()
						: billingCDR.getCallerDepartmentCode());
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentName())) {
				dataToSave.setDepartmentName(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentName()
						: billingCDR.getCallerDepartmentName());
			}

			if (billingCDR.getCoralCallDirection().equalsIgnoreCase("INT")) {

				if (Boolean.TRUE.equals(destinationIsExtensionINTCall)) {
					dataToSave.setInternalReceived(dataToSave.getInternalReceived().intValue() + 1);
					if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
						dataToSave.setInternalReceivedAnswered(dataToSave.getInternalReceivedAnswered().intValue() + 1);
					} else {
						dataToSave
								.setInternalReceivedAbandoned(dataToSave.getInternalReceivedAbandoned().intValue() + 1);
					}
				} else {
					dataToSave.setInternalDialed(dataToSave.getInternalDialed().intValue() + 1);
				}
			} else if (billingCDR.getCoralCallDirection().equalsIgnoreCase("IN")) {
				dataToSave.setExternalReceived(dataToSave.getExternalReceived().intValue() + 1);
				if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
					dataToSave.setExternalReceivedAnswered(dataToSave.getExternalReceivedAnswered().intValue() + 1);
				} else {
					dataToSave.setExternalReceivedAbandoned(dataToSave.getExternalReceivedAbandoned().intValue() + 1);
				}
			} else {
				dataToSave.setExternalDialed(dataToSave.getExternalDialed().intValue() + 1);
			}

			this.billingCDRSummaryRepository.save(dataToSave);
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr of Channels in Summary Report {} {}", e.getMessage(),e);
		}
	}

	/**
	 * Same counting as updateBillingCDRSummaryReportFromChannels, except that the direction is
	 * read from the call record rather than the billing row.
	 */
	private void updateBillingCDRSummaryReport(Long midnightEpoch, String extension, BillingCDR billingCDR,
			Boolean destinationIsExtensionINTCall, CallDataRecord cdrData) {
		try {
			BillingCDRSummaryCompositeKey billingCdrSummaryCompisteKey = new BillingCDRSummaryCompositeKey();
			billingCdrSummaryCompisteKey.setStartDayEpoch(midnightEpoch);
			billingCdrSummaryCompisteKey.setExtension(extension);

			Optional<BillingCDRSummary> billingCdrSummary = this.billingCDRSummaryRepository
					.findById(billingCdrSummaryCompisteKey);
			BillingCDRSummary dataToSave = null;

			if (billingCdrSummary.isPresent()) {
				dataToSave = billingCdrSummary.get();
			} else {
				dataToSave = new BillingCDRSummary();
				dataToSave.setBillingCDRCompositeKey(billingCdrSummaryCompisteKey);
				initializeBillingCDRSummary(dataToSave);
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentCode())) {
				dataToSave.setDepartmentCode(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentCode()
						: billingCDR.getCallerDepartmentCode());
			}

			if (!StringUtils.hasText(dataToSave.getDepartmentName())) {
				dataToSave.setDepartmentName(destinationIsExtensionINTCall.booleanValue()
						? billingCDR.getDestinationDepartmentName()
						: billingCDR.getCallerDepartmentName());
			}

			if (cdrData.getCoralCallDirection().equalsIgnoreCase("INT")) {

				if (Boolean.TRUE.equals(destinationIsExtensionINTCall)) {
					dataToSave.setInternalReceived(dataToSave.getInternalReceived().intValue() + 1);
					if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
						dataToSave.setInternalReceivedAnswered(dataToSave.getInternalReceivedAnswered().intValue() + 1);
					} else {
						dataToSave
								.setInternalReceivedAbandoned(dataToSave.getInternalReceivedAbandoned().intValue() + 1);
					}
				} else {
					dataToSave.setInternalDialed(dataToSave.getInternalDialed().intValue() + 1);
				}
			} else if (cdrData.getCoralCallDirection().equalsIgnoreCase("IN")) {
				dataToSave.setExternalReceived(dataToSave.getExternalReceived().intValue() + 1);
				if (Boolean.TRUE.equals(billingCDR.getCallConnected())) {
					dataToSave.setExternalReceivedAnswered(dataToSave.getExternalReceivedAnswered().intValue() + 1);
				} else {
					dataToSave.setExternalReceivedAbandoned(dataToSave.getExternalReceivedAbandoned().intValue() + 1);
				}
			} else {
				dataToSave.setExternalDialed(dataToSave.getExternalDialed().intValue() + 1);
			}

			this.billingCDRSummaryRepository.save(dataToSave);
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr Summary Report {} {}", e.getMessage(),e);
		}
	}

	/**
	 * A UC user is an extension with an assigned user who holds ROLE_USERS, and softfax extensions
	 * never count. User id and full name are filled whenever the extension has an assigned user,
	 * even if the role check fails. Unknown extensions return false with empty strings.
	 */
	private UcUserDataModel checkUcUser(String ucUser) {
		UcUserDataModel returnValue = new UcUserDataModel();
		returnValue.setIsUcUser(false);
		returnValue.setUcUserId("");
		returnValue.setUcUserName("");

		Optional<Extension> isExtensionPresent = this.extensionsRepository.findByExtension(ucUser);
		if (isExtensionPresent.isPresent() && StringUtils.hasText(isExtensionPresent.get().getAssignedUser())) {
			UserDetailsDataModel ucUserDetails = checkUserDetails(isExtensionPresent.get().getAssignedUser(),
					"ROLE_USERS");

			if (StringUtils.hasText(isExtensionPresent.get().getExtensionType())
					&& isExtensionPresent.get().getExtensionType().equalsIgnoreCase("softfax")) {
				returnValue.setIsUcUser(false);
			} else {
				returnValue.setIsUcUser(ucUserDetails.getIsUserPresentForRole());
			}

			returnValue.setUcUserId(ucUserDetails.getUserName());
			returnValue.setUcUserName(ucUserDetails.getUserFullName());
		} else {
			logger.info("Extension details not present for User Id:{} ", ucUser);
		}

		return returnValue;
	}

	/**
	 * Finds the user by username and scans its roles until a short code matches checkRole,
	 * ignoring case. The full name comes from the user's description. An unknown user gives false
	 * with empty strings.
	 */
	private UserDetailsDataModel checkUserDetails(String userName, String checkRole) {
		UserDetailsDataModel returnValue = new UserDetailsDataModel();
		returnValue.setIsUserPresentForRole(false);
		returnValue.setUserName("");
		returnValue.setUserFullName("");

		Optional<User> isUserPresent = this.userRepository.findByUsername(userName);
		if (isUserPresent.isPresent()) {
			User user = isUserPresent.get();
			returnValue.setUserFullName(user.getDescription());
			returnValue.setUserName(user.getUsername());

			List<UserRole> userRoles = this.userRoleRepository.findByUser(user);

			Iterator<UserRole> iterator = userRoles.iterator();
			while (iterator.hasNext()) {
				Role role = iterator.next().getRole();
				if (role != null && role.getShortCode().equalsIgnoreCase(checkRole)) {
					returnValue.setIsUserPresentForRole(true);
					break;
				}
			}
		}

		return returnValue;
	}

	/**
	 * True only for an existing extension whose type is softfax in any case.
	 */
	private boolean isDestinationIsFaxUser(String extension) {
		Optional<Extension> isExtensionPresent = this.extensionsRepository.findByExtension(extension);
		if (isExtensionPresent.isPresent() && StringUtils.hasText(isExtensionPresent.get().getExtensionType())
				&& isExtensionPresent.get().getExtensionType().equalsIgnoreCase("softfax")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes one UC row for one UC party, with dialedTo set to the other party. Failures are only
	 * logged.
	 */
	private void updateUcUser(CallDataRecord cdrData, String ucUser, String callDirection, UcUserDataModel ucData) {
		try {
			logger.info("Creating Uc User data for : {}", ucData.getUcUserId());
			UcUserDetails newUcUserDetails = new UcUserDetails();

			newUcUserDetails.setCallDirection(callDirection);
			newUcUserDetails.setCallReceivedOn(cdrData.getStartTime());
			newUcUserDetails.setUcNumber(ucUser);
			newUcUserDetails.setUcUserName(ucData.getUcUserName());
			newUcUserDetails.setUuid(cdrData.getUuid().toString());
			newUcUserDetails.setUcUserId(ucData.getUcUserId());

			// Zero billsec marks the call missed, except on the OUT side just below.
			if (cdrData.getBillsec().longValue() == 0) {
				newUcUserDetails.setCallDuration(0L);
				newUcUserDetails.setIsMissed(true);
			} else {
				newUcUserDetails.setCallDuration(cdrData.getBillsec());
				newUcUserDetails.setIsMissed(false);
			}

			if (cdrData.getBillsec().longValue() == 0 && callDirection.equalsIgnoreCase("OUT")) {
				newUcUserDetails.setIsMissed(false);
			}

			newUcUserDetails.setUcDialedTo(
					"OUT".equalsIgnoreCase(callDirection) ? cdrData.getDestinationNumber() : cdrData.getCallerIDNumber());

			// A missed IN call bumps the UC user's missed-call notification counter by one, or
			// saves a new notification row when none exists.
			if (callDirection.equalsIgnoreCase("IN") && Boolean.TRUE.equals(newUcUserDetails.getIsMissed())) {

				Optional<UcNotification> ucNotificationData = this.ucNotificationRepository
						.findByUcUser(newUcUserDetails.getUcUserId());

				if (ucNotificationData.isPresent()) {
					ucNotificationData.get().setMissedCall(ucNotificationData.get().getMissedCall().intValue() + 1);

					ucNotificationRepository.save(ucNotificationData.get());
				} else {
					ucNotificationRepository.save(new UcNotification(null, newUcUserDetails.getUcUserId(), 1, 0, 0, 0, 0, 0));
				}

			}

			this.ucUserDetailsRepository.save(newUcUserDetails);
		} catch (Exception e) {
			logger.error("Error while creating UC user data for '{}': {}", ucUser, e.getMessage(), e);
		}
	}

	/**
	 * Zeroes the counters and blanks the department fields so the first summary update can fill
	 * them.
	 */
	private void initializeBillingCDRSummary(BillingCDRSummary dataToSave) {
		dataToSave.setExternalDialed(0);
		dataToSave.setExternalReceived(0);
		dataToSave.setExternalReceivedAbandoned(0);
		dataToSave.setExternalReceivedAnswered(0);
		dataToSave.setInternalDialed(0);
		dataToSave.setInternalReceived(0);
		dataToSave.setInternalReceivedAbandoned(0);
		dataToSave.setInternalReceivedAnswered(0);
		dataToSave.setDepartmentCode("");
		dataToSave.setDepartmentName("");
	}


	/**
	 * Tracks, per day, the numbers whose calls went unanswered, keyed by the party opposite the
	 * agent: the caller on IN calls, the customer number otherwise. An answered leg deletes an
	 * existing entry. An unanswered leg increments the entry and moves its start time, or creates
	 * a new entry. For example, three unanswered calls and then an answered one give counts 1, 2,
	 * 3 and then no row.
	 */
	private void updateLastAbandonedCdr(AgentCDR agentCdr, Long midnightEpoch) {
		LastAbandonedCdrCompositeKey lastAbondendKey = new LastAbandonedCdrCompositeKey();
		lastAbondendKey.setRecordEpoch(midnightEpoch);

		try {
			if (agentCdr.getCallDirection().equalsIgnoreCase("IN")) {
				lastAbondendKey.setCallerIdNumber(agentCdr.getCallId());
			} else {
				lastAbondendKey.setCallerIdNumber(agentCdr.getCustomerNumber());
			}

			Optional<LastAbandonedCdr> existingRecord = this.lastAbandonedCdrRepository.findById(lastAbondendKey);

			if (existingRecord.isPresent()) {

				LastAbandonedCdr cdr = existingRecord.get();
				// Answered means any positive answer time, bridged or not; an answered leg with no
				// existing entry changes nothing.
				if (agentCdr.getAnswerTime() != null && agentCdr.getAnswerTime() > 0) {
					this.lastAbandonedCdrRepository.delete(cdr);
				} else {
					cdr.setTotalCalls(cdr.getTotalCalls().intValue() + 1);
					cdr.setCallStartTime(agentCdr.getStartTime());

					this.lastAbandonedCdrRepository.save(cdr);
				}

			} else {
				if (agentCdr.getAnswerTime() == null || agentCdr.getAnswerTime().longValue() == 0) {
					LastAbandonedCdr newCdr = new LastAbandonedCdr(lastAbondendKey, agentCdr.getStartTime(), 1);
					this.lastAbandonedCdrRepository.save(newCdr);
				}
			}
		} catch (Exception e) {
			logger.error("Error while updating LastAbandonedCdr table {} {}", e.getMessage(), e);
		}

	}
}
