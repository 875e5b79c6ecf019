/*
 * Keeps one ICMP ping health-check worker running; the bean is registered only when the
 * EnablePingCheck condition matches. Every 5 seconds the scheduled method submits an
 * ICMPHealthCheckThread, built with the SCADA asset repository and service, to a single-worker
 * pool if no worker is active or queued. The check therefore restarts within about 5 seconds of a
 * worker finishing.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnablePingCheck;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.thread.ICMPHealthCheckThread;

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
@Conditional(EnablePingCheck.class)
public class ICMPHealthCheckProcess {

    private static final Logger logger = LogManager.getLogger(ICMPHealthCheckProcess.class);

    private final static Integer MAX_THREADS = 1;

    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @Autowired
    SCADAAssetService scadaAssetService;

    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck(){
        logger.info("Maximum Threads : {}, Active Thread {} ",MAX_THREADS, (( ThreadPoolExecutor )threadPool).getActiveCount());
        Integer threadsStarted=0;
        // The sum of tasks started in this run, active workers and queued tasks must stay below
        // MAX_THREADS. With MAX_THREADS at 1, at most one task is submitted per run, and none
        // while one is queued or running.
        while(threadsStarted + ((ThreadPoolExecutor) threadPool).getActiveCount() + ((ThreadPoolExecutor) threadPool).getQueue().size() < MAX_THREADS){
            threadsStarted++;
            logger.info("Starting ICMP Thread for ping check");
            threadPool.execute(new ICMPHealthCheckThread(scadaAssetRepository, scadaAssetService));
        }

        logger.info("{} Threads started", threadsStarted);
    }
}
