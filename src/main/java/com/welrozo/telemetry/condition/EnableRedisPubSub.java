/*
 * Spring condition that passes a single Constants flag straight through, with none of the
 * node-level or telemetry checks the ping and SNMP conditions apply.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableRedisPubSub implements Condition {
    
	private static final Logger logger = LogManager.getLogger(EnableRedisPubSub.class);
	@Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Logs Enabled or Disabled from the same flag the next line returns, so the log reflects
        // the returned value.
        logger.info("Redis PUB/SUB in telemetry {} ",Constants.ENABLE_REDIS_PUB_SUB ? "Enabled" : "Disabled");
		return Constants.ENABLE_REDIS_PUB_SUB;
    }
}
