/*
 * Redis publish/subscribe wiring, created only when the EnableRedisPubSub condition matches. One
 * Jedis connection factory backs both the template used by the core event publisher and the
 * listener container, because calls between @Bean methods in a @Configuration class return the
 * shared singleton. The container routes enb-channel to CoreEventSubscriber, extension-update to
 * ChannelUpdateMessageSubscriber, and both imsv2register and imsv2deregister to a single
 * MultiChannelSubscriber adapter.
 */
package com.welrozo.telemetry.bootstrap;

import com.welrozo.telemetry.condition.EnableRedisPubSub;
import com.welrozo.telemetry.db.telemetry.main.repository.ExtensionStatusRepository;
import com.welrozo.telemetry.service.messaging.service.ChannelUpdateMessageSubscriber;
import com.welrozo.telemetry.service.messaging.service.CoreEventPublisher;
import com.welrozo.telemetry.service.messaging.service.CoreEventSubscriber;
import com.welrozo.telemetry.service.messaging.service.MessagePublisher;
import com.welrozo.telemetry.service.messaging.service.MultiChannelSubscriber;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.data.redis.serializer.GenericToStringSerializer;

@Configuration
@Conditional(EnableRedisPubSub.class)
public class RedisConfig {

    @Autowired
    ExtensionStatusRepository extensionStatusRepository;

    @Bean
    JedisConnectionFactory jedisConnectionFactory() {
        // Built with no arguments, so host, port and other connection settings are the Jedis
        // factory defaults.
        return new JedisConnectionFactory();
    }

    @Bean
    public RedisTemplate<String, Object> redisTemplate() {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(jedisConnectionFactory());
        // Only values get the to-string serializer; keys keep RedisTemplate's default serializer.
        template.setValueSerializer(new GenericToStringSerializer<>(Object.class));
        return template;
    }

    @Bean
    MessageListenerAdapter coreMessageListener() {
        return new MessageListenerAdapter(new CoreEventSubscriber());
    }

    @Bean
    MessageListenerAdapter multiChannelMessageListener() {
        return new MessageListenerAdapter(new MultiChannelSubscriber());
    }


    @Bean
    RedisMessageListenerContainer redisContainer() {
        final RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(jedisConnectionFactory());
        // Topics are fetched through their @Bean methods, so the enb-channel topic registered here
        // is the same bean handed to the core publisher.
        container.addMessageListener(coreMessageListener(), enbChannel());
        container.addMessageListener(channelUpdateMessageListener(),extensionUpdate());
        // Both IMS channels share one adapter and one subscriber instance, which receives messages
        // from either channel.
        container.addMessageListener(multiChannelMessageListener(), imsv2RegisterChannel());
        container.addMessageListener(multiChannelMessageListener(), imsv2DeRegisterChannel());
        return container;
    }

    @Bean
    MessageListenerAdapter channelUpdateMessageListener() {
        // The subscriber is created with new, so Spring does not inject it; the repository is
        // passed in by hand from this class's autowired field.
        ChannelUpdateMessageSubscriber channelUpdateMessageSubscriber = new ChannelUpdateMessageSubscriber();
        channelUpdateMessageSubscriber.setExtensionStatusRepository(extensionStatusRepository);
        return new MessageListenerAdapter(channelUpdateMessageSubscriber);
    }

    @Bean
    MessagePublisher coreMessagePublisher() {
        // The publisher is bound to enb-channel, the same topic CoreEventSubscriber listens on.
        return new CoreEventPublisher(redisTemplate(), enbChannel());
    }

    @Bean
    ChannelTopic enbChannel() {
        return new ChannelTopic("enb-channel");
    }

    @Bean
    ChannelTopic extensionUpdate() {
        return new ChannelTopic("extension-update");
    }

    @Bean
    ChannelTopic imsv2RegisterChannel() {
        return new ChannelTopic("imsv2register");
    }

    @Bean
    ChannelTopic imsv2DeRegisterChannel() {
        return new ChannelTopic("imsv2deregister");
    }

}
