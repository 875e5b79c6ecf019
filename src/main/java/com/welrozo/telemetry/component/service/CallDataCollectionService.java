package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.billing.repository.ChannelForBillingCdrRepository;
import com.welrozo.telemetry.db.billing.repository.ChannelRepository;
import com.welrozo.telemetry.db.billing.repository.UcNotificationRepository;
import com.welrozo.telemetry.db.billing.repository.UserStatusRepository;
import com.welrozo.telemetry.db.billing.repository.VoiceLoggerRepository;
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
import com.welrozo.telemetry.db.telemetry.main.entity.WssUsers;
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
import com.welrozo.telemetry.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;
import com.welrozo.telemetry.db.telephony.pbx.repository.DialCodeListRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.GatewayMasterRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.InboundGatewayRepository;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.telephony.repository.SipRegistrationRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRoleRepository;
import com.welrozo.telemetry.helper.ActiveMQProducer;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.GetAgentFullName;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CallDataCollectionService {

    private static final Logger logger = LogManager.getLogger(CallDataCollectionService.class);
    private static final String MEMBER = "member";
    private static final String AGENT = "agent";
    private static final String DIAL_OUT = "dial-out";
    private static final String ANNOUNCER = "announcer";
    /**
     * Copied from Constants when the class loads, like the other static values here.
     */
    private static final String CALLCENTERVERSION = Constants.CALLCENTER_VERSION_CONTROL;
    /**
     * Resolved once when the class loads, so a change to the configured zone takes effect only
     * after a restart. An unknown zone id makes ZoneId.of throw and prevents the class from
     * initialising.
     */
    private static final ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);
    private static final String CONFERENCE_NO = Constants.CONFERENCE_NUMBER;

    /**
     * Copied from Constants when the class loads, so the flag is fixed for the life of the
     * process.
     */
    private static final Boolean sendCdrDataIntoVoiceLogger = Constants.SEND_CDR_DATA_IN_VOICE_LOGGER;

    @Autowired
    private CallDataRecordRepository cdrRepository;
    @Autowired
    private AgentCDRRepository agentCDRRepository;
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

      @Autowired
    private ActiveMQProducer activeMQProducer;
    



    /**
     * This is instance state on a Spring singleton, so every caller of this service shares the
     * same value.
     */
    private Integer lastNRecords = 10;

    /**
     * Upserts one WssUsers row per SIP registration, keyed by the user part of the registration
     * contact. Each save is a separate repository call, so an exception partway through leaves the
     * rows already saved in place.
     */
    public void processWssUsersMapping() {
    List<SipRegistrations> sipRegistrationsList = sipRegistraionRepository.findAll();
        
    if (!sipRegistrationsList.isEmpty()) {
        for (SipRegistrations sipRegistrations : sipRegistrationsList) {
            // Extract the user part from a contact such as "sip:user@host"
            String userValue = sipRegistrations.getContact().split("sip:")[1].split("@")[0].trim();
            // The lookup uses the trimmed user part, e.g. "sip:1001@host" gives "1001". The host
            // and anything after "@" never take part in the match.
            Optional<WssUsers> wssUserData = wssUsersRepository.findByUserValue(userValue);

            if (wssUserData.isPresent()) {
                WssUsers existingWssUser = wssUserData.get();
                // An existing row only has its epoch refreshed. Its userId stays as first stored,
                // even if the registration now reports a different SIP user.
                existingWssUser.setUserCreateTimeEpoch(Instant.now().getEpochSecond());
                wssUsersRepository.save(existingWssUser);
            } else {
                WssUsers newWssUser = new WssUsers();
                newWssUser.setUserValue(userValue);
                // The SIP user is copied only when a row is created here. The update branch never
                // touches it.
                newWssUser.setUserId(sipRegistrations.getSipUser());
                // Epoch seconds are zone independent. The summary zoneId is not applied to this
                // value.
                newWssUser.setUserCreateTimeEpoch(Instant.now().getEpochSecond());
                wssUsersRepository.save(newWssUser);
            }
        }
    } else {
        // With no registrations, nothing is written or updated, and existing WssUsers rows are
        // left unchanged.
        logger.info("Wss user List is Empty");
    }
}}
