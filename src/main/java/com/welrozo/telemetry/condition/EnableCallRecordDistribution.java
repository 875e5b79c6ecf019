/*
 * Spring condition that requires both cluster call record distribution and billing to be enabled
 * in Constants.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableCallRecordDistribution implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableCallRecordDistribution.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		Boolean returnValue = (Constants.CLUSTER_CALL_RECORD_DISTRIBUTION && Constants.NodeLevelProcess.ENABLE_BILLING);

		// Logs each flag separately next to the combined result, so a component that did not load
		// can be traced to the flag that blocked it.
		logger.info("Enable Call Record Distribution {} and Billing Service : {} and Final Status : {} ",
				Boolean.TRUE.equals(Constants.CLUSTER_CALL_RECORD_DISTRIBUTION) ? "Enabled" : "Disabled",
				Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_BILLING) ? "Enabled" : "Disabled",
				returnValue);

		return returnValue;
	}
}
