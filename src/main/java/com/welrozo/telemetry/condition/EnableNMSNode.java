/*
 * Spring condition that returns the NMS node flag from Constants unchanged.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableNMSNode implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableNMSNode.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// The flag is read and logged on each call to matches, and the value returned is the same
		// one that was logged.
		logger.info("NMS Node flag: {} - Final Status: {}",
				(Boolean.TRUE.equals(Constants.NodeLevelProcess.ENABLE_NMS)) ? "Enabled" : "Disabled",
				Constants.NodeLevelProcess.ENABLE_NMS
		);

		return Constants.NodeLevelProcess.ENABLE_NMS;
	}
}
