/*
 * Spring condition that reads only static Constants flags and ignores its context and metadata
 * arguments, so its answer reflects the flags at the moment Spring evaluates it.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnablePacketCapture implements Condition {

	private static final Logger logger = LogManager.getLogger(EnablePacketCapture.class);

	@Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// True only when core metrics, bandwidth capture and telemetry are all true.
		Boolean returnValue = Constants.NodeLevelProcess.ENABLE_CORE_METRICS
				&& Constants.BANDWIDTH_CAPTURE_ENABLED && Constants.ENABLE_TELEMETRY;
		// The node-level flag is not logged, so a false final status can appear beside two Enabled
		// parts.
		logger.info("Enable Packet Capture {} and TELEMETRY Service {} and Final Status : {} ", Boolean.TRUE.equals(Constants.BANDWIDTH_CAPTURE_ENABLED) ? "Enabled" : "Disabled", Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY) ? "Enabled" : "Disabled",
				returnValue);
		return returnValue;
    }

}
