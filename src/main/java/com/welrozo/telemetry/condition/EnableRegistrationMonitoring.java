/*
 * Spring condition that matches only when the NMS node flag, registration monitoring and telemetry
 * are all true in Constants; its parameters are unused.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableRegistrationMonitoring implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableRegistrationMonitoring.class);

	@Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Example: NMS false gives false regardless of the other two.
		Boolean returnValue = Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_REGISTRATION_MONITORING && Constants.ENABLE_TELEMETRY;
        // The NMS flag is not logged, so that example can still show two parts as Enabled.
        logger.info("Enable Registration Monitoring : {} and TELEMETRY Service : {} and Final Status : {}", Boolean.TRUE.equals(Constants.ENABLE_REGISTRATION_MONITORING) ? "Enabled" : "Disabled", Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled" : "Disabled",
                returnValue);
        return returnValue;
    }
}
