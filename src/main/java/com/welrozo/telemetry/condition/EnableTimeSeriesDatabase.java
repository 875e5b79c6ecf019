/*
 * Spring condition that lets an annotated bean or configuration load only when both the
 * time-series database flag and the telemetry flag in Constants are true, logging each flag and
 * the combined result every time Spring evaluates it.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableTimeSeriesDatabase  implements Condition {
    private final static Logger logger = LogManager.getLogger(EnableTimeSeriesDatabase.class);
    @Override
    public boolean matches(ConditionContext conditionContext, AnnotatedTypeMetadata annotatedTypeMetadata) {
        logger.info("Enable time series {} and TELEMETRY Service : {} and Final Status : {} ",
                Boolean.TRUE.equals(Constants.ENABLE_TIME_SERIES_DATABASE) ? "Enabled": "Disabled",
                Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled": "Disabled",
                Constants.ENABLE_TIME_SERIES_DATABASE && Constants.ENABLE_TELEMETRY);
        // Both flags must hold; if either is false, the condition fails and Spring skips the
        // annotated component.
        return Constants.ENABLE_TIME_SERIES_DATABASE && Constants.ENABLE_TELEMETRY;
    }
}
