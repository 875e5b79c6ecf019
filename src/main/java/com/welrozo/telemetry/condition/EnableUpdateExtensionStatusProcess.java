/*
 * Spring condition matching when both the NMS node flag and the update extension status process
 * flag are true; telemetry is not consulted and the arguments are unused.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableUpdateExtensionStatusProcess implements Condition {
	  private static final Logger logger = LogManager.getLogger(EnableUpdateExtensionStatusProcess.class);
		@Override
		public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
			// Both must be true; a false NMS flag skips the second.
			boolean returnValue = Constants.NodeLevelProcess.ENABLE_NMS && Constants.NMS_UPDATE_EXTENSION_STATUS_PROCESS;
			logger.info("Enable Update Extension status Process {}", returnValue);
			return returnValue;
		}

}
