/*
 * Spring condition that simply returns the NMS node-level flag, with no telemetry or feature flag
 * combined in.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableSystemHealthMonitor implements Condition {
    private static final Logger logger = LogManager.getLogger(EnableSystemHealthMonitor.class);

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Logs the flag twice, once as Enabled or Disabled via Boolean.TRUE.equals and once raw as
        // the final status.
        logger.info("System Health Monitor in telemetry {} - Final Status : {} ", Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_NMS) ? "Enabled" : "Disabled",
                Constants.NodeLevelProcess.ENABLE_NMS);
        // Returns the same field the log read, unchanged.
        return Constants.NodeLevelProcess.ENABLE_NMS;
    }
}
