/*
 * Keeps one counter collection worker running in the background; the bean is registered only when
 * the EnableCounterResonous condition matches. Each scheduled run reads the single-worker pool's
 * active count and queue size, and submits a CounterCollectorThread that shares the injected
 * CounterRepository when there is room.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableCounterResonous;
import com.welrozo.telemetry.db.telemetry.main.repository.CounterRepository;
import com.welrozo.telemetry.thread.CounterCollectorThread;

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
@Conditional(EnableCounterResonous.class)
public class CounterCollectorProcess {

    private static final Logger logger = LogManager.getLogger(CounterCollectorProcess.class);

    private final static Integer MAX_THREADS = 1;

    @Autowired
    CounterRepository counterRepository;

    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    /**
     * Every 5 seconds, a new CounterCollectorThread is submitted only when no worker is active or queued. A
     * finished worker is therefore restarted within about 5 seconds, and the fixed pool never runs
     * more than one at once.
     */
    @Scheduled(fixedRate = 5000)
    public void startCounterCollection(){
        logger.info("Maximum Counter collection Threads : {}, Active Thread {} ",MAX_THREADS, (( ThreadPoolExecutor )threadPool).getActiveCount());
        Integer threadsStarted=0;
        // threadsStarted is added so that a task just handed to the pool still counts, even if it
        // does not yet show as active. With an idle pool, 0+0+0 < 1 submits one task, then 1+0+0 <
        // 1 fails and the loop stops. With a worker running, 0+1+0 is not below 1 and nothing is
        // submitted.
        while(threadsStarted + ((ThreadPoolExecutor) threadPool).getActiveCount() + ((ThreadPoolExecutor) threadPool).getQueue().size() < MAX_THREADS){
            threadsStarted++;
            logger.info("Starting Counter collection Thread");
            threadPool.execute(new CounterCollectorThread(counterRepository));
        }

        logger.info("{} Counter collection Threads started", threadsStarted);
    }
}
