/*
 * Every 5 seconds, keeps one extension status task going on a single-thread pool, and each task is
 * built around the registration alert repository. The number of tasks to add is worked out from
 * the pool's active count and queue length, so ticks that land while a task runs add nothing.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableUpdateExtensionStatusProcess;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.thread.UpdateExtensionStatusThread;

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
@Conditional(EnableUpdateExtensionStatusProcess.class)
public class UpdateExtensionStatusProcess {
    private static final Logger logger = LogManager.getLogger(UpdateExtensionStatusProcess.class);

    @Autowired
    private RegistrationAlertRepository registrationAlertRepository;
    private static final Integer MAX_THREADS = Integer.valueOf(1);
    /**
     * newFixedThreadPool has an unbounded queue. The count below keeps it from growing by also
     * subtracting tasks already queued.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS.intValue());

    @Scheduled(fixedRate = 5000)
    public void startExtensionStatusUpdate() {
        logger.info("Maximum Threads: {}, Active Threads: {}",MAX_THREADS,((ThreadPoolExecutor)threadPool).getActiveCount());
        Integer threadsStarted = 0;
        // Submits only as many tasks as are missing from running and queued work. With one thread, a new status thread
        // starts after the previous one has returned.
        int threadsToStart = MAX_THREADS.intValue() - ((ThreadPoolExecutor)threadPool).getActiveCount() - ((ThreadPoolExecutor)threadPool).getQueue().size();
        // For example, an idle pool gives 1 - 0 - 0 = 1, so one task is submitted. A running task
        // gives 1 - 1 - 0 = 0, and the loop body never runs. A negative result also skips the
        // loop.
        while (threadsStarted < threadsToStart) {
            threadsStarted++;
            logger.info("Starting Update Extension Status Alert Thread");
            threadPool.execute(new UpdateExtensionStatusThread(registrationAlertRepository));
        }
        logger.info("{} Update Extension Status Threads started", threadsStarted);
    }
}
