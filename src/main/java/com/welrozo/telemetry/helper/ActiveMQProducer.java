package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.BillingPeer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

@Component
public class ActiveMQProducer {

    private static final Logger logger = LoggerFactory.getLogger(ActiveMQProducer.class);

    private JmsTemplate jmsTemplate;
    private long timeToLiveMs;

    @PostConstruct
    public void init() {
        String brokerUrl = "tcp://" + Constants.ACTIVEMQ_IP_ADDRESS + ":9890";
        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("admin", "admin", brokerUrl);
        jmsTemplate = new JmsTemplate(connectionFactory);
        jmsTemplate.setDeliveryPersistent(true);
        timeToLiveMs = calculateTimeToLive();
        logger.debug("Setting message TTL to {} ms ({} days)", timeToLiveMs, Constants.BILLING_CACHE_DAYS);
        jmsTemplate.setTimeToLive(timeToLiveMs);
        logger.info("ActiveMQProducer initialized with broker URL: {}", brokerUrl);
    }

    /**
     * Sends a message to appropriate billing peer queues based on configuration for a specific data type
     *
     * @param dataType The type of data being sent
     * @param data The data to be sent
     * @param <T> Type of data being sent
     */
    public <T> void sendMessageToQueue(String dataType, T data) {
        List<String> queueNames = new ArrayList<>();

        // Add queues for configured billing peers
        if (!Constants.BILLING_PEERS.isEmpty()) {
            for (BillingPeer peer : Constants.BILLING_PEERS) {
                String peerQueueName = dataType + "-" + peer.getNodeName();
                queueNames.add(peerQueueName);
                logger.debug("Added billing peer queue [{}] for node [{}]", peerQueueName, peer.getNodeName());
            }
        }

        // Add queue for third-party billing if enabled
        if (Constants.BILLING_ENABLE_THIRD_PARTY_BILLING) {
            queueNames.add(dataType + "-third-party");
            logger.debug("Added external billing queue due to third-party billing being enabled");
        }

        String jsonMessage = convertToJson(data);
        String encodedMessage = Base64.getEncoder().encodeToString(jsonMessage.getBytes());

        for (String queueName : queueNames) {
            try {
                jmsTemplate.convertAndSend(queueName, encodedMessage);
                logger.debug("Sent message to queue [{}] with TTL {} ms: {}", queueName, timeToLiveMs, jsonMessage);
            } catch (Exception e) {
                logger.error("Failed to send message to queue [{}] - Error: {}", queueName, e.getMessage(), e);
            }
        }

        if (!queueNames.isEmpty()) {
            logger.info("Billing data sent to {} queue(s): {}", queueNames.size(), String.join(", ", queueNames));
        } else {
            logger.warn("No queues configured for dataType: {}", dataType);
        }
    }

    /**
     * Calculate the time to live in milliseconds based on BILLING_CACHE_DAYS configuration
     *
     * @return time to live in milliseconds, or 0 for no expiration
     */
    private long calculateTimeToLive() {
        if (Constants.BILLING_CACHE_DAYS == null || Constants.BILLING_CACHE_DAYS <= 0) {
            logger.debug("No valid billing cache days configured, messages will not expire");
            return 0; // No expiration
        }

        long ttlMs = Constants.BILLING_CACHE_DAYS * 24L * 60L * 60L * 1000L; // Convert days to milliseconds
        logger.debug("Calculated TTL: {} days = {} ms", Constants.BILLING_CACHE_DAYS, ttlMs);
        return ttlMs;
    }

    private <T> String convertToJson(T data) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(data);
        } catch (Exception e) {
            logger.error("Error converting data to JSON", e);
            return "{}";
        }
    }
}
