/*
 * Receives FreeSWITCH ESL events and records, for each caller extension, the epoch second when its
 * last CHANNEL_STATE event was handled. Events that are null, unnamed or without headers are
 * logged and dropped. For CHANNEL_STATE, the caller's ExtensionState row is looked up through the
 * repository, created if absent, stamped with the current time and saved. Other events are only
 * debug-logged, and any exception is caught and logged so it does not leave the listener.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.db.telephony.main.entity.ExtensionState;
import com.welrozo.telemetry.db.telephony.main.repository.ExtensionStateRepository;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.freeswitch.esl.client.IEslEventListener;
import org.freeswitch.esl.client.transport.event.EslEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class FreeSwitchEventListener  implements IEslEventListener {

	 private static final Logger logger = LogManager.getLogger(FreeSwitchEventListener.class);
	 
	 @Autowired
		private ExtensionStateRepository extensionStateRepository;
	 
	
	@Override
	public void eventReceived(EslEvent event) {
		try {
	    	if (event == null) {
	            logger.info("Received null EslEvent");
	            return;
	        }

	        String eventName = event.getEventName();
	        if (!StringUtils.hasText(eventName)) {
	            logger.info("Event name is null or empty");
	            return;
	        }

	        Map<String, String> headers = event.getEventHeaders();
	        if (headers == null || headers.isEmpty()) {
	            logger.info("Event headers are null or empty for event: {}", eventName);
	            return;
	        }
	    	
	        logger.debug("========================= FreeSWITCH Event Start ==========================");
	        logger.debug("Event Name: {}", eventName);
	        logger.debug("Caller-Caller-ID-Number: {}", headers.get("Caller-Caller-ID-Number"));
	        logger.debug("Caller-Destination-Number: {}", headers.get("Caller-Destination-Number"));
	        logger.debug("Channel-State: {}", headers.get("Channel-State"));
	        logger.debug("Channel-Call-State: {}", headers.get("Channel-Call-State"));
	        logger.debug("============================== Event End ==============================");

	        
		     if("CHANNEL_STATE".equalsIgnoreCase(eventName)) {
				     
		    	 String callerNumber = headers.get("Caller-Caller-ID-Number"); 
		    	 
		    	 // The stamp comes from the local clock when the event is handled, not from any
		    	 // time in the event headers.
		    	 Long eventEpoch = Instant.now().getEpochSecond();
				     // Without a caller number nothing is saved, yet the info line below still
				     // logs the null or blank number.
				     if(StringUtils.hasText(callerNumber)){
				    	 Optional<ExtensionState> extensionDetails = extensionStateRepository.findByExtension(callerNumber);
				    	 if(extensionDetails.isPresent()) {
				    		 ExtensionState dataToSave = extensionDetails.get();
				    		 
				    		 dataToSave.setEventUpdatedEpoch(eventEpoch);
				    		 extensionStateRepository.save(dataToSave);
				    	 }else {
				    		 // With no row yet for this extension, a new one is saved holding only
				    		 // the extension and the epoch; no other fields are set here.
				    		 ExtensionState dataToSave = new ExtensionState();
				    		 dataToSave.setExtension(callerNumber);
				    		 dataToSave.setEventUpdatedEpoch(eventEpoch);
				    		 extensionStateRepository.save(dataToSave);
				    	 }				    
				     }
				     // This logs for every CHANNEL_STATE event, including ones where nothing was
				     // saved.
				     logger.info("Extension Data update for : {}",callerNumber);
			      }
	    	
	    	}catch (Exception e) {
	    		// Catching here stops a failed lookup or save from propagating out of the
	    		// listener; the event is then dropped.
	    		logger.error("Error while saving data : {} {}",e.getMessage(),e);
			}
	}

	@Override
	public void backgroundJobResultReceived(EslEvent event) {
		// Background job replies are only logged, both event headers and message headers; nothing
		// is stored.
		logger.info("Free Switch Background Job Results: {}", event.getEventHeaders());
		logger.info("Free Switch Background Job Results: {}", event.getMessageHeaders());
	}

}
