package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.helper.SpringHelper;
import com.welrozo.telemetry.service.coralnms.data.model.CallData;
import com.welrozo.telemetry.service.coralnms.data.service.TelemetryDataService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Call tracking for the call metrics node. Every 10 s it reads the calls in progress from the
 * call servers (CALL-SERVER-IP and ADDITIONAL-CALL-SERVERS) through TelemetryDataService.getCalls,
 * which stores their count as "activeCalls" in MetricsData, so the activeCalls gauge stays current
 * without anyone opening the calls widget. The constructor starts the thread itself.
 */
public class CallDataCollectionThread implements Runnable {

	private static final Logger logger = LogManager.getLogger(CallDataCollectionThread.class);

	private static final long COLLECTION_INTERVAL = 10 * 1000L;

	public volatile boolean isRunning = true;
	private Thread thread;

	public CallDataCollectionThread() {
		logger.info("Call Data Collection Thread");
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				// Waits before every pass, the first included, so the Spring context is up before
				// the service is looked up.
				Thread.sleep(COLLECTION_INTERVAL);
			} catch (InterruptedException e) {
				logger.error("Call data collection interrupted {}", e.getMessage(), e);
				Thread.currentThread().interrupt();
				return;
			}
			try {
				TelemetryDataService telemetryDataService = SpringHelper.getBean(TelemetryDataService.class);
				List<CallData> calls = telemetryDataService.getCalls();
				logger.info("Active calls : {}", calls.size());
			} catch (Exception e) {
				logger.error("Error while collecting call data {} {}", e.getMessage(), e);
			}
		}
	}
}
