/*
 * Pushes notifications to a user's STOMP topic through a Spring SimpMessagingTemplate held in a
 * static field, then forwards the same object over HTTP through HttpUtils. setMessagingTemplate
 * must run before either send method, because both call the template directly.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;

public class Messaging {
	private Messaging() {
	}

	public static SimpMessagingTemplate getMessagingTemplate() {
		return simpMessagingTemplate;
	}

	public static void setMessagingTemplate(SimpMessagingTemplate messagingTemplate) {
		simpMessagingTemplate = messagingTemplate;
	}

	private static SimpMessagingTemplate simpMessagingTemplate;

	/**
	 * Serializes the notification to JSON and sends it to
	 * /app/v2/messaging/topic/user-<subscriber>, so for subscriber 42 the topic ends in user-42.
	 * The result becomes true as soon as the template send returns, before the HTTP forward. Only
	 * JSON errors are caught, so a failure in either send propagates to the caller.
	 */
	public static boolean sendEvent(EventNotification dataToSend) {
		boolean returnValue = false;
		try {
			String destinationUser = String.format("user-%s",  dataToSend.getSubscriber());

			ObjectMapper objectMapper = new ObjectMapper();
			String jsonData = objectMapper.writeValueAsString(dataToSend);
			simpMessagingTemplate.convertAndSend(String.format("/app/v2/messaging/topic/%s", destinationUser),
					jsonData);
			returnValue = true;
			HttpUtils.sendNotificationToWebSocket(dataToSend);
        
		} catch (JsonProcessingException e) {
			logger.error("Error in sendEvent() for sending message to {} => {}", dataToSend.getSubscriber(),
					e.getMessage(), e);

		}
		return returnValue;
	}

	/**
	 * Follows the same flow as sendEvent, but addresses the topic by event destination and
	 * forwards through sendAlertToWebSocket.
	 */
	public static boolean sendAlert(EventNotifyModel dataToSend) {
		boolean returnValue = false;
		try {
			String destinationUser = String.format("user-%s", dataToSend.getEventDestination());

			ObjectMapper objectMapper = new ObjectMapper();
			String jsonData = objectMapper.writeValueAsString(dataToSend);
			simpMessagingTemplate.convertAndSend(String.format("/app/v2/messaging/topic/%s", destinationUser),
					jsonData);
			returnValue = true;
			HttpUtils.sendAlertToWebSocket(dataToSend);
        
		} catch (JsonProcessingException e) {
			logger.error("Error in sendEvent() for sending message to {} => {}", dataToSend.getEventDestination(),
					e.getMessage(), e);

		}
		return returnValue;
	}

	private static final Logger logger = LoggerFactory.getLogger(Messaging.class);

}
