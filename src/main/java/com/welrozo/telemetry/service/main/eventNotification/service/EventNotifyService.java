/*
 * Saves an incoming event as an EventNotify row and then pushes the same event out through
 * Messaging.sendAlert. The event payload is serialized to JSON text with Jackson before storage,
 * and every other field is copied unchanged. Any exception from serializing, saving or alerting is
 * logged and swallowed, so callers never see a failure.
 */
package com.welrozo.telemetry.service.main.eventNotification.service;

import com.welrozo.telemetry.db.telemetry.main.entity.EventNotify;
import com.welrozo.telemetry.db.telemetry.main.repository.EventNotifyRepository;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventNotifyService {

	private static final Logger logger = LogManager.getLogger(EventNotifyService.class);

	@Autowired
	EventNotifyRepository eventNotifyRepository;

	public void sendNotification(EventNotifyModel data) {
		ObjectMapper obj = new ObjectMapper();
		try {
			EventNotify row = new EventNotify();
			row.setEventId(data.getEventId());
			row.setEventUUID(data.getEventUUID());
			row.setEventMessage(data.getEventMessage());
			row.setEventSeverity(data.getEventSeverity());
			row.setEventEpoch(data.getEventEpoch());
			row.setEventSource(data.getEventSource());
			row.setEventDestination(data.getEventDestination());
			row.setReadByUser(data.getReadByUser());
			row.setEventData(obj.writeValueAsString(data.getEventData()));
			// The row is saved before the alert is sent, so a failing sendAlert is only logged and
			// the saved row is not removed here; a serialization failure stops before anything is
			// saved.
			eventNotifyRepository.save(row);
			Messaging.sendAlert(data);
			logger.info("Alert event send successfully to user:{} and data:{}", data.getEventDestination(),
					data.getEventData());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Unable to send event to user:{},and error:{}", data.getEventDestination(), e.getMessage());
		}

	}

}
