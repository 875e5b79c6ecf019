/*
 * Spring condition that allows the central connection only when NMS is on, a central Redis address
 * is set, its port is positive and telemetry is enabled.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableConnectionWithCentralNMS implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableConnectionWithCentralNMS.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// The checks short-circuit from left to right. A port of 0 fails even when an address is
		// set, and the address is not checked at all when NMS is off.
		Boolean returnValue = (Constants.NodeLevelProcess.ENABLE_NMS &&
				!Constants.CENTRAL_NMS_REDIS_IP.isEmpty() &&
				Constants.CENTRAL_NMS_REDIS_PORT > 0 &&
				Constants.ENABLE_TELEMETRY
		);

		// Logs the address and port even when the result is false, so a bad setting shows up while
		// the context starts.
		logger.info("Central NMS Connection details {} {} and TELEMETRY Service : {} and Final Status : {}  ",
				Constants.CENTRAL_NMS_REDIS_IP,
				Constants.CENTRAL_NMS_REDIS_PORT,
                Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled" : "Disabled",
				returnValue);

		return returnValue;
	}
}
