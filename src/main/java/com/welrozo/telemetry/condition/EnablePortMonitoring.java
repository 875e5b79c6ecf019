/*
 * Spring condition matching only when three Constants flags, NMS node level, port monitoring and
 * telemetry, are all true; its arguments are ignored.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnablePortMonitoring implements Condition {
    
	private static final Logger logger = LogManager.getLogger(EnablePortMonitoring.class);
	
	@Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Any single false flag makes the whole condition fail.
		Boolean returnValue = Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_PORT_MONITORING && Constants.ENABLE_TELEMETRY;
		// Only two of the three inputs are logged, so check ENABLE_NMS when the final status is
		// false despite two Enabled parts.
		logger.info("Port Monitoring in telemetry {} and TELEMETRY Service : {} and Final Status : {} ", Boolean.TRUE.equals(Constants.ENABLE_PORT_MONITORING) ? "Enabled" : "Disabled", Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled" : "Disabled",
				returnValue);
		return returnValue;
    }
}
