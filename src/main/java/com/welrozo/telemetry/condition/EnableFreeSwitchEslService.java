/*
 * Spring condition that returns the FreeSwitch ESL service flag from Constants directly, with no
 * other flag involved.
 */
package com.welrozo.telemetry.condition;

import com.welrozo.telemetry.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableFreeSwitchEslService implements Condition {

    private static final Logger logger = LogManager.getLogger(EnableFreeSwitchEslService.class);


    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

        // The Enabled/Disabled text and the final status printed here both come from the same
        // flag, so they always agree.
        logger.info("Free Switch Esl Service in telemetry {} and TELEMETRY Service : {} and Final Status : {} ",
        		Constants.ENABLE_FREE_SWITCH_ESL_SERVICE ? "Enabled" : "Disabled", Constants.ENABLE_FREE_SWITCH_ESL_SERVICE);

        return Constants.ENABLE_FREE_SWITCH_ESL_SERVICE;
    }
}
