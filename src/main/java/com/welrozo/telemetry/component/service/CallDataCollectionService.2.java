package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.coralapps.entity.Agent;
import com.welrozo.telemetry.db.coralapps.entity.AgentRealTime;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec1;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec2;
import com.welrozo.telemetry.db.coralapps.entity.OperatorMaster;
import com.welrozo.telemetry.db.coralapps.entity.Queue;
import com.welrozo.telemetry.db.coralapps.repository.AgentRealTimeRepository;
import com.welrozo.telemetry.db.coralapps.repository.AgentRepository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRec1Repository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRec2Repository;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.coralapps.repository.OperatorMasterRepository;
import com.welrozo.telemetry.db.coralapps.repository.QueueRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.PACDR;
import com.welrozo.telemetry.db.telemetry.main.entity.WssUsers;
import com.welrozo.telemetry.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.PACDRRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.WssUserRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.GetAgentFullName;
import com.welrozo.telemetry.model.CDRSetAgentNameModel;
import com.welrozo.telemetry.model.UcUserDataModel;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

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
    private AgentCDRRepository agentCDRRepository;

    @Autowired
    private CustomerCDRRepository memberCDRRepository;

    @Autowired
    private QueueRepository queueRepository;

    @Autowired
    private AgentRepository agentRepository;

    @Autowired
    private OperatorMasterRepository callCenterOperatorMasterRepository;

    @Autowired
    private AgentRealTimeRepository agentRealTimeRepository;

    @Autowired
    private ExtensionRepository extensionsRepository;

    @Autowired
    private PACDRRepository pacdrRepository;

    @Autowired
    private DateFormatUtility dateFormatUtility;

    @Autowired
    private WssUserRepository wssUsersRepository;

    @Autowired
    private GetAgentFullName getAgentFullName;

    @Autowired
    private CallDataRecordRec1Repository callDataRecordRec1Repository;

    @Autowired
    private CallDataRecordRec2Repository callDataRecordRec2Repository;

    private static final String CONFERENCE_NO = Constants.CONFERENCE_NUMBER;

    private static final Boolean sendCdrDataIntoVoiceLogger = Constants.SEND_CDR_DATA_IN_VOICE_LOGGER;

    /**
     * Reads the raw call records handed back for the epoch second one minute before now and turns
     * each one into a PA, member or agent report row. Each record is marked with isDataSynced: 1
     * when a report row is written, -1 when no record type was found, -2 for the operator case, -4
     * for a short unanswered agent leg, -5 when there is no caller number or it is a SIP-trunk
     * resourcecall context, -6 for an unanswered ring-all agent leg, -7 for a resource-link
     * destination, and -100 when an exception is thrown. The one exception is a resource-link
     * caller whose recording row is not found yet: that record is left with its flag unchanged.
     * Agent legs that were never bridged are collected on the way through and written afterwards
     * as missed member rows.
     */
    public List<CallDataRecord> processCoralAppCdrData() {
        List<CallDataRecord> cdrDataList = null;

        cdrDataList = cdrRepository.getDataToSync(Instant.now().getEpochSecond() - 60L);

        List<CallDataRecord> agentAndBridgeUuidEmptyData = new ArrayList<>();

        if (!cdrDataList.isEmpty()) {
            for (CallDataRecord toProcess : cdrDataList) {
                try {
                    // The JSON round trip gives cdrData as a separate object from toProcess. Every
                    // rewrite below (destination, queue, record type, agent name) goes only into
                    // the report rows. toProcess, the entity that gets saved, changes only in its
                    // isDataSynced flag.
                    ObjectMapper cdr = new ObjectMapper();

                    String cdrCache = cdr.writeValueAsString(toProcess);
                    CallDataRecord cdrData = cdr.readValue(cdrCache, CallDataRecord.class);

                    String linkId = "";
                    // Resource-link handling runs only on the NJ recording site. A caller name
                    // starting with "resourcecall_" (in any case) becomes the link id, and the
                    // caller number takes its place as the caller name.
                    if (Boolean.TRUE.equals(Constants.NJ_SITE_RECORDING_RESOURCE_SERVER)) {
                        if (StringUtils.hasText(cdrData.getCallerIDName()) && cdrData.getCallerIDName().toLowerCase().startsWith("resourcecall_")) {
                            linkId = cdrData.getCallerIDName();
                            cdrData.setCallerIDName(cdrData.getCallerIDNumber());
                        }

                        if (StringUtils.hasText(cdrData.getDestinationNumber()) && cdrData.getDestinationNumber().toLowerCase().startsWith("resourcecall_")) {
                            // The destination test reads cdrData, so a caller name already moved
                            // into linkId does not affect it.
                            toProcess.setIsDataSynced(-7); // resource link call skipping cdr data.
                            cdrRepository.save(toProcess);
                            logger.info("This is resource link call, Skipping cdr data.");
                            continue;
                        }

                        // The recording for a link id is looked up in CallDataRecordRec1 first and
                        // then in CallDataRecordRec2. If neither has it, the record is not saved,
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
                                    // This is the only path that leaves a record without setting a
                                    // new isDataSynced value.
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

                    // The midnight of the start time is the day key passed to the dialer, queue
                    // and agent performance updates.
                    long midnightEpoch = dateFormatUtility.getMidnightEpochFromEpoch(recordEpoch);

                    logger.info("Cdr Data Process for {} {}",cdrData.getUuid().toString(), cdrData.getStartTime());

                    if (!StringUtils.hasText(cdrData.getContext())) {
                        cdrData.setContext("default");
                    }

                    if(cdrData.getBillsec() == null) {
                        cdrData.setBillsec(0L);
                    }

                    // A leg whose bridge UUID is its own UUID is treated as unbridged.
                    if (StringUtils.hasText(cdrData.getBridgeUUID()) && StringUtils.hasText(cdrData.getUuid().toString())
                            && cdrData.getBridgeUUID().equalsIgnoreCase(cdrData.getUuid().toString())) {
                        cdrData.setBridgeUUID("");
                    }

                    //Remove the '' value from destination if present.
                    String destinationValue = cdrData.getDestinationNumber();
                    // Cuts the destination at the first doubled single quote. For example,
                    // "1234''x" becomes "1234".
                    int index = destinationValue.indexOf("''");
                    if (index != -1) {
                        cdrData.setDestinationNumber(destinationValue.substring(0, index)); // Remove the part starting from double single quotes
                    }

                    // A destination that starts with a letter is looked up as a WSS user value and
                    // replaced with that user's id.
                    if (StringUtils.hasText(destinationValue) && destinationValue.matches("^[A-Za-z].*")) {
                        Optional<WssUsers> wssUserData = wssUsersRepository.findByUserValue(destinationValue);
                        if (wssUserData.isPresent()) {
                            cdrData.setDestinationNumber(wssUserData.get().getUserId());
                        }
                    }

                    if (StringUtils.hasText(cdrData.getDestinationNumber())) {
                        // Keeps the part before the first "@" and trims it. For example,
                        // "1001@host" becomes "1001".
                        cdrData.setDestinationNumber(cdrData.getDestinationNumber().split("@", 2)[0].trim());
                    }

                    // When there is no caller number, it is taken from the first leg bridged to
                    // this UUID that has one. This happens for the public context, or for any
                    // other context when the destination is not a UC user.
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

                    // Unanswered agent legs shorter than TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR
                    // seconds from start to end are dropped with the flag -4. They are saved and
                    // skipped before any report row is built.
                    if(StringUtils.hasText(cdrData.getRecordType()) && cdrData.getRecordType().equalsIgnoreCase("agent")
                            && StringUtils.hasText(cdrData.getHangupCause()) &&
                            (cdrData.getAnswerTime() == null || cdrData.getAnswerTime() == 0L)
                            && (cdrData.getEndTime() - cdrData.getStartTime()) < Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR) {
                        toProcess.setIsDataSynced(-4); // short unanswered agent leg.
                        cdrRepository.save(toProcess);
                        continue;
                    }

                    // Operator case: the agent name is the literal "agent", the leg is outbound,
                    // it is not bridged, and billsec is 0. The -2 flag set here stays, because
                    // every record-type branch below needs this flag to be false. The only
                    // exception is the -5 branch, which can still overwrite it.
                    if (StringUtils.hasText(cdrData.getAgentName()) && cdrData.getAgentName().equalsIgnoreCase("agent") &&
                            cdrData.getDirection().equalsIgnoreCase("outbound") && !StringUtils.hasText(cdrData.getBridgeUUID())
                            && cdrData.getBillsec() != null && cdrData.getBillsec() == 0) {
                        operatorCaseCDRData = true;
                        toProcess.setIsDataSynced(-2); // operator case
                    }


                    // Coral app values starting with "ec" or "pa" are reduced to exactly "ec" or
                    // "pa". A missing value becomes the empty string.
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

                    // Conference legs whose last argument is "<number>@..." become PA records when
                    // that number is a PA extension. The number becomes paNumber.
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

                    // An agent leg with no recording takes the recording of the first member leg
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

                    // A leg that was never answered loses its bridge UUID. Every later "bridged"
                    // test then treats it as not connected.
                    if(cdrData.getAnswerTime() == 0L) {
                        cdrData.setBridgeUUID(null);
                    }

                    if(!StringUtils.hasText(cdrData.getCallerIDName())) {
                        cdrData.setCallerIDName(cdrData.getCallerIDNumber());
                    }

                    // A leg with no type, queue or agent, whose caller number is an agent's
                    // contact number in agent_realtime, is treated as that agent's manual call.
                    // The first matching row supplies the agent and the default queue. The context
                    // test reads toProcess, so a context that was empty before defaulting does not
                    // count as "default" here.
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

                    // Sets the queue to "ACD_<landingExtension>_OUT" from the operator master. The
                    // lookup key is tried in this order: agent name, then initial caller id, then
                    // caller number. For a landing extension of 200 the queue is "ACD_200_OUT".
                    // Later it is split into queue "200", name "operator 200" and type "OUT".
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
                        // These copies also continue through the normal agent path below. They are
                        // written again after the main loop as member rows with record type 3.
                        agentAndBridgeUuidEmptyData.add(cdrData);
                    }

                    // This can only happen when the agent_realtime match above was neither inbound
                    // with the default context nor outbound. The values come from member legs
                    // bridged to this UUID. There is no break, so the last matching leg wins.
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

                    // A leg that is still unclassified only updates the dialer and gets -1. The
                    // test is for null, so an empty record type goes on to the branch below.
                    if((!operatorCaseCDRData && cdrData.getRecordType() == null)) {
                        updateDialer(midnightEpoch, cdrData);
                        toProcess.setIsDataSynced(-1);
                    } else if((StringUtils.hasText(cdrData.getCallerIDNumber()) && (!(Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && StringUtils.hasText(cdrData.getContext()) && cdrData.getContext().equalsIgnoreCase("resourcecall"))))) {
                        if (!operatorCaseCDRData && cdrData.getRecordType().equalsIgnoreCase("pa")) {
                            logger.info("Updating information for PACDR {} {}", cdrData.getUuid().toString(), midnightEpoch);

                            PACDR pacdr = new PACDR();
                            pacdr.setUuid(cdrData.getUuid().toString());
                            pacdr.setStartTime(cdrData.getStartTime());
                            pacdr.setAnswerTime(cdrData.getAnswerTime());
                            pacdr.setEndTime(cdrData.getEndTime());
                            pacdr.setTalkTime(cdrData.getBillsec());
                            // The PA call status is true only when billsec is over 0.
                            pacdr.setCallStatus(cdrData.getBillsec() > 0);
                            // The announcer is the side whose destination equals the PA number.
                            // The other party's number is stored for members.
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

                            // A bridged member leg with no agent takes the agent of the newest
                            // agent leg bridged to it.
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

                            Optional<Queue> queueData = queueRepository.findBySystemName(cdrData.getQueue());
                            if (queueData.isPresent()) {
                                // The system name is split before the empty check. "ACD_200_IN"
                                // becomes queue "200", name "operator 200" and type "IN". At least
                                // three parts are needed.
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
                                    isStrategyIsRingAll = "ring-all".equalsIgnoreCase(memberCdr.getQueueStrategy());
                                }
                            } else {
                                // An unknown or empty queue, or a coral dialout direction, becomes
                                // "dial-out". An ACD queue of type OUT sets strategy Dial and
                                // direction OUT, and that direction is then kept at the
                                // getDirection step.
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
                            // Kept for the voice-logger update below.
                            queue = memberCdr.getQueue();
                            queueName = memberCdr.getQueueName();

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

                            if (StringUtils.hasText(cdrData.getQueueJoinedEpoch())) {
                                // A non-numeric queue-joined value throws NumberFormatException,
                                // and the record ends up as -100.
                                memberCdr.setQueueJoinedEpoch(Long.parseLong(cdrData.getQueueJoinedEpoch()));
                            } else {
                                memberCdr.setQueueJoinedEpoch(0L);
                            }
                            memberCdr.setTransferTo(cdrData.getTransferTo());
                            memberCdr.setTransferBy(cdrData.getTransferBy());
                            memberCdr.setTransferStatus(StringUtils.hasText(cdrData.getTransferType()) ? "success" : "");

                            memberCdr.setTransferType(cdrData.getTransferType());
                            if(!StringUtils.hasText(memberCdr.getCallDirection())) {
                                memberCdr.setCallDirection(getDirection(cdrData));
                            }

                            // Member status rules. A bridged leg is Contacted (1). An answered but
                            // unbridged leg is ABD at Agent (-1) when legs share its member
                            // session and the queue is not ring-all; the agent of the first such
                            // leg is used. Otherwise it is ABD at Queue (-2). An unanswered leg is
                            // Not Contacted (-3).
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

                            // When the member leg has no recording, the first leg bridged to it
                            // that has one supplies it.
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

                            memberCdr.setCustomerNumber(cdrData.getDestinationNumber());
                            memberCdr.setCallId(cdrData.getCallerIDNumber());

                            // When ABD at Agent ends with no agent, the agent number is used
                            // instead: the caller for OUT calls, otherwise the destination.
                            if(memberCdr.getStatus().equalsIgnoreCase("ABD at Agent") && !StringUtils.hasText(memberCdr.getCcAgent())) {
                                if(memberCdr.getCallDirection().equals("OUT")) {
                                    memberCdr.setCcAgent(cdrData.getCallerIDNumber());
                                } else {
                                    memberCdr.setCcAgent(cdrData.getDestinationNumber());
                                }
                            }

                            // For a blind transfer handled by an agent, the customer fields are
                            // taken from the caller side instead of the destination.
                            if(StringUtils.hasText(cdrData.getAgentName()) && StringUtils.hasText(cdrData.getTransferType()) &&
                                    cdrData.getTransferType().equals("BLIND_TRANSFER")) {
                                memberCdr.setCustomerName(cdrData.getCallerIDName());
                                memberCdr.setCustomerNumber(cdrData.getCallerIDNumber());
                            }

                            // The talked-to party is the caller for IN calls and the customer
                            // number otherwise.
                            if (StringUtils.hasText(memberCdr.getCustomerNumber()) &&
                                    StringUtils.hasText(memberCdr.getCallDirection()) &&
                                    memberCdr.getCallDirection().equalsIgnoreCase("IN")) {
                                memberCdr.setAgentTalkedTo(memberCdr.getCallId());
                            } else {
                                memberCdr.setAgentTalkedTo(memberCdr.getCustomerNumber());
                            }

                            // update queue performance data
                            updateQueuePerformanceData(midnightEpoch, memberCdr);


                            // Report record types are 1 for a member leg, 2 for an agent leg and 3
                            // for a missed member leg.
                            memberCdr.setRecordType(1);
                            memberCDRRepository.save(memberCdr);

                            // update dialer data
                            updateDialer(midnightEpoch, cdrData);
                            toProcess.setIsDataSynced(1);
                        } else if (!operatorCaseCDRData && cdrData.getRecordType().equals("agent")) {
                            logger.info("Updating information for Agent.");

                            // If agent name is not there, set agent's name with The Destination Number and direction is inbound
                            if (!StringUtils.hasText(cdrData.getAgentName()) && StringUtils.hasText(cdrData.getDirection())) {
                                // An agent leg with no agent name takes the destination when
                                // inbound and the caller number otherwise.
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
                                List<AgentRealTime> agentRealTimeData = agentRealTimeRepository
                                        .findByContactNumber(cdrData.getCallerIDNumber());
                                if (!agentRealTimeData.isEmpty()) {
                                    cdrData.setAgentName(agentRealTimeData.get(0).getAgentRealTimeKey().getAgent());
                                } else {
                                    cdrData.setAgentName(cdrData.getCallerIDNumber());
                                }
                            }

                            // The agent's default queue fills an empty queue. An inbound leg that
                            // still has no queue is treated as "dial-out".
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

                                // A ring-all queue produces one agent leg for every phone that
                                // rang. Unanswered legs of that queue get the flag -6 and are
                                // saved without an agent row. The answer time is read from
                                // toProcess.
                                if(StringUtils.hasText(queueData.get().getStrategy())
                                        && "ring-all".equalsIgnoreCase(queueData.get().getStrategy())
                                        && (toProcess.getAnswerTime() == null || toProcess.getAnswerTime() == 0L)) {
                                    logger.info("ring all strategy ignored unanswered agent leg.");
                                    toProcess.setIsDataSynced(-6); // leg ignored because of ring all strategy without answer.
                                    cdrRepository.save(toProcess);
                                    continue;
                                }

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

                            Long ringDuration = 0L;
                            if (StringUtils.hasText(agentCdr.getBridgeUUID())) {
                                agentCdr.setIsMissed(false);
                            } else {
                                agentCdr.setIsMissed(true);
                            }

                            // Talk duration is counted only for answered and bridged legs, with a
                            // minimum of 1 second. Ring duration runs from start to answer, or
                            // from start to end when the leg was never answered. Example: start
                            // 100, answer 112, end 160 gives a ring of 12 and a talk of 48.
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
                            // Total seconds, inside this leg's talk window, that the agent spent
                            // on other calls returned by findAgentCDRs. Their answer-to-end
                            // intervals are merged into runs that do not overlap, and the length
                            // of each run is added up. The first run starts at the later of this
                            // leg's answer time and the first row's answer time, and the last run
                            // is not cut off at this leg's end. Example: this leg is answered at
                            // 100 and the rows are [90,130], [120,150] and [170,180]. That gives
                            // the run [100,150] of 50 seconds plus the run [170,180] of 10
                            // seconds, so the total is 60.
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
                            // Real talk duration is the bridged talk time minus the merged overlap
                            // above. With a talk time of 80 and an overlap of 60, it is 20.
                            agentCdr.setRealDialedRingDuration(0L);

                            // recordings
                            agentCdr.setRecordingFile(cdrData.getRecordingFile());
                            agentCdr.setRecordingFileType(recordingTypeValue);

                            agentCdr.setPulse(cdrData.getPulse() != null && cdrData.getPulse() > 0 ? cdrData.getPulse() : 0);
                            agentCdr.setPulseRate(cdrData.getPulseRate() != null && cdrData.getPulseRate() > 0 ? cdrData.getPulseRate(): 0);

                            long totalCost = 0;
                            if(agentCdr.getPulse() > 0) {
                                // Each started pulse is charged in full, so the cost is
                                // ceil(realTalk / pulse) * pulseRate. With realTalk 61, pulse 30
                                // and rate 2, that is ceil(2.03) = 3 pulses, so the cost is 6. If
                                // the pulse is 0 the division is skipped and the cost stays 0.
                                totalCost = ((long) Math.ceil((double)agentCdr.getRealTalkDuration() / agentCdr.getPulse()) * agentCdr.getPulseRate());
                            }
                            agentCdr.setCost(totalCost);

                            // Exactly one of the six ring buckets is set to 1: up to 10, 11–20,
                            // 21–30, 31–40, 41–50, or over 50 seconds. A ring of 12 sets second20.
                            // A negative ring falls into second10.
                            agentCdr.setSecond10(ringDuration <= 10 ? 1 : 0);
                            agentCdr.setSecond20((ringDuration > 10) && (ringDuration <= 20) ? 1 : 0);
                            agentCdr.setSecond30((ringDuration > 20) && (ringDuration <= 30) ? 1 : 0);
                            agentCdr.setSecond40((ringDuration > 30) && (ringDuration <= 40) ? 1 : 0);
                            agentCdr.setSecond50((ringDuration > 40) && (ringDuration <= 50) ? 1 : 0);
                            agentCdr.setSecond60(ringDuration > 50 ? 1 : 0);

                            // The agent row is saved before the follow-up updates that read it.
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

                    Boolean ucIsCallerAndDirectionOut = false;
                    // On a SIP trunk, an outbound internal or uccall leg from a UC user is also
                    // counted for billing and UC updates.
                    if(Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && cdrData.getDirection().equalsIgnoreCase("outbound") &&
                            StringUtils.hasText(cdrData.getCoralCallDirection()) &&
                            (cdrData.getCoralCallDirection().equalsIgnoreCase("INT") ||
                                    (StringUtils.hasText(cdrData.getCoralApp()) && cdrData.getCoralApp().equalsIgnoreCase("uccall")))) {

                        UcUserDataModel isUc = checkUcUser(cdrData.getCallerIDNumber());
                        ucIsCallerAndDirectionOut = isUc.getIsUcUser();
                    }

                    // Billing and UC-user updates need a caller number and one of these: an
                    // inbound leg whose context is not rlu or resourcecall and whose destination
                    // does not start with "ResourceCall" (case-sensitive); on a SIP trunk, an
                    // unbridged public-context outbound leg; or an outbound leg from a UC caller.
                    if ((StringUtils.hasText(cdrData.getCallerIDNumber())) &&
                            (
                                    (toProcess.getDirection().equalsIgnoreCase("inbound") && StringUtils.hasText(cdrData.getContext()) &&
                                            !cdrData.getContext().equalsIgnoreCase("rlu") && !cdrData.getContext().equalsIgnoreCase("resourcecall") && !cdrData.getDestinationNumber().startsWith("ResourceCall"))
                                            || (Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && ((StringUtils.hasText(cdrData.getContext()) &&
                                            cdrData.getContext().equalsIgnoreCase("public") && !StringUtils.hasText(cdrData.getBridgeUUID()) &&
                                            StringUtils.hasText(toProcess.getDirection()) && toProcess.getDirection().equalsIgnoreCase("outbound"))
                                            || Boolean.TRUE.equals(ucIsCallerAndDirectionOut)))
                            )) {

                        // On a SIP trunk, voice_guidance calls are billed as 0 seconds.
                        if (Boolean.TRUE.equals(Constants.SIP_TRUNK_CDR) && StringUtils.hasText(cdrData.getContext()) &&
                                cdrData.getContext().equalsIgnoreCase("voice_guidance")) {
                            cdrData.setBillsec(0L);
                        }

                        // The billing report is written from here only when channel data is not
                        // sent into it separately.
                        if (Boolean.FALSE.equals(Constants.SEND_CHANNELS_DATA_IN_BILLING_CDR)) {
                            setDataBillingCdrReport(midnightEpoch, cdrData);
                        }

                        Boolean isConferenceCdr = false;
                        // Calls to or from the conference number are left out of UC-user updates.
                        // So is a leg whose other side is a fax user.
                        if (CONFERENCE_NO.equalsIgnoreCase(cdrData.getCallerIDNumber())
                                || CONFERENCE_NO.equalsIgnoreCase(cdrData.getDestinationNumber())) {
                            isConferenceCdr = true;
                        }

                        // update UC user data when the caller is a UC user
                        UcUserDataModel callerUcData = checkUcUser(cdrData.getCallerIDNumber());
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

                    // The voice-logger checks read toProcess, so a recording or bridge filled in
                    // on cdrData does not count. The leg must also be inbound, have a caller
                    // number, and have billsec above TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR.
                    if (cdrData.getBillsec() > Constants.TIME_DIFFERENCE_FOR_NOT_PROCESSING_CDR
                            && Boolean.TRUE.equals(sendCdrDataIntoVoiceLogger &&
                                    (StringUtils.hasText(toProcess.getBridgeUUID()) ||
                                            (StringUtils.hasText(toProcess.getCoralApp()) && toProcess.getCoralApp().equalsIgnoreCase("siprec")))
                                    && StringUtils.hasText(toProcess.getRecordingFile())
                                    && StringUtils.hasText(toProcess.getDirection())
                                    && toProcess.getDirection().equalsIgnoreCase("inbound") && StringUtils.hasText(cdrData.getCallerIDNumber()))) {
                        updateVoicePicker(cdrData, toProcess, queue, queueName);
                    }
                    // This is the single save of each record. It stores whatever isDataSynced
                    // value the branches above left.
                    cdrRepository.save(toProcess);
                } catch (Exception ex) {
                    // Any exception marks only this record with -100 and is logged, and the loop
                    // moves on to the next record.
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
            // The missed-leg rows are always direction OUT. They do not change any sync flag, and
            // an exception here is only logged.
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
                    memberCdr.setAnsweredBy(missedData.getAgentName());

                    memberCdr.setMos(missedData.getRtpAudioInMos());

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
                        // Unlike the main path, this check does not look at a ring-all strategy.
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
                    memberCdr.setCallDirection("OUT");
                    memberCdr.setCustomerNumber(missedData.getDestinationNumber());

                    if (StringUtils.hasText(memberCdr.getCustomerNumber())) {
                        memberCdr.setAgentTalkedTo(memberCdr.getCustomerNumber());
                    }

                    if (memberCdr.getStatus().equalsIgnoreCase("ABD at Agent") && !StringUtils.hasText(memberCdr.getCcAgent())) {
                        memberCdr.setCcAgent(missedData.getCallerIDNumber());
                    }

                    // ABD at Queue clears the customer fields after agentTalkedTo has already been
                    // copied from them.
                    if (memberCdr.getStatus().equalsIgnoreCase("ABD at Queue")) {
                        memberCdr.setCustomerName("");
                        memberCdr.setCustomerNumber("");
                    }

                    // update queue performance data
                    updateQueuePerformanceData(midnightEpoch, memberCdr);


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
        // Returns the batch as read. Its entities carry the sync flags set above.
        return cdrDataList;
    }
}
