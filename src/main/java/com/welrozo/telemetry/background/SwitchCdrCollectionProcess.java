package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableSwitchCdrCollection;
import com.welrozo.telemetry.db.coralapps.repository.CallDataRecordRepository;
import com.welrozo.telemetry.db.telephony.pbx.repository.SwitchCallDataRecordRepository;
import com.welrozo.telemetry.thread.SwitchCdrCollectionThread;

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
@Conditional(EnableSwitchCdrCollection.class)
public class SwitchCdrCollectionProcess {
    /**
     * Keeps one long-running SwitchCdrCollectionThread alive, restarting it on the next 5 s tick
     * after it ends.
     */
    private static final Logger logger = LogManager.getLogger(SwitchCdrCollectionProcess.class);
    private static final Integer MAX_THREADS = Integer.valueOf(1);
    /**
     * The pool size has to be at least MAX_THREADS, or the check below could never see enough
     * active threads and would keep queueing tasks.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Autowired
    private SwitchCallDataRecordRepository switchCallDataRecordRepository;

    @Autowired
    private CallDataRecordRepository callDataRecordRepository;

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() throws InterruptedException {
        logger.info("Maximum Threads : {}, Active Thread {} ",MAX_THREADS,((ThreadPoolExecutor)threadPool).getActiveCount());
        Integer threadsStarted=0;
        // Submits one task when no task is running or queued. With one thread, a new
        // collection thread starts after the previous one has returned.
        if (((ThreadPoolExecutor)threadPool).getActiveCount() + ((ThreadPoolExecutor)threadPool).getQueue().size() < MAX_THREADS) {
            threadsStarted++;
            logger.info("Starting Switch CDR Data Collection Process");
            threadPool.execute(new SwitchCdrCollectionThread(switchCallDataRecordRepository,callDataRecordRepository));
        }

        logger.info("{} Threads started",threadsStarted);
    }

}
