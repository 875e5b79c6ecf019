/*
 * Keeps one registration-monitoring worker running. Every five seconds it checks the single-thread
 * pool's running count and submits a RegisterMonitoringThread when that count is below
 * MAX_THREADS. Each worker gets the injected TelemetryDataService.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableRegistrationMonitoring;
import com.welrozo.telemetry.service.coralnms.data.service.TelemetryDataService;
import com.welrozo.telemetry.thread.RegisterMonitoringThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional({EnableRegistrationMonitoring.class})

public class RegistrationMonitoringProcess {
    private static final Logger logger = LogManager.getLogger(RegistrationMonitoringProcess.class);
    private static final Integer MAX_THREADS = 1;
    @Autowired
    TelemetryDataService telemetryDataService;
    // Fixed pool of one thread; tasks submitted while it is busy wait in its unbounded queue.
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() {
        logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());

        // Make sure Collection Threads are running
        Integer threadsStarted = 0;
        // Counts only running tasks, not queued ones, so a worker waiting in the queue does not
        // stop another from being submitted.
        if (((ThreadPoolExecutor) threadPool).getActiveCount() < MAX_THREADS){
            threadsStarted++;
            logger.info("Starting Registration Monitoring");

            threadPool.execute(new RegisterMonitoringThread(telemetryDataService));
        }
        logger.info("{} Threads started", threadsStarted);
    }
}
