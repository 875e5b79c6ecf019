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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Every 5 seconds this makes sure one SendEmailThread is running, and restarts it after it ends.
 */
@Service
@Conditional(EnableSendMail.class)
public class SendEmailProcess {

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

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() throws InterruptedException{
        {
            logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());

            Integer threadsStarted = 0;
            // Only tasks that are executing are counted. When the mail thread returns or throws,
            // the next tick starts a new one.
            while (((ThreadPoolExecutor) threadPool).getActiveCount() < MAX_THREADS){
                ++threadsStarted;
                logger.info("Starting Send Email Process.");

                // A new SendEmailThread is created with the injected helper and repositories each
                // time, so no state carries over from an earlier run.
                threadPool.execute(new SendEmailThread(sendEmailService, categoryRepository,alertHistoryRepository,severityReposiotRepository)); 
            }
            logger.info("{} Threads started", threadsStarted);
        }
    }
}
