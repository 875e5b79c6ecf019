/*
 * Keeps one mail worker running. Every five seconds it tops up, to MAX_THREADS, the count of
 * submitted but unfinished SendEmailThread tasks on a single-thread pool. Each task is wrapped so
 * the count drops when it ends by returning or throwing. destroy interrupts the worker when the
 * context closes.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableSendMail;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.SendEmail;
import com.welrozo.telemetry.thread.SendEmailThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableSendMail.class)
public class SendEmailProcess implements DisposableBean {

    @Autowired
    private SendEmail sendEmailService;

    @Autowired 
    private CategoryRepository categoryRepository;

    @Autowired
    private AlertHistoryRepository alertHistoryRepository;

    @Autowired
    private SeverityRepository severityReposiotRepository;

    private static final Logger logger = LogManager.getLogger(SendEmailProcess.class);

    private static final Integer MAX_THREADS = 1;
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);
    /**
     * Counts tasks submitted through startHealthCheck that have not finished; raised before
     * execute and lowered in the wrapper's finally block.
     */
    private final AtomicInteger pendingTasks = new AtomicInteger();

    @Override
    public void destroy() {
        // Interrupts the running worker; a wrapper that was still queued never runs, so its slot
        // in pendingTasks is not released.
        threadPool.shutdownNow();
    }

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() throws InterruptedException{
        {
            logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());

            Integer threadsStarted = 0;
            // Tasks that are queued or executing are counted. When the mail thread returns or throws,
            // the next tick starts a new one.
            while (pendingTasks.get() < MAX_THREADS){
                ++threadsStarted;
                logger.info("Starting Send Email Process.");

                final Runnable task = new SendEmailThread(sendEmailService, categoryRepository,alertHistoryRepository,severityReposiotRepository);
                // Raised before execute so the loop condition sees the new task at once and stops
                // at MAX_THREADS instead of submitting again.
                pendingTasks.incrementAndGet();
                threadPool.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        // In finally, so a worker that throws still frees its slot and the next
                        // tick can start a replacement.
                        pendingTasks.decrementAndGet();
                    }
                });
            }
            logger.info("{} Threads started", threadsStarted);
        }
    }
}
