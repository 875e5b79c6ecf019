/*
 * Keeps one packet-capture worker running. Every five seconds it counts running and queued tasks
 * in a single-thread pool and submits enough PacketListenerThread instances to fill the gap.
 * destroy interrupts the worker when the context closes.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnablePacketCapture;
import com.welrozo.telemetry.thread.PacketListenerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional({EnablePacketCapture.class})

public class PacketListenerProcess implements DisposableBean {
    private static final Logger logger = LogManager.getLogger(PacketListenerProcess.class);
    private static final Integer MAX_THREADS = 1;

    // Fixed pool of MAX_THREADS threads; extra tasks wait in the pool's unbounded queue.
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startHealthCheck() {
        logger.info("Maximum Threads Packet Capture : {}, Active Thread Packet Capture {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());

        // Make sure Collection Threads are running
        Integer threadsStarted = 0;
        // Counts running and queued tasks, e.g. none active and none queued gives 1 to start,
        // while one active gives 0. A worker that has returned or thrown is no longer counted and
        // is replaced on this tick.
        int missing = MAX_THREADS - ((ThreadPoolExecutor) threadPool).getActiveCount()
                - ((ThreadPoolExecutor) threadPool).getQueue().size();
        while (threadsStarted < missing){
            threadsStarted++;
            logger.info("Starting Bandwidth Analyzer Thread");

            threadPool.execute(new PacketListenerThread());
        }
        logger.info("{} Threads started", threadsStarted);
    }

    @Override
    public void destroy() {
        // Interrupts the running worker and discards any queued one.
        threadPool.shutdownNow();
    }
}
