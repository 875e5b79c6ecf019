/*
 * Starts SCADA outage monitoring once, after dependency injection, when its condition enables the
 * bean. It passes the outage and trap repositories and the SNMP helper to an NMSOutageThread. It
 * then logs a second message only when that object's isRunning flag is already set.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableOpenNMSOutagesToSCADA;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.NMSOutageRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.NMSOutageTrapRepository;
import com.welrozo.telemetry.helper.SnmpService;
import com.welrozo.telemetry.thread.NMSOutageThread;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableOpenNMSOutagesToSCADA.class)
public class NMSOutageProcess {
    private static final Logger logger = LogManager.getLogger(NMSOutageProcess.class);
    @Autowired
    NMSOutageRepository nmsOutageRepository;

    @Autowired
    NMSOutageTrapRepository nmsOutageTrapRepository;

    @Autowired
    SnmpService snmpService;
    /**
     * Kept in a field so the object stays referenced by this bean.
     */
    private NMSOutageThread nmsOutageThread;

    @PostConstruct
    public void startService() {
        logger.info("Starting NMS Outages monitoring service for SCADA integration");

        nmsOutageThread = new NMSOutageThread(nmsOutageRepository, nmsOutageTrapRepository, snmpService);

        // Reads the flag straight after construction; when it is false, nothing beyond the first
        // log line happens.
        if(nmsOutageThread.isRunning){
            logger.info("Started NMS Outages monitoring service for SCADA integration");
        }
    }
}
