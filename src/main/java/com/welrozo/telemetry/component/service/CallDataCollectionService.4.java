package com.welrozo.telemetry.component.service;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.ACDSummary;
import com.welrozo.telemetry.db.telemetry.main.entity.CampaignPerformance;
import com.welrozo.telemetry.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.telemetry.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.telemetry.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.telemetry.db.telemetry.main.key.ACDSummaryCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.CampaignPerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.key.QueuePerformanceCompositeKey;
import com.welrozo.telemetry.db.telemetry.main.repository.ACDSummaryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CampaignPerformanceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.OperatorDailyBreakTimeRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.QueuePerformanceRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Updates queue, agent summary and campaign performance figures from call
 * data records.
 */
@Service
public class CallDataCollectionService {

	@Autowired
    private CallDataRecordRepository cdrRepository;
	@Autowired
    private QueuePerformanceRepository queuePerformanceRepository;
	@Autowired
    private CampaignPerformanceRepository campaignPerformanceRepository;
	@Autowired
	private ACDSummaryRepository acdSummaryRepository;
	@Autowired
	private OperatorDailyBreakTimeRepository operatorDailyBreakTimeRepository;

	/**
	 * Adds one call record to that day's queue row (keyed by epoch, queue and direction) and agent
	 * row (keyed by epoch, queue and agent). It also writes agent talk time, wait time and cost
	 * back onto the record. Each call is a read, an increment and a save, so processing the same
	 * record twice counts it twice.
	 */
	private void updateQueuePerformanceData(Long midnightEpoch, CustomerCDR cdr) {
		QueuePerformanceCompositeKey queuePerformanceKey = new QueuePerformanceCompositeKey();
		queuePerformanceKey.setRecordEpoch(midnightEpoch);
		queuePerformanceKey.setQueue(cdr.getQueue());
		queuePerformanceKey.setCallDirection(cdr.getCallDirection());
		
		ACDSummaryCompositeKey acdSummaryKey = new ACDSummaryCompositeKey();
		acdSummaryKey.setRecordEpoch(midnightEpoch);
		acdSummaryKey.setQueue(cdr.getQueue());
		// Calls no one answered are grouped under the agent name " Abandoned" for each queue and
		// day.
		acdSummaryKey.setAgentName(StringUtils.hasText(cdr.getAnsweredBy()) ? cdr.getAnsweredBy() : " Abandoned");
			

		Optional<QueuePerformance> queuePerformance = queuePerformanceRepository.findById(queuePerformanceKey);
		QueuePerformance queuePerformanceToSave = queuePerformance.isPresent() ?  queuePerformance.get() : new QueuePerformance();
		
		Optional<ACDSummary> acdSummary = acdSummaryRepository.findById(acdSummaryKey);  
		ACDSummary acdSummaryToSave = acdSummary.isPresent() ? acdSummary.get() : new ACDSummary();

		
		// A new row starts at zero so that the increments below never add to a null.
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
		
		// The break fields are refreshed on every call, not only on new rows. The break record
		// uses the same key as the agent row; when none exists, the fields go back to "Not Break"
		// with zero duration.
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
        
        // Talk time is reset before the legs are summed, so a value already on the record is
        // replaced, not added to.
        cdr.setAgentTalkTime(0l);
        AtomicBoolean isWaitTimeComputed = new AtomicBoolean(false);
        // Every answered leg bridged to this call adds to talk time unless it is a "member" leg.
        // Only the first answered leg, in the order the repository returns them, sets the wait
        // time. The AtomicBoolean stands in for a local flag, which the lambda cannot reassign.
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
		
        if(StringUtils.hasText(cdr.getBridgeUUID())) {
        	
        	// A bridged call whose legs summed to zero counts as 1 unit of talk time. That also
        	// makes its cost at least one pulse charge when pulse pricing applies.
        	if(cdr.getAgentTalkTime() == 0) {
        		cdr.setAgentTalkTime(1l);
        	}

        	queuePerformanceToSave.setTotalAnswerWaitTime(queuePerformanceToSave.getTotalAnswerWaitTime() + cdr.getWaitTime());
        	// Each call adds to exactly one bucket: up to 10, then (10,20] through (50,60], then
        	// over 60. A zero or negative wait lands in the first bucket.
        	queuePerformanceToSave.setAnswerWaitSecond10(queuePerformanceToSave.getAnswerWaitSecond10() + (cdr.getWaitTime() <= 10 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond20(queuePerformanceToSave.getAnswerWaitSecond20() + (cdr.getWaitTime() > 10 && cdr.getWaitTime() <= 20 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond30(queuePerformanceToSave.getAnswerWaitSecond30() + (cdr.getWaitTime() > 20 && cdr.getWaitTime() <= 30 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond40(queuePerformanceToSave.getAnswerWaitSecond40() + (cdr.getWaitTime() > 30 && cdr.getWaitTime() <= 40 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond50(queuePerformanceToSave.getAnswerWaitSecond50() + (cdr.getWaitTime() > 40 && cdr.getWaitTime() <= 50 ? 1 : 0));
            queuePerformanceToSave.setAnswerWaitSecond60(queuePerformanceToSave.getAnswerWaitSecond60() + (cdr.getWaitTime() > 50 && cdr.getWaitTime() <= 60 ? 1 : 0));
            queuePerformanceToSave.setGreaterAnswerWaitSecond60(queuePerformanceToSave.getGreaterAnswerWaitSecond60() + (cdr.getWaitTime() > 60 ? 1 : 0));
        	
        } else {
        	
            // An unbridged call has no answer leg, so its wait runs to the end of the call. It
            // starts at the queue join time when one is set, otherwise at the call start.
            if (cdr.getQueueJoinedEpoch() != null && cdr.getQueueJoinedEpoch() > 0) {
            	cdr.setWaitTime(cdr.getEndTime() - cdr.getQueueJoinedEpoch());
            } else {
            	cdr.setWaitTime(cdr.getEndTime() - cdr.getStartTime());
            }
            
            // Only the two abandoned statuses, matched without regard to case, add to the
            // abandoned-wait buckets.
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
        
        // Talk time is added in both branches above. For an unbridged call it is whatever the leg
        // loop summed.
        queuePerformanceToSave.setTotalCustomerAgentTalkTime(queuePerformanceToSave.getTotalCustomerAgentTalkTime() + cdr.getAgentTalkTime());
        acdSummaryToSave.setTotalCustomerAgentTalkTime(acdSummaryToSave.getTotalCustomerAgentTalkTime()+ cdr.getAgentTalkTime());
        
		queuePerformanceToSave.setTotalJoined(queuePerformanceToSave.getTotalJoined()+1);
		// Any direction other than "IN" counts as dialed.
		if(cdr.getCallDirection().equals("IN")){
			acdSummaryToSave.setTotalJoined(acdSummaryToSave.getTotalJoined() + 1);
			}
				else {
					acdSummaryToSave.setTotalDialed(acdSummaryToSave.getTotalDialed() + 1);
				}
		acdSummaryToSave.setTotalCalls(acdSummaryToSave.getTotalCalls()+1);

		// Final status 1 is connected, -1 abandoned at agent and -2 abandoned at queue. Any other
		// value counts as no contact.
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

		// Total wait time grows only for answered calls that are not outbound. Outbound and
		// unanswered calls get their wait time zeroed here, after the bucket counts above have
		// already used the earlier value.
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

		
		if(queuePerformanceToSave.getTotalCustomerAgentTalkTime() > 0)
			queuePerformanceToSave.setAverageTalkTime(queuePerformanceToSave.getTotalCustomerAgentTalkTime() / queuePerformanceToSave.getTotalConnectedWithAgent());

		// The averages use integer division and truncate. For example, 95 over 4 gives 23.
		if (queuePerformanceToSave.getTotalConnectedWithAgent() != null && queuePerformanceToSave.getTotalConnectedWithAgent() > 0) {
	        queuePerformanceToSave.setAverageAnswerWaitTime(queuePerformanceToSave.getTotalAnswerWaitTime() / queuePerformanceToSave.getTotalConnectedWithAgent());
	    }
		
	    // Null abandoned counts count as zero.
	    int totalAbandonedCalls = (queuePerformanceToSave.getTotalAbandonedAtAgent() != null ? queuePerformanceToSave.getTotalAbandonedAtAgent() : 0) +
	                              (queuePerformanceToSave.getTotalAbandonedAtQueue() != null ? queuePerformanceToSave.getTotalAbandonedAtQueue() : 0);
	    if (totalAbandonedCalls > 0) {
	        queuePerformanceToSave.setAverageAbandonedWaitTime(queuePerformanceToSave.getTotalAbandonedWaitTime() / totalAbandonedCalls);
	    }

	    if (queuePerformanceToSave.getTotalJoined() > 0) {
           
	        double totalConnected = queuePerformanceToSave.getTotalConnectedWithAgent();
	        double totalJoined = queuePerformanceToSave.getTotalJoined();
	        double servicePercentage = (totalConnected / totalJoined) * 100;
	        
	        // BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to
	        // two places.
	        BigDecimal roundedService = new BigDecimal(servicePercentage).setScale(2, RoundingMode.HALF_UP);
	        queuePerformanceToSave.setServicePercentage(roundedService.doubleValue());

	        // The abandoned percentage is taken from the rounded service value, so it covers every
	        // call not connected, including no-contact calls. For example, 7 connected of 9 joined
	        // gives 77.78 service and 22.22 abandoned.
	        double abandonedPercentage = 100.0 - roundedService.doubleValue();
	        BigDecimal roundedAbandoned = new BigDecimal(abandonedPercentage).setScale(2, RoundingMode.HALF_UP);
	        queuePerformanceToSave.setAbandonedPercentage(roundedAbandoned.doubleValue());
	    }
	    
	    long totalCost = 0L;
	    if (cdr.getPulse() != null && cdr.getPulse() > 0 && cdr.getPulseRate() != null && cdr.getPulseRate() > 0) {
	        // Talk time is rounded up to whole pulses, then multiplied by the rate. For example,
	        // 125 over a pulse of 60 gives ceil(2.08) = 3, and at rate 2 the cost is 6. When the
	        // pulse or the rate is missing or not positive, the cost is 0.
	        totalCost = (long) Math.ceil((double) cdr.getAgentTalkTime() / cdr.getPulse()) * cdr.getPulseRate();
	    }
	    cdr.setCost(totalCost);
	    
	    // Queue name is overwritten on every call, so the latest record's name is kept.
	    acdSummaryToSave.setQueueName(cdr.getQueueName());
	    queuePerformanceToSave.setQueueName(cdr.getQueueName());
		
		// The agent row is saved before the queue row.
		acdSummaryRepository.save(acdSummaryToSave);
		queuePerformanceRepository.save(queuePerformanceToSave);
	}

	/**
	 * Counts every record as dialed for the campaign's day. Answered records also add to offered,
	 * to member time, to connected if they carry a bridge UUID, and to agent connect time from the
	 * answered legs linked by member UUID.
	 */
	private void updateCampaignPerformance(Long midnightEpoch, CallDataRecord cdr, String campaignName) {
		CampaignPerformanceCompositeKey recordKey = new CampaignPerformanceCompositeKey();
		recordKey.setRecordEpoch(midnightEpoch);
		recordKey.setCampaignName(campaignName);
		
		Optional<CampaignPerformance> campaignPerformance = campaignPerformanceRepository.findById(recordKey);
		CampaignPerformance dataToSave = campaignPerformance.isPresent() ?  campaignPerformance.get() : new CampaignPerformance();
			
		// A new row starts at zero so that the increments below never add to a null.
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
}
