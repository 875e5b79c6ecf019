/*
 * Redis listener that parses each core event as a SubscribedMessage and dispatches it by event
 * code to the static Constants.messagingService. It then forwards the message to the central NMS
 * when that service is registered. Local dispatch always runs first, so a message is handled here
 * even when it is later forwarded or when forwarding fails.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.helper.Constants;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.stereotype.Service;

@Service
public class CoreEventSubscriber implements MessageListener {

    private static final Logger logger = LogManager.getLogger(CoreEventSubscriber.class);

    @Override
    public void onMessage(final Message message, final byte[] pattern) {
        String messageBody = message.toString();
        logger.info("Received message: {}", messageBody);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SubscribedMessage subscribedMessage = objectMapper.readValue(messageBody, SubscribedMessage.class);
            // The event is an Integer compared with equals, so if getEvent returns null the first
            // comparison throws and the message is only logged by the catch.
            Integer event = subscribedMessage.getEvent();
            // This check and the 5G chain below form a single if-else chain, so an event handled
            // here is not checked again and is not logged as un-processed.
            if (event.equals(Constants.Message.NODE_ATTACH)) {
                logger.info("enB connected {}", messageBody);
                Constants.messagingService.updateNode(subscribedMessage);
            } else if (event.equals(Constants.Message.NODE_DETACH)) {
                logger.info("enB disconnected {}", messageBody);
                Constants.messagingService.updateNode(subscribedMessage);
            } else if (event.equals(Constants.Message.NODE_ATTACH_5G)) {
                logger.info("gNB connected {}", messageBody);
                Constants.messagingService.updateNode5G(subscribedMessage);
            } else if (event.equals(Constants.Message.NODE_DETACH_5G)) {
                logger.info("gNB disconnected {}", messageBody);
                Constants.messagingService.updateNode5G(subscribedMessage);
            } else if (event.equals(Constants.Message.UE_ATTACH_UPDATE)) {
                logger.info("UE Connected {}", messageBody);
                Constants.messagingService.updateIMSI(subscribedMessage);
            } else if (event.equals(Constants.Message.UE_DETACH_UPDATE)) {
                logger.info("UE disconnected {}", messageBody);
                Constants.messagingService.updateIMSI(subscribedMessage);
            } else if (event.equals(Constants.Message.CORE_UPDATE)) {
                logger.info("Bandwidth Update {}", messageBody);
                Constants.messagingService.updateDataRate(subscribedMessage);
            } else if (event.equals(Constants.Message.UE_IP_UPDATE_5G)) {
                logger.info("UE IP Address Update {}", messageBody);
                Constants.messagingService.update5GUEIP(subscribedMessage);
            } else if (event.equals(Constants.Message.UE_IP_UPDATE_5G_Remove)) {
                logger.info("UE IP Address Remove {}", messageBody);
                Constants.messagingService.remove5GUEIP(subscribedMessage);
            } else {
                logger.info("Messaging un-processed  event : {}", messageBody);
            }
            // Forwarding needs the central NMS service to be registered and the message not yet
            // marked forwarded. The flag is set just before sending, so the forwarded copy carries
            // it.
            if (Constants.centralNMSService != null && !subscribedMessage.isForwarded()) {
                // A missing or empty host name is filled with Constants.hostName before the
                // forwarding decision, including for messages that are then not sent.
                if (subscribedMessage.getHostName() == null || subscribedMessage.getHostName().isEmpty()) {
                    subscribedMessage.setHostName(Constants.hostName);
                }
                // Messages with any of these four codes stay local. Every other event, including
                // ones the chain above logged as un-processed, is marked and sent on.
                if (event.equals(Constants.Message.UE_ATTACH)
                        || event.equals(Constants.Message.UE_DETACH)
                        || event.equals(Constants.Message.UE_ATTACH_5G)
                        || event.equals(Constants.Message.UE_DETACH_5G) ) {
                    logger.info("Attach / Detach message not forwarded");
                } else {
                    subscribedMessage.setForwarded(true);
                    // sendMessage catches only JSON errors, so a Redis failure reaches this
                    // method's catch after local dispatch has already run.
                    Constants.centralNMSService.sendMessage(subscribedMessage);
                }

            }
        } catch (Exception e) {
            // Parse, dispatch and forwarding errors are logged at info level; work already done is
            // not undone.
            logger.info("Error while processing message : {}", messageBody, e);
        }
    }

}
