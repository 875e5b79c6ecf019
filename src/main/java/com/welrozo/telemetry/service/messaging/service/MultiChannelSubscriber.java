/*
 * Receives Redis pub/sub messages and routes extension registration events by channel name to the
 * shared ExtensionDetailsService. Every body is parsed before routing. Any failure is logged and
 * the message is dropped.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.ExtensionRegistrationsEventModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.stereotype.Service;

@Service
public class MultiChannelSubscriber implements MessageListener {

	private static final Logger logger = LogManager.getLogger(MultiChannelSubscriber.class);

	@Override
	public void onMessage(Message message, byte[] pattern) {

		// Routing uses the channel the message came on, decoded with the platform charset. The
		// case labels must therefore equal the subscribed topic text exactly. (The pattern
		// argument is null for channel subscriptions.)
		String channel = new String(message.getChannel());

		String messageBody = message.toString();

		ObjectMapper objectMapper = new ObjectMapper();

		try {
			// Parsing comes before the channel check, so a malformed body on an unknown channel is
			// logged as an error, not a warning.
			ExtensionRegistrationsEventModel subscribedData = objectMapper.readValue(messageBody, ExtensionRegistrationsEventModel.class);

			switch (channel) {
				case "imsv2register":
					logger.info("Processing event from channel imsv2register: {}", messageBody);
					// Dispatch goes through the static handle, so ExtensionDetailsService must be
					// constructed before messages arrive.
					Constants.extensionDetailsService.createRegisteredExtension(subscribedData);
					break;

				case "imsv2deregister":
					logger.info("Processing event from channel imsv2deregister: {}", messageBody);
					Constants.extensionDetailsService.updateRegisteredExtension(subscribedData);
					break;

				default:
					logger.warn("Received message from unknown channel: {}", channel);
			}
		} catch (Exception e) {
			// This catch keeps failures away from the listener container; the event is not retried
			// here.
			logger.error("Error while processing message from channel {}: {}", channel, messageBody, e);
		}
	}
}
