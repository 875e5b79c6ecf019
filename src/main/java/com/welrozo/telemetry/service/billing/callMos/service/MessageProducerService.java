/*
 * Publishes a MOS record as JSON to the local ActiveMQ broker, once for each billing-enabled node,
 * into a queue named after that node's server code. The local server code is read from a
 * properties file on every call and used to look up this server's IP in the node configuration
 * table. MessageConsumerService reuses both lookups to pick its brokers and its queue name. Each
 * send builds a fresh connection factory and JmsTemplate, and send failures are logged per queue
 * rather than reported to the caller.
 */
package com.welrozo.telemetry.service.billing.callMos.service;

import com.welrozo.telemetry.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.telemetry.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.billing.callMos.model.MosDataModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

/**
 * Service to push MOS data to the billing server queues
 */
@Component
public class MessageProducerService {
    private static final Logger logger = LogManager.getLogger(MessageProducerService.class);

    @Autowired
    NodeConfigurationRepository nodeConfigurationRepository;

    /**
     * Status 0 is returned both after sending and when no nodes exist; -1 only when an exception
     * escapes, such as from the node query. A send that fails inside sendMessageToQueue still
     * yields the success message.
     */
    public RequestResponse createMos(MosDataModel data) {

        RequestResponse returnValue = new RequestResponse();
        try {
            // Retrieve multiple broker IPs from the database
            List<NodeConfiguration> ipList = nodeConfigurationRepository.findAll();
            
            // Convert message to JSON
            String jsonMessage = convertToJson(data);
            // Messages always go to the local broker; billing servers pick them up because their
            // listeners connect to every configured node.
            String ownIp = getServerIp(); // Local server IP
            
            // An empty table means nothing is sent; a non-empty table with no billing nodes still
            // reports success.
            if (!ipList.isEmpty()) {
                for (NodeConfiguration row : ipList) {
                    // Check if this node is a billing server
                    if (1 == row.getIsBillingEnabled()) {
                        // With nodes coded A (flag 1) and B (flag 0), one message goes to queue
                        // A.call.mos on the local broker.
                        sendMessageToQueue(jsonMessage, ownIp, row.getServerCode());
                        logger.info("Data sent to queue {} on own ActiveMQ", row.getServerCode());
                    }                    
                }
                returnValue.setStatus(0);
                returnValue.setMessage("Success, Message sent to billing servers");
                
            } else {
                returnValue.setStatus(0);
                returnValue.setMessage("No billing servers found");
            }
        } catch (Exception e) {
            logger.error("Error sending message: {}", e.getMessage(), e);
                
            returnValue.setStatus(-1);
            returnValue.setMessage("Error, Failed to send message");
        }
        
        return returnValue;
    }

    /**
     * Reads the properties file anew on every call; a missing file, or a missing or empty
     * servercode key, yields an empty string.
     */
    public String getServerCode() {
        Properties prop = new Properties();
        InputStream input = null;
        String serverCode = "";
        String fileName = "/etc/coraltelecom/callserver.manager.conf";
        try {
            input = new FileInputStream(fileName);
            prop.load(input);

            // A value made only of spaces passes this check and becomes empty after the trim
            // below.
            if (prop.getProperty("servercode") != null && prop.getProperty("servercode").length() > 0) {
                serverCode = prop.getProperty("servercode");
                logger.info("Server code for recording: {}", serverCode);                
            }

        } catch (Exception e) {
            logger.error("Unable to find ServerCode", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    logger.error("Unable to close {}", fileName, e);
                }
            }
        }
        // Trimmed so whitespace in the file does not change the queue name or the node lookup.
        return serverCode.trim();
    }

    /**
     * Matches this server's code against the node table; returns an empty string when the code has
     * no row or the query fails.
     */
    public String getServerIp() {

        String serverIp = "";
        try {
            Optional<NodeConfiguration> ipAddress = nodeConfigurationRepository.findByServerCode(getServerCode());
            if (ipAddress.isPresent()) {
                serverIp = ipAddress.get().getIpAddress();                
            } else {
                logger.error("IpAddress not exist");
            }
        } catch (Exception e) {
            logger.error("Unable to find ipAddress", e);   
        }
        return serverIp.trim();
    }

    /**
     * Sends a message to the ActiveMQ queue.
     * 
     * @param message    The message to send.
     * @param ownIp      The ActiveMQ broker IP to which this message is being sent.
     * @param serverCode The server code.
     */
    private void sendMessageToQueue(String message, String ownIp, String serverCode) {
        // Must equal the name MessageConsumerService listens on: server code plus .call.mos.
        String queueName = serverCode + ".call.mos";

        // Build the broker URL
        String brokerUrl = "tcp://" + ownIp + ":9890";

        try {
            // Create the JmsTemplate using the broker URL with credentials
            JmsTemplate customJmsTemplate = createJmsTemplate(brokerUrl);
            
            // Send the message to the queue
            customJmsTemplate.convertAndSend(queueName, message);
            logger.info("Sent message to queue: {} on broker: {}", queueName, brokerUrl);
        } catch (Exception e) {
            // Logged and swallowed, so createMos never learns that a send failed.
            logger.error("Failed to send message to broker: {} - Error: {}", brokerUrl, e.getMessage(), e);
        }
    }

    /**
     * Creates a JmsTemplate using the provided broker URL.
     * 
     * @param brokerUrl The URL of the ActiveMQ broker.
     * @return A configured JmsTemplate.
     */
    private JmsTemplate createJmsTemplate(String brokerUrl) {
        // Credentials are passed to the constructor here, while the consumer sets them by setters;
        // a new factory per send means a new connection for every message.
        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("admin", "admin", brokerUrl);
        
        JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
        // Persistent delivery asks the broker to store the message so it survives a broker
        // restart.
        jmsTemplate.setDeliveryPersistent(true);
        
        return jmsTemplate;
    }

    private String convertToJson(MosDataModel data) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(data);
        } catch (Exception e) {
            logger.error("Error converting data to JSON", e);
            // On a serialization failure, {} is still sent to every billing queue, and the
            // consumer then reads a MosDataModel with no fields set.
            return "{}";
        }
    }

}
