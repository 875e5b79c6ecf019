/*
 * Creates a DiscoveryThread at startup and gives it the subnet and SCADA asset repositories; the
 * bean exists only when the EnablePingDiscovery condition matches.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnablePingDiscovery;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.DiscoverSubnetRepository;
import com.welrozo.telemetry.thread.DiscoveryThread;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnablePingDiscovery.class)
public class DiscoveryProcess {

    private static final Logger logger = LogManager.getLogger(DiscoveryProcess.class);

    /**
     * Held in a field so the discovery object stays referenced by this bean after startup.
     */
    private DiscoveryThread discoveryThread;

    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @Autowired
    DiscoverSubnetRepository discoverSubnetRepository;


    @PostConstruct
    public void startService(){
        logger.info("Starting Discovery process");
        discoveryThread = new DiscoveryThread(discoverSubnetRepository, scadaAssetRepository);

        // The flag is read only once, right after construction; if it is false, nothing is logged
        // and nothing is retried here.
        if(discoveryThread.isRunning) {
            logger.info("Discovery Thread Started");
        }

    }
}
