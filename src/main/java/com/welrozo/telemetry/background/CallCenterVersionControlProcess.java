/*
 * Keeps at most one CallCenterVersionControlThread task running in the background when
 * EnableCallCenterVersionControl admits the bean. Every five seconds the scheduled method reads
 * the pool's active count and submits a new task only when none is active. Each task is built from
 * the four injected helpers.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableCallCenterVersionControl;
import com.welrozo.telemetry.db.billing.repository.UserStatusRepository;
import com.welrozo.telemetry.db.coralapps.repository.CoralAgentsStateRepository;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.GetAgentFullName;
import com.welrozo.telemetry.thread.CallCenterVersionControlThread;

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
@Conditional(EnableCallCenterVersionControl.class)
public class CallCenterVersionControlProcess {
    private static final Logger logger = LogManager.getLogger(CallCenterVersionControlProcess.class);
    private static final Integer MAX_THREADS = 1;
    @Autowired
    private UserStatusRepository userStatusRepository;
    @Autowired
    private CoralAgentsStateRepository coralAgentsStateRepository;
    @Autowired
    private GetAgentFullName getAgentFullName;
    @Autowired
    private DateFormatUtility dateFormatUtility;

    /**
     * One single-worker pool per bean, created at instantiation. The ThreadPoolExecutor casts
     * below rely on newFixedThreadPool returning that type.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    /**
     * With fixedRate, each call starts five seconds after the previous one started, not after it
     * ended.
     */
    @Scheduled(fixedRate = 5000)
    public void startVersionControl() {
        logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS, ((ThreadPoolExecutor) threadPool).getActiveCount());

        Integer threadsStarted = 0;

        // Tops the pool up to MAX_THREADS. With one active task, nothing is submitted; with none
        // active, one task is submitted and threadsStarted becomes 1, which ends the loop.
        // threadsStarted counts tasks submitted in this call, because they may not show as active
        // yet when the count is read again.
        while (((ThreadPoolExecutor) threadPool).getActiveCount() + threadsStarted < MAX_THREADS) {
            ++threadsStarted;
            logger.info("Starting CallCenter VersionControl Thread");

            threadPool.execute(
                    new CallCenterVersionControlThread(
                            userStatusRepository,
                            coralAgentsStateRepository,
                            getAgentFullName,
                            dateFormatUtility
                    )
            );
        }

        logger.info("{} CallCenter Version Control Threads started", threadsStarted);
    }
}
