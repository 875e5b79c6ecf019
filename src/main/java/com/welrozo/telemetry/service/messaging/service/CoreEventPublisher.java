/*
 * Publishes plain string messages to a Redis channel, using a RedisTemplate and ChannelTopic
 * supplied at construction.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.helper.Constants;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.stereotype.Service;

@Service
public class CoreEventPublisher implements MessagePublisher {
    private RedisTemplate<String, Object> redisTemplate;
    private ChannelTopic topic;

    public CoreEventPublisher() {

    }

    public CoreEventPublisher(final RedisTemplate<String, Object> redisTemplate, final ChannelTopic topic) {
        this.redisTemplate = redisTemplate;
        this.topic = topic;

        // Only this constructor registers the instance in Constants.redisMessagePublisher, giving
        // static access to a publisher that has a template and topic.
        Constants.redisMessagePublisher = this;
    }

    @Override
    public void publish(final String message) {
        redisTemplate.convertAndSend(topic.getTopic(), message);
    }

}
