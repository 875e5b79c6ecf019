/*
 * Spring condition that admits the annotated component only when both the billing flag and the
 * call-center version control flag in Constants are true. It does not use the context or metadata
 * arguments.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableCallCenterVersionControl implements Condition {

    private static final Logger logger = LogManager.getLogger(EnableCallCenterVersionControl.class);

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

        boolean returnValue = Constants.NodeLevelProcess.ENABLE_BILLING && Constants.CALLCENTER_VERSION_CONTROL_PROCESS;

        // Logs only the combined result, not the two flags it is built from.
        logger.info("Enable Call Center Version Control {}", returnValue);

        return returnValue;
    }
}
