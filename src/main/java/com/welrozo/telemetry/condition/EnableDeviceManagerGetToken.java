/*
 * Spring condition that passes when NMS is enabled for the node and the device manager token flag
 * in Constants is set.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableDeviceManagerGetToken implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableDeviceManagerGetToken.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		boolean returnValue = (Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_DEVICE_MANAGER_GET_ACS_TOKEN);

		// Logs only the combined result, not the two flags it is built from.
		logger.info("Enable Call Record Distribution {}", returnValue);

		return returnValue;
	}
}
