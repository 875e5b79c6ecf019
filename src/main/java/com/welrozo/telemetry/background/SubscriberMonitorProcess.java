/*
 * Runs the subscriber alert checks on a fixed schedule: each tick calls the presence check and
 * then field monitoring, and each is switched on or off by its own constant flag. Each call is
 * caught on its own, so a failure in the presence check is logged and field monitoring still runs
 * in the same tick.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.component.service.FieldMonitorService;
import com.welrozo.telemetry.component.service.PresenceAggregatorService;
import com.welrozo.telemetry.condition.EnableSubscriberMonitoring;
import com.welrozo.telemetry.helper.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableSubscriberMonitoring.class)
public class SubscriberMonitorProcess {

    private static final Logger logger = LoggerFactory.getLogger(SubscriberMonitorProcess.class);

    @Autowired
    private PresenceAggregatorService presenceAggregatorService;

    @Autowired
    private FieldMonitorService fieldMonitorService;

    /**
     * The SpEL expression reads the static interval constant through its class name, and the rate
     * is taken as milliseconds. The value used is the one read when the bean's schedule is set up.
     */
    @Scheduled(fixedRateString = "#{T(com.welrozo.telemetry.helper.Constants).SUBSCRIBER_ALERTS_MONITOR_INTERVAL}")
    public void runAlertChecks() {
        logger.info("Running subscriber alert checks... {}", Constants.SUBSCRIBER_ALERTS_MONITOR_INTERVAL);

        if (Constants.SUBSCRIBER_ALERTS_PRESENCE_ENABLED) {
            try {
                presenceAggregatorService.checkPresence();
            } catch (Exception e) {
                logger.error("Error during presence aggregation check", e);
            }
        }

        if (Constants.SUBSCRIBER_ALERTS_FIELD_MONITOR_ENABLED) {
            try {
                fieldMonitorService.monitorFields();
            } catch (Exception e) {
                logger.error("Error during field monitoring check", e);
            }
        }
        logger.info("Finished subscriber alert checks.");
    }
}
