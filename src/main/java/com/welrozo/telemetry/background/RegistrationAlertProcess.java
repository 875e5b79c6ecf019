/*
 * Keeps one registration-alert worker running. Every five seconds it checks whether the
 * single-thread pool has fewer running plus queued tasks than MAX_THREADS. If so it submits a
 * RegistrationAlertThread built from the alert, extension, SIP registration, switch location, IMSI
 * and SCADA asset repositories. The repositories are injected into this bean and passed by
 * reference to each new worker.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableRegistrationAlertProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.telephony.repository.LocationInSwitchRepository;
import com.welrozo.telemetry.db.telephony.repository.SipRegistrationRepository;
import com.welrozo.telemetry.thread.RegistrationAlertThread;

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
@Conditional(EnableRegistrationAlertProcess.class)
public class RegistrationAlertProcess {
    private static final Logger logger = LogManager.getLogger(RegistrationAlertProcess.class);
    private static final Integer MAX_THREADS = 1;
    @Autowired private RegistrationAlertRepository registrationAlertRepository;
    @Autowired private ExtensionRepository extensionRepository;
    @Autowired private LocationInSwitchRepository locationInSwitchRepository;
    @Autowired private SipRegistrationRepository sipRegistrationRepository;
    @Autowired private SCADAAssetRepository scadaAssetRepository;
    @Autowired private AlertRepository alertRepository;
    @Autowired private IMSIRepository imsiRepository;

    /**
     * One-thread pool; a worker that returns or throws frees the thread and is replaced on a later
     * tick.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);

    @Scheduled(fixedRate = 5000)
    public void startRegistrationAlert() {
        logger.info("Maximum Threads : {}, Active Thread {} ", MAX_THREADS ,((ThreadPoolExecutor) threadPool).getActiveCount());
        // Make sure Collection Threads are running
        Integer threadsStarted = 0;
        // At most one task is submitted per tick; e.g. one active worker gives 1 + 0 which is not
        // below 1, so nothing starts.
        if (((ThreadPoolExecutor) threadPool).getActiveCount() + ((ThreadPoolExecutor) threadPool).getQueue().size() < MAX_THREADS){
            threadsStarted++;
            logger.info("Starting Registration Alert Thread");

            // Argument order differs from the field order here, with sipRegistrationRepository
            // before locationInSwitchRepository.
            threadPool.execute(new RegistrationAlertThread(registrationAlertRepository, extensionRepository, sipRegistrationRepository, locationInSwitchRepository,
                imsiRepository, scadaAssetRepository, alertRepository));
        }
        logger.info("{} RegistrationAlert Thread started", threadsStarted);
    }
}
