/*
 * Spring condition that passes only when the call metrics flag in Constants is TRUE.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableCallMetricsCollection implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableCallMetricsCollection.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// Boolean.TRUE.equals returns false rather than throwing if the flag is a null Boolean, so
		// any value other than TRUE turns the component off.
		Boolean returnValue = (Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_CALL_METRICS));

		logger.info("NMS Monitoring in telemetry {} and Final Status : {} ",
				(Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_CALL_METRICS)) ? "Enabled" : "Disabled", returnValue);

		return returnValue;
	}
}
