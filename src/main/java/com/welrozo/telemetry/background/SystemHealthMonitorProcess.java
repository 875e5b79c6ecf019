/*
 * Every 10 seconds, starts the system health monitor task on a single-thread pool unless an
 * earlier one is still pending, and passes it the health helper and the alert generator. The
 * Future from the last submission is what marks a task as pending. The pool is stopped with
 * interrupts when the application context closes.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.component.service.SystemAlertGenerate;
import com.welrozo.telemetry.condition.EnableSystemHealthMonitor;
import com.welrozo.telemetry.helper.SystemHealthHelper;
import com.welrozo.telemetry.thread.SystemHealthMonitorThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableSystemHealthMonitor.class)
public class SystemHealthMonitorProcess {

    private static final Logger logger = LogManager.getLogger(SystemHealthMonitorProcess.class);
    private static final Integer MAX_THREADS = Integer.valueOf(1);
    /**
     * The pool size must be at least MAX_THREADS, or the check below could never see enough
     * active threads.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    /**
     * Null until the first submission. isDone becomes true once the task returns, throws or is
     * cancelled, and that allows the next submission.
     */
    private Future<?> monitorFuture;

    @Autowired
    private SystemHealthHelper systemHealthHelper;

    @Autowired
    private SystemAlertGenerate systemAlertGenerate;

    @Scheduled(fixedRate = 10000)
    public void startHealthCheck() throws InterruptedException {
        logger.info("Maximum Threads : {}, Active Thread {} ",MAX_THREADS,((ThreadPoolExecutor)threadPool).getActiveCount());
        Integer threadsStarted=0;
        // Submits one task while the worker is free. A new monitor thread starts after the
        // previous one has returned.
        if (((ThreadPoolExecutor)threadPool).getActiveCount() < MAX_THREADS && (monitorFuture == null || monitorFuture.isDone())) {
            threadsStarted++;
            logger.info("Starting System Health  Monitoring");
            // submit is used so the Future can be kept. An exception thrown by the task is held in
            // that Future and is not logged here.
            monitorFuture = threadPool.submit(new SystemHealthMonitorThread(systemHealthHelper,systemAlertGenerate));
        }

        logger.info("{} Threads started",threadsStarted);
    }

    @EventListener(ContextClosedEvent.class)
    public void shutdownPool() {
        // shutdownNow interrupts a running monitor task and drops any queued one instead of
        // waiting for it to return.
        threadPool.shutdownNow();
    }

}
