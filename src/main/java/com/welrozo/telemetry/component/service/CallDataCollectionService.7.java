package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.billing.entity.ChannelForBillingCdr;
import com.welrozo.telemetry.db.billing.repository.ChannelForBillingCdrRepository;
import com.welrozo.telemetry.db.billing.repository.ChannelRepository;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.telemetry.main.entity.BillingCDR;
import com.welrozo.telemetry.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.DialCodeList;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.entity.GatewayMaster;
import com.welrozo.telemetry.db.telephony.pbx.entity.InboundGateway;
import com.welrozo.telemetry.db.telephony.pbx.repository.DialCodeListRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.GatewayMasterRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.InboundGatewayRepository;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.helper.ActiveMQProducer;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import java.time.LocalDateTime;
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
	private ExtensionRepository extensionsRepository;
	@Autowired
	private ChannelRepository channelRepository;
	@Autowired
	private DateFormatUtility dateFormatUtility;
	@Autowired
	private BillingCDRRepository billingCDRRepository;
	@Autowired
	private ChannelForBillingCdrRepository channelForBillingCdrRepository;
	@Autowired
	private DialCodeListRepository dialCodeListRepository;
	@Autowired
	private GatewayMasterRepository gatewayMasterRepository;
	@Autowired
	private InboundGatewayRepository inboundGatewayRepository;
	@Autowired
    private ActiveMQProducer  activeMQProducer;
	
	/**
	 * Turns each channel row returned by findAllDataForSynced into one BillingCDR keyed by callId.
	 * A callId that already has a BillingCDR is only logged. A row that throws is marked -100
	 * instead of 1, and the loop moves on to the next row.
	 */
	public void setDataFromChannelsInBillingCdr(){
		List<ChannelForBillingCdr> channelDataList = channelForBillingCdrRepository.findAllDataForSynced();
		if(!channelDataList.isEmpty()){
			for(ChannelForBillingCdr channelData:channelDataList){				
				
				LocalDateTime cdrGeneratedTime = channelData.getStartTime();
				// The summary day is taken from the call's start time, not from the time of
				// processing. This call sits outside the try, so a failure here is not caught by
				// the catch below.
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
					  // An unanswered call stores answer time 0.
					  if(channelData.getAnswerTime() != null)
						 dataToSave.setAnswerTime(dateFormatUtility.toEpoch(channelData.getAnswerTime()));
					  else dataToSave.setAnswerTime(0L);
					  dataToSave.setEndTime(dateFormatUtility.toEpoch(channelData.getEndTime()));
					  // Talk duration is end minus answer only when the status is Answered,
					  // ignoring case. Any other or empty status stores 0 and marks the call as
					  // not connected.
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
			          if (dataToSave.getPulse() > 0) {
			          	// Talk time is rounded up to whole pulses before the rate is applied, e.g.
			          	// talk 65, pulse 60, rate 2 gives ceil(65/60) = 2 pulses, so the cost is
			          	// 4. A pulse of 0 or less leaves the cost at 0 and skips the division.
			          	totalCost = (long) Math.ceil((double) dataToSave.getTalkDuration() / (dataToSave.getPulse())) * dataToSave.getPulseRate();
			          }
			          dataToSave.setCost(totalCost);
			          Optional<Extension> callerIsExtension = extensionsRepository.findByExtension(channelData.getCallerIdNumber());
					  Optional<Extension> destinationIsExtension = extensionsRepository.findByExtension(channelData.getDestinationNumber());
					  // Direction comes from the extension lookups: both numbers are extensions
					  // gives INT, only the caller gives OUT, anything else gives IN. Every branch
					  // overwrites the call type copied from the channel row above.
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
						if(!StringUtils.hasText(dataToSave.getDestinationName()))
						  dataToSave.setDestinationName(destinationIsExtension.get().getName());
						dataToSave.setCallType("INCOMING");
					  }
					  // Name precedence on this path is channel name first, then extension name,
					  // then the bare number. The CDR path below puts the extension name first.
					  dataToSave.setUuid(channelData.getCallId());
					  // Check if CallerName and DestinationName are not present, then set them equal to their respective numbers
				      if (!StringUtils.hasText(dataToSave.getCallerName()))
				         dataToSave.setCallerName(channelData.getCallerIdNumber());
				      if (!StringUtils.hasText(dataToSave.getDestinationName()))
				         dataToSave.setDestinationName(channelData.getDestinationNumber());
				      // Check if coralInBoundGateway is not empty then for that case keep the coralGateway empty
				      if (StringUtils.hasText(dataToSave.getCoralInBoundGateway()))
				         dataToSave.setCoralGateway("");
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
					  // The general department fields always repeat the caller's department. They
					  // stay empty when the caller is not an extension.
					  dataToSave.setDepartmentCode(callerDepartmentCode);
					  dataToSave.setDepartmentName(callerDepartmentName);
					  dataToSave.setDestinationDepartmentCode(destinationDepartmentCode);
					  dataToSave.setDestinationDepartmentName(destinationDepartmentName);							
					  
					  if(StringUtils.hasText(dataToSave.getCoralCallDirection())){
				    	if(dataToSave.getCoralCallDirection().equalsIgnoreCase("INT")){
				    	  // An INT call updates the summary twice, once keyed by the caller and
				    	  // once by the destination. Only the destination call passes true.
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getCallerIDNumber(), dataToSave, false);
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getDestinationNumber(), dataToSave, true);
				    	}else if(dataToSave.getCoralCallDirection().equalsIgnoreCase("IN")){
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getDestinationNumber(), dataToSave, false);
				    	}else {
				    	  updateBillingCDRSummaryReportFromChannels(midnightEpoch, dataToSave.getCallerIDNumber(), dataToSave, false);
				    	}
					  }
					  // Order matters: save, then queue, then mark the channel row 1. If anything
					  // after the save throws, the catch marks the row -100 even though the
					  // BillingCDR already exists, and a later pass over that callId takes the
					  // already-processed branch.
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
	 * Only the first dial code row is used. The ISD prefix is tested before the STD prefix, so a
	 * number matching both counts as ISD. No rows, or no matching prefix, gives LOCAL.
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
	 * Builds and saves one BillingCDR from a CallDataRecord whose times are stored as given. Any
	 * exception is logged and swallowed, so a failure before the save stores nothing.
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
				// A null or non-positive pulse or pulse rate is stored as 0, which makes the cost
				// 0 below.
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
				// The gateway name is looked up only when a code is present and no name came with
				// the CDR. If the lookup finds no name, the code is used as the name.
				if(StringUtils.hasText(cdrData.getCoralGateway()) && !StringUtils.hasText(cdrData.getCoralGatewayName())) {
					Optional<GatewayMaster> outGateway = gatewayMasterRepository.findByGwCode(cdrData.getCoralGateway());
			    	if(outGateway.isPresent() && StringUtils.hasText(outGateway.get().getGwName())) {
			    		billingCdrData.setCoralGatewayName(outGateway.get().getGwName());
			    	}else billingCdrData.setCoralGatewayName(billingCdrData.getCoralGateway());
				}else billingCdrData.setCoralGatewayName(cdrData.getCoralGatewayName());
				billingCdrData.setCoralInBoundGateway(cdrData.getCoralInBoundGateway());
				// Same fallback as the outbound gateway: look up the name, otherwise use the code.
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
				// The initial destination, when present, is the number used for the extension
				// lookup and the summary key. The call type from checkCallType uses the final
				// destination number.
				if(StringUtils.hasText(cdrData.getInitialDestinationNumber())){
					destinationNumber = cdrData.getInitialDestinationNumber();
				}else destinationNumber = cdrData.getDestinationNumber();
				Optional<Extension> callerIsExtension = extensionsRepository.findByExtension(cdrData.getCallerIDNumber());
				Optional<Extension> destinationIsExtension = extensionsRepository.findByExtension(destinationNumber);
				if(StringUtils.hasText(cdrData.getCoralCallDirection())){
				  // An INT direction arriving in the public context is stored as IN/INCOMING. Any
				  // other given direction is kept, and its call type is derived from it.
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
				// On this path the extension name takes precedence over any name carried on the
				// CDR, and the bare number is the last fallback.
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
				
				// A bridge UUID marks the call connected, and its ring time runs from start to
				// answer. Without one, the whole start-to-end span counts as ring time and talk
				// time is 0.
				if(StringUtils.hasText(cdrData.getBridgeUUID())) {
					 billingCdrData.setCallConnected(true);
					 billingCdrData.setRingDuration(cdrData.getAnswerTime()-cdrData.getStartTime());
					 billingCdrData.setTalkDuration(cdrData.getEndTime()-cdrData.getAnswerTime());
					 // A connected call whose answer and end times are equal still gets a talk
					 // duration of 1. This charges it at least one pulse, e.g. pulse 60, rate 2
					 // gives cost ceil(1/60)*2 = 2.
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
		        
		        if(StringUtils.hasText(cdrData.getCoralCallDirection())){
			    	// Summary updates follow the direction stored on the source CDR, not the one
			    	// rewritten above, so an INT call reclassified as IN because of the public
			    	// context still updates both the caller and the destination rows. A direction
			    	// other than INT, IN or OUT updates no summary.
			    	if(cdrData.getCoralCallDirection().equalsIgnoreCase("INT")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, cdrData.getCallerIDNumber(), billingCdrData, false, cdrData);
			    	  updateBillingCDRSummaryReport(midnightEpoch, destinationNumber, billingCdrData, true, cdrData);
			    	}else if(cdrData.getCoralCallDirection().equalsIgnoreCase("IN")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, destinationNumber, billingCdrData, false, cdrData);
			    	}else if(cdrData.getCoralCallDirection().equalsIgnoreCase("OUT")){
			    	  updateBillingCDRSummaryReport(midnightEpoch, cdrData.getCallerIDNumber(), billingCdrData, false, cdrData);
			    	}
				}
		        // The queue message is sent only after the save. If the send throws, the saved
		        // record stays in place and the error is only logged.
		        billingCDRRepository.save(billingCdrData);
		        if(Boolean.TRUE.equals(Constants.BILLING_ENABLE_THIRD_PARTY_BILLING)){
					activeMQProducer.sendMessageToQueue("billing-cdr", billingCdrData);
				}
		} catch (Exception e) {
			logger.error("Error While Setting Data in Billing Cdr {} {}", e.getMessage(), e);
		} 
	}
	
}
