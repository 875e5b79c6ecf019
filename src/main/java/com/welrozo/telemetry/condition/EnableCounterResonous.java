/*
 * Spring condition that requires the core metrics node flag, the resonous counters flag and
 * telemetry to all be true in Constants.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableCounterResonous implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableCounterResonous.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		Boolean returnValue = (Constants.NodeLevelProcess.ENABLE_CORE_METRICS &&
				               Constants.COUNTERS_ENABLE_RESONOUS && Constants.ENABLE_TELEMETRY);

		// The log leaves out the core metrics flag. A false final status with both shown flags
		// enabled therefore points to that flag.
		logger.info("COUNTERS ENABLE RESONOUS : {} and TELEMETRY Service : {} and Final Status : {}  ",
				Boolean.TRUE.equals(Constants.COUNTERS_ENABLE_RESONOUS) ? "Enabled" : "Disabled",
				Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled" : "Disabled",
				returnValue);

		return returnValue;
	}
}
