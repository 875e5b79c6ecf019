/*
 * Spring condition that admits an annotated bean or configuration only when both the NMS flag and
 * the telemetry flag in Constants are true, logging each flag and the result.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableNMS implements Condition {

    private static final Logger logger = LogManager.getLogger(EnableNMS.class);

    @Override
    public boolean matches(ConditionContext conditionContext, AnnotatedTypeMetadata annotatedTypeMetadata) {

        // Both flags come from static Constants rather than the context's environment, so the two
        // parameters go unused.
        logger.info("NMS Monitoring in telemetry {} and TELEMETRY Service : {} and Final Status : {} ", Constants.NodeLevelProcess.ENABLE_NMS ? "Enabled" : "Disabled", Constants.ENABLE_TELEMETRY ? "Enabled" : "Disabled", (Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_TELEMETRY));
        return (Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_TELEMETRY);
    }
}
