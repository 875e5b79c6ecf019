/*
 * Spring condition that requires the calling node flag plus at least one of two subscriber alert
 * flags, presence or field monitor.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableSubscriberMonitoring implements Condition {

    private static final Logger logger = LogManager.getLogger(EnableSubscriberMonitoring.class);

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Example: calling true, presence false and field monitor true gives true; calling false
        // gives false whatever the alert flags hold.
        boolean returnValue = Constants.NodeLevelProcess.ENABLE_CALLING &&
                (Constants.SUBSCRIBER_ALERTS_PRESENCE_ENABLED || Constants.SUBSCRIBER_ALERTS_FIELD_MONITOR_ENABLED);
        logger.info("Enable Subscriber Monitoring {}", returnValue);
        return returnValue;
    }
}
