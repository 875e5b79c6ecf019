/*
 * Runs call data record distribution in the background and, once at startup, fills in agent full
 * names. Every 5 seconds a scheduled check submits a CallDataRecordDistributionThread, built
 * around the shared CallDataCollectionService, to a one-worker pool whenever that pool is idle, so
 * a finished worker is replaced within about 5 seconds. Separately, right after injection, each
 * agent record is matched to a user by name and takes that user's description as its full name.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.component.service.CallDataCollectionService;
import com.welrozo.telemetry.condition.EnableCallRecordDistribution;
import com.welrozo.telemetry.db.coralapps.entity.Agent;
import com.welrozo.telemetry.db.coralapps.repository.AgentRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.thread.CallDataRecordDistributionThread;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableCallRecordDistribution.class)
public class CallDataRecordDistributionProcess {

    private static final Logger logger = LogManager.getLogger(CallDataRecordDistributionProcess.class);

    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AgentRepository agentRepository;
    @Autowired
    private CallDataCollectionService callDataCollectionService;

    private final static Integer MAX_THREADS = 1;


    /**
     * Fixed pool of MAX_THREADS workers; it is cast to ThreadPoolExecutor below so its active
     * count and queue can be read.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startService(){
        logger.info("Maximum Threads : {}, Active Thread {} ",MAX_THREADS, (( ThreadPoolExecutor )threadPool).getActiveCount());
        // This counter is only ever 0 or 1, since at most one task is submitted per run, and it
        // feeds the log line below.
        Integer threadsStarted=0;
        // While a worker is active or still queued nothing is submitted, so a running worker
        // never gets a second task beside it.
        if(((ThreadPoolExecutor) threadPool).getActiveCount() < MAX_THREADS
                && ((ThreadPoolExecutor) threadPool).getQueue().isEmpty()){
            threadsStarted++;
            logger.info("Starting CDR Processing Thread");
            threadPool.execute(new CallDataRecordDistributionThread(callDataCollectionService));
        }

        logger.info("{} Threads started", threadsStarted);
    }

    @PostConstruct
    public  void updateAgent(){
        try {
            // Agents whose name matches no username keep their current full name and are not
            // saved. Any exception from the lookup or a save ends the loop at that agent and is
            // only logged at info level, so the agents after it are left unchanged.
            List<Agent> agents=agentRepository.findAll();
            for (Agent agent:agents
            ) {
                Optional<User> user= userRepository.findByUsername(agent.getName());
                if(user.isPresent()){
                    agent.setAgentFullName(user.get().getDescription());
                    agentRepository.save(agent);
                    logger.info("success");
                }

            }
            logger.info("successfully update data in agent Table");
        } catch (Exception e) {
            logger.info("error are found in {}",e.getMessage());
        }
    }
}
