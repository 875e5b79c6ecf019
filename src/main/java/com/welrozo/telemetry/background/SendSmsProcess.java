/*
 * Keeps one SMS worker running. Every five seconds it subtracts the running and queued task counts
 * of a single-thread pool from MAX_THREADS. It submits that many SendSmsThread instances, each
 * given the severity, alert history and category repositories and the SMS sender.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableSendSms;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.SendSms;
import com.welrozo.telemetry.thread.SendSmsThread;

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
@Conditional(EnableSendSms.class)
public class SendSmsProcess {

    private static final Logger logger = LogManager.getLogger(SendSmsProcess.class);

    @Autowired
    private SendSms sendSmsService;

    @Autowired
    private AlertHistoryRepository alertHistoryRepository;

    @Autowired
    private CategoryRepository categoryRepository;

    @Autowired
    private SeverityRepository severityRepository;

    private static final Integer MAX_THREADS = 1;
    /**
     * Fixed pool of one thread with an unbounded queue for tasks submitted while it is busy.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() throws InterruptedException{
        logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());

        Integer threadsStarted = 0;
        // Executing and queued tasks are counted once per tick, so an ended SMS thread is replaced on the next tick.
        int threadsNeeded = MAX_THREADS - ((ThreadPoolExecutor) threadPool).getActiveCount()
                - ((ThreadPoolExecutor) threadPool).getQueue().size();
        while (threadsStarted < threadsNeeded){
            ++threadsStarted;
            logger.info("Starting send Sms Thread");
            // If a count is briefly off and two tasks are submitted, the second waits in the queue
            // and is counted on later ticks.
            threadPool.execute(new SendSmsThread(severityRepository, alertHistoryRepository, sendSmsService, categoryRepository));
        }
        logger.info("{} Threads started", threadsStarted);
    }
}
