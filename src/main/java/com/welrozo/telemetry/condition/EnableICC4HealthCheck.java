/*
 * Spring condition that allows media gateway health checks only when the NMS node flag, the media
 * gateway health check flag and telemetry are all true.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableICC4HealthCheck implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableICC4HealthCheck.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		Boolean returnValue = (Constants.NodeLevelProcess.ENABLE_NMS && Constants.ENABLE_MEDIA_GATEWAY_HEALTH_CHECK && Constants.ENABLE_TELEMETRY);

		// The log shows the health check and telemetry flags but not the NMS flag, and that flag
		// alone can still make the final status false.
		logger.info("ICC4 Media gateway Monitoring in telemetry {} and TELEMETRY Service : {} and Final Status : {} ",
				(Boolean.TRUE.equals(Constants.ENABLE_MEDIA_GATEWAY_HEALTH_CHECK)) ? "Enabled" : "Disabled",
				(Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY)) ? "Enabled" : "Disabled",
						returnValue);

		return returnValue;
	}
}
