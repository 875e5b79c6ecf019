/*
 * Spring condition matching when both the billing node flag and the switch CDR collection flag in
 * Constants are true; telemetry is not checked.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableSwitchCdrCollection implements Condition {
	private static final Logger logger = LogManager.getLogger(EnableSwitchCdrCollection.class);

	@Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Billing false short-circuits to false without reading the CDR flag.
		Boolean returnValue = Constants.NodeLevelProcess.ENABLE_BILLING && Constants.ENABLE_SWITCH_CDR_COLLECTION;
		// Logs only the CDR flag, so Enabled can appear while the result is false.
		logger.info("Enable Switch CDR Collection{} ",Boolean.TRUE.equals(Constants.ENABLE_SWITCH_CDR_COLLECTION)?"Enabled":"Disabled");
		return returnValue;
    }

}
