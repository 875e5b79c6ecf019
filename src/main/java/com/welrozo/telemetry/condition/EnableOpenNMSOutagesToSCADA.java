/*
 * Spring condition that allows sharing outages with SCADA only on an NMS node with telemetry
 * enabled and the sharing setting equal to 1.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableOpenNMSOutagesToSCADA implements Condition {

	private static final Logger logger = LogManager.getLogger(EnableOpenNMSOutagesToSCADA.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// The sharing setting is compared as a number: only exactly 1 turns it on, so 0, 2 or -1
		// all give false even when the other flags are on.
		Boolean returnValue = (Constants.NodeLevelProcess.ENABLE_NMS &&
				(Constants.ENABLE_OPEN_NMS_OUTAGES_TO_SCADA == 1) &&
				Constants.ENABLE_TELEMETRY
		);

		// The Yes/No text reflects only the numeric sharing check, not the other two flags.
		logger.info("Share OPen NMS Outages with SCADA {} and TELEMETRY Service : {} and Final Status : {} ",
				(Constants.ENABLE_OPEN_NMS_OUTAGES_TO_SCADA == 1) ? "Yes" : "No",
				(Boolean.TRUE.equals(Constants.ENABLE_TELEMETRY)) ? "Enabled" : "Disabled",
						returnValue);

		return returnValue;
	}
}
