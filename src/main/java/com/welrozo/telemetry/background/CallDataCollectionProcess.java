/*
 * Starts call tracking at startup when EnableCallMetricsCollection admits the bean, by
 * constructing a CallDataCollectionThread and holding it in a field.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableCallMetricsCollection;
import com.welrozo.telemetry.thread.CallDataCollectionThread;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableCallMetricsCollection.class)
public class CallDataCollectionProcess {
    private static final Logger logger = LogManager.getLogger(CallDataCollectionProcess.class);
    private CallDataCollectionThread collectionThread;

    @PostConstruct
    public void startService() {
        logger.info("Starting Call Tracking");
        collectionThread = new CallDataCollectionThread();
        // isRunning is read straight after construction and only decides whether the start message
        // is logged a second time.
        if (collectionThread.isRunning) {
            logger.info("Starting Call Tracking");
        }
    }
}
