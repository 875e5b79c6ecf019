/*
 * STOMP channel interceptor that checks only CONNECT frames and lets every other frame through
 * unchanged. A CONNECT must carry a native Authorization header whose first value is either
 * "Bearer <jwt>" or "Opaque <key>"; anything else throws AccessDeniedException, which rejects the
 * connection.
 */
package com.welrozo.telemetry.bootstrap;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.JwtUtil;
import com.welrozo.telemetry.service.user.service.UserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class StompConnectChannelInterceptor implements ChannelInterceptor {
    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    UserService userService;

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {
        StompHeaderAccessor accessor = StompHeaderAccessor.wrap(message);
        if (StompCommand.CONNECT.equals(accessor.getCommand())) {
            List<String> authorizationHeaderValues = accessor.getNativeHeader("Authorization");
            if(authorizationHeaderValues == null || authorizationHeaderValues.isEmpty()){
                throw new AccessDeniedException("Access Denied: No Authorization details provided");
            }
            // Only the first value is checked when the header is repeated.
            String authorizationHeader = authorizationHeaderValues.get(0);
            if (!StringUtils.hasLength(authorizationHeader)) {
                throw new AccessDeniedException("Access Denied: Invalid Credentials");
            }

            if (!isValid(authorizationHeader)) {
                throw new AccessDeniedException("Access Denied: Invalid Credentials");
            }
        }
        return message;
    }

    /**
     * Bearer tokens are validated with the fixed string WS-ACCESS as the second argument, where
     * the HTTP filter passes a user's security UUID, and no user record is looked up here. Opaque
     * keys must exactly equal Constants.WEBSOCKET_KEY, and an empty configured key refuses every
     * Opaque header. The header splits on single spaces, so a double space or a lowercase scheme
     * fails.
     */
    private boolean isValid(String headerValue){
        String[] authHeaderValues = headerValue.split(" ");
        if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Bearer")) {
            String jwtToken = authHeaderValues[1];
            return jwtUtil.validateToken(jwtToken, "WS-ACCESS");
        }else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Opaque")) {
            if(StringUtils.hasLength(Constants.WEBSOCKET_KEY)) {
                return Constants.WEBSOCKET_KEY.equals(authHeaderValues[1]);
            } else{
                return false;
            }
        }else {
           return false;
        }
    }
}
