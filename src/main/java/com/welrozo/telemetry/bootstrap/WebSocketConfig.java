/*
 * Configures STOMP messaging over WebSocket. Inbound client frames pass through an injected
 * connect interceptor and, when a core count is set, a sized thread pool. Frames then go either to
 * an in-memory topic broker or to application message handlers, depending on their destination
 * prefix.
 */
package com.welrozo.telemetry.bootstrap;

import com.welrozo.telemetry.helper.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer {
	@Autowired
	StompConnectChannelInterceptor stompConnectChannelInterceptor;

	@Override
	public void configureClientInboundChannel(ChannelRegistration registration) {
		// With a core count of 4 the pool keeps 4 threads, queues up to 2000 messages and grows to
		// 8 threads only once that queue is full. At 0 or below, Spring's default executor
		// settings stay in place.
		if (Constants.WEBSOCKET_CORES > 0) {
			registration.taskExecutor().corePoolSize(Constants.WEBSOCKET_CORES)
					.maxPoolSize(Constants.WEBSOCKET_CORES * 2).queueCapacity(Constants.WEBSOCKET_CORES * 500)
					.keepAliveSeconds(30);
		}
		// The interceptor sees every inbound client message before it is dispatched.
		registration.interceptors(new ChannelInterceptor[]{stompConnectChannelInterceptor});
	}

	@Override
	public void configureMessageBroker(final MessageBrokerRegistry config) {
		// Subscriptions and sends under this prefix are handled by Spring's in-memory broker,
		// which keeps no messages across restarts.
		config.enableSimpleBroker("/app/v2/messaging/topic");
		// Client sends under this prefix are routed to @MessageMapping methods rather than
		// straight to the broker.
		config.setApplicationDestinationPrefixes("/app/v2/messaging/app");
	}

	/**
	 * Both registrations accept connections from any origin because of the "*" pattern.
	 */
	@Override
	public void registerStompEndpoints(final StompEndpointRegistry registry) {
		// plain WebSocket endpoint and a SockJS fallback on the same path
		registry.addEndpoint("/app/v2/messaging/messages").setAllowedOriginPatterns("*");
		registry.addEndpoint("/app/v2/messaging/messages").setAllowedOriginPatterns("*").withSockJS();
	}
}
