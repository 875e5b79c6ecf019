/*
 * Publishes JSON-serialized SubscribedMessage objects to the Redis channel enb-channel on the
 * central NMS host, and is created only when the EnableConnectionWithCentralNMS condition matches.
 * The constructor builds its own Jedis connection factory and RedisTemplate from the host and port
 * in Constants and initializes both by hand. It then registers itself in
 * Constants.centralNMSService so the core event subscriber can forward through it. Both public
 * methods run the same serialize, log and send steps.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.condition.EnableConnectionWithCentralNMS;
import com.welrozo.telemetry.helper.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Conditional;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableConnectionWithCentralNMS.class)
public class CentralNMSService {

    private static final Logger logger = LogManager.getLogger(CentralNMSService.class);

    private JedisConnectionFactory jedisConnectionFactory;
    private RedisTemplate<String, Object> messageTemplate;
    private ChannelTopic channelTopic = new ChannelTopic("enb-channel");

    public CentralNMSService() {
        jedisConnectionFactory = new JedisConnectionFactory();
        jedisConnectionFactory.setHostName(Constants.CENTRAL_NMS_REDIS_IP);
        jedisConnectionFactory.setPort(Constants.CENTRAL_NMS_REDIS_PORT);

        // Called by hand because the factory is created with new rather than as a bean, so the
        // factory is ready before the template uses it.
        jedisConnectionFactory.afterPropertiesSet();

        messageTemplate = new RedisTemplate<>();
        messageTemplate.setConnectionFactory(jedisConnectionFactory);
        // Both methods pass an already serialized JSON String, so this serializer publishes that
        // text.
        messageTemplate.setValueSerializer(new GenericToStringSerializer<>(Object.class));
        messageTemplate.afterPropertiesSet();

        // When this bean is not created, nothing here sets the static field, and the subscriber's
        // null check then skips forwarding.
        Constants.centralNMSService = this;
    }

    public void sendMessage(SubscribedMessage message) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String messageToSend = objectMapper.writeValueAsString(message);
            logger.info("Sending message {} to central NMS server {}:{}", messageToSend, jedisConnectionFactory.getHostName(), jedisConnectionFactory.getPort());
            // Only JSON errors are caught; a Redis failure from convertAndSend propagates to the
            // caller.
            messageTemplate.convertAndSend(channelTopic.getTopic(), messageToSend);
        } catch (JsonProcessingException e) {
            logger.error("Unable to send message to central NMS", e);
        }
    }

    public void publish(SubscribedMessage message) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String messageToSend = objectMapper.writeValueAsString(message);
            logger.info("Sending message {} to central NMS server {}:{}", messageToSend, jedisConnectionFactory.getHostName(), jedisConnectionFactory.getPort());
            messageTemplate.convertAndSend(channelTopic.getTopic(), messageToSend);
        } catch (JsonProcessingException e) {
            logger.error("Unable to send message to central NMS", e);
        }
    }

}
