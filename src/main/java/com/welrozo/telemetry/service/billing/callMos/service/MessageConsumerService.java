/*
 * Starts one ActiveMQ queue listener per node found in the node configuration table when Spring
 * builds the bean. Each listener upserts the MOS data from the text messages it can parse into the
 * per-call MOS table. The server's own IP and code come from MessageProducerService, so every
 * listener reads the queue named after this server's code, the same name the producer fills for
 * billing-enabled nodes. Whether the local broker is included depends on this server's own node
 * row having the billing flag set to 1. Each listener runs in its own Spring container, and a
 * failure while starting one is logged for that broker alone.
 */
package com.welrozo.telemetry.service.billing.callMos.service;

import com.welrozo.telemetry.db.billing.entity.CallMos;
import com.welrozo.telemetry.db.billing.repository.CallMosRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.telemetry.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.telemetry.service.billing.callMos.model.MosDataModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service to listen for MOS messages on a Queue
 */
@Service
public class MessageConsumerService {
    private static final Logger logger = LogManager.getLogger(MessageConsumerService.class);
    /**
     * Shared by all listener threads of all containers started below.
     */
    @Autowired
    private CallMosRepository callMosRepository;
    @Autowired
    private MessageProducerService messageProducerService;
    @Autowired
    NodeConfigurationRepository nodeConfigurationRepository;

    /**
     * Runs once after injection; an exception escaping the loops is caught at the end, leaving the
     * bean created with only the listeners started so far.
     */
    @PostConstruct
    public void initializeListeners() {
        try {
            // Every configured node is treated as a broker to connect to, including this server's
            // own row.
            List<NodeConfiguration> brokerIps = nodeConfigurationRepository.findAll();
            // Empty when the server code or its node row cannot be found; then no row matches
            // below and the server counts as non-billing.
            String ownIp = messageProducerService.getServerIp(); // Local server IP
            boolean isBillingServer = false;

            // Check if this server is configured as a billing server
            for (NodeConfiguration brokerIp : brokerIps) {
                // This match is case-insensitive and skips rows with blank IPs; the first matching
                // row with the flag set decides.
                if (StringUtils.hasText(brokerIp.getIpAddress()) && brokerIp.getIpAddress().equalsIgnoreCase(ownIp)) {
                    // A null flag counts as not billing; only the value 1 enables it.
                    if (brokerIp.getIsBillingEnabled() != null && brokerIp.getIsBillingEnabled() == 1) {
                        isBillingServer = true;
                        break;
                    }
                }
            }

            // Start listeners
            for (NodeConfiguration brokerIp : brokerIps) {
                // Leaves out this server's own broker when it is not a billing server: with node A
                // billing and node B not, A listens on A and B, while B listens only on A.
                if (!isBillingServer && brokerIp.getIpAddress().equals(ownIp)) {
                    continue; // Skip self-connection for non-billing servers
                }
                startListener(brokerIp.getIpAddress());
            }
        } catch (Exception e) {
            // The exception is passed as the last argument, so the stack trace is logged as well.
            logger.error("Error while initializing Message Listeners : {} {}",e.getMessage(),e);
        }
    }

    /**
     * Builds and starts a listener container for one broker; the container is held in no field, so
     * nothing in this class stops it later.
     */
    private void startListener(String brokerIp) {
        try {
            String brokerUrl = "tcp://" + brokerIp + ":9890";

            logger.info("ActiveMq Listen at:{}",brokerUrl);
            
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerUrl);
            factory.setUserName("admin");
            factory.setPassword("admin");

            DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
            container.setConnectionFactory(factory);
            // The queue is named after this server's code, not the broker's, so with code X each
            // broker's X.call.mos queue is read; an empty code gives .call.mos.
            container.setDestinationName(messageProducerService.getServerCode() + ".call.mos");
            container.setMessageListener(new MessageListener() {
                @Override
                public void onMessage(Message message) {
                    try {
                        // Non-text messages are skipped without saving and without the explicit
                        // acknowledge below.
                        if (message instanceof TextMessage) {
                            String messageText = ((TextMessage) message).getText();
                            logger.info("Received message: " + messageText);

                            // Expects JSON shaped like MosDataModel, as written by
                            // MessageProducerService.convertToJson.
                            ObjectMapper objectMapper = new ObjectMapper();
                            MosDataModel data = objectMapper.readValue(messageText, MosDataModel.class);
                            // Upsert keyed on call id: a later message for the same call
                            // overwrites the stored values instead of adding a row.
                            Optional<CallMos> callMos = callMosRepository.findByCallId(data.getCallId());

                            if (callMos.isPresent()) {
                                callMos.get().setMos(data.getMos());
                                // Stored in whole epoch seconds, so 1234567 ms becomes 1234; on
                                // update it is reset to the time of the latest message.
                                callMos.get().setCreatedOn(System.currentTimeMillis() / 1000);
                                callMos.get().setCallee(data.getCallee());
                                callMos.get().setCaller(data.getCaller());
                                callMos.get().setRtpJitterLossRate(data.getRtpJitterLossRate());
                                callMos.get().setRtpJitterMaxVariance(data.getRtpJitterMaxVariance());
                                callMos.get().setRtpJitterMinVariance(data.getRtpJitterMinVariance());
                                callMosRepository.save(callMos.get());
                            } else {
                                CallMos record = new CallMos();
                                record.setCallId(data.getCallId());
                                record.setMos(data.getMos());
                                record.setCallee(data.getCallee());
                                record.setCaller(data.getCaller());
                                record.setCreatedOn(System.currentTimeMillis() / 1000);
                                record.setRtpJitterLossRate(data.getRtpJitterLossRate());
                                record.setRtpJitterMaxVariance(data.getRtpJitterMaxVariance());
                                record.setRtpJitterMinVariance(data.getRtpJitterMinVariance());
                                callMosRepository.save(record);
                            }

                            // **Acknowledge message after processing**
                            message.acknowledge();
                        }
                    } catch (Exception e) {
                        // Any parse or database error lands here, so the explicit acknowledge is
                        // skipped for this message; the error is printed and logged, not rethrown.
                        e.printStackTrace();
                        logger.error("Error processing message: " + e.getMessage());
                    }
                }
            });

            // Concurrency settings
            container.setConcurrency("2-5");

            // Use CLIENT_ACKNOWLEDGE mode to control acknowledgment of messages
            container.setSessionAcknowledgeMode(Session.CLIENT_ACKNOWLEDGE);

            // Initialize comes before start so the container is configured before consumers run;
            // the concurrency 2-5 set above allows two to five consumers for this broker.
            container.initialize();
            container.start();

            logger.info("ActiveMQ Listener started for broker {} on queue {}", brokerIp, messageProducerService.getServerCode() + ".call.mos");
        } catch (Exception e) {
            // A bad URL or setup error affects only this broker; the caller's loop still starts
            // listeners for the rest.
            logger.error("Failed to start listener for broker {}: {}", brokerIp, e.getMessage());
        }
    }
}
