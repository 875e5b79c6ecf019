/*
 * Spring condition matching when both the NMS node flag and the registration alert process flag
 * are true; ENABLE_TELEMETRY is not consulted.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableRegistrationAlertProcess implements Condition {
	  private static final Logger logger = LogManager.getLogger(EnableRegistrationAlertProcess.class);
		@Override
		public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
			// Both must be true; a false NMS flag skips reading the second.
			boolean returnValue = Constants.NodeLevelProcess.ENABLE_NMS
			        && Constants.NMS_REGISTRATION_ALERT_PROCESS;
			// Only the combined result is logged.
			logger.info("Enable Enable Registration Alert Process {}", returnValue);
			return returnValue;
		}

}
