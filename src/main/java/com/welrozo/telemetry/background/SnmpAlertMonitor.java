package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableNMSNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.SnmpAlert;
import com.welrozo.telemetry.db.telemetry.main.repository.SnmpAlertRepository;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Background service to monitor SNMP alert status changes and trigger
 * service status updates for the affected SCADA assets.
 */
@Component()
@Conditional(EnableNMSNode.class)
public class SnmpAlertMonitor {

    /**
     * Hands SNMP alert status changes from the repository to
     * SCADAAssetService.updateServiceStatus, one ServiceStatus per alert, on a background thread.
     */
    private static final Logger logger = LoggerFactory.getLogger(SnmpAlertMonitor.class);

    @Autowired
    private SnmpAlertRepository snmpAlertRepository;

    @Autowired
    private SCADAAssetRepository scadaAssetRepository;

    @Autowired
    private SCADAAssetService scadaAssetService;

    /**
     * A single worker, so cycles never run in parallel. Submissions that arrive while a cycle is
     * still running wait in the pool's queue.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(1);

    /**
     * Shuts down the worker pool when the application context closes.
     */
    @EventListener(ContextClosedEvent.class)
    public void shutdownThreadPool() {
        threadPool.shutdown();
    }

    /**
     * Scheduled task that checks for SNMP alerts that need status updates.
     * Runs 30 seconds (30000ms) after the previous run and triggers updates
     * for alerts whose status has changed.
     */
    @Scheduled(fixedDelay = 30000, initialDelay = 5000)
    public void monitorSnmpAlerts() {
        logger.debug("Triggering SNMP alert status monitor cycle (async)");

        // Execute the actual processing asynchronously
        try {
            // The scheduler thread returns at once, so the 30 s fixedDelay counts from this
            // hand-off, not from the end of processing. A slow cycle can therefore have further
            // cycles queued behind it.
            threadPool.execute(this::processAlertsAsync);
        } catch (Exception e) {
            logger.error("Error in SNMP alert monitor scheduling", e);
        }
    }

    /**
     * Processes SNMP alerts - runs in the background thread pool
     */
    public void processAlertsAsync() {
        // Find all alerts whose status has changed
        List<SnmpAlert> changedAlerts = snmpAlertRepository.findAlertsWithStatusChanges();

        logger.debug("Found {} alerts with status changes", changedAlerts.size());

        int alertsProcessed = 0;

        // Each alert gets its own try, so one failing alert does not stop the rest of the batch.
        for (SnmpAlert snmpAlert : changedAlerts) {
            try {
                // Process the alert status change
                processAlertStatusChange(snmpAlert);
                // The boolean from processAlertStatusChange is ignored. A missing asset or a
                // failed update still counts as processed here.
                alertsProcessed++;

            } catch (Exception e) {
                // Continue processing other alerts
                logger.warn("Error processing alert: asset_uuid={}, service_code={}",
                        snmpAlert.getId().getAssetUuid(), snmpAlert.getId().getServiceCode(), e);
            }
        }

        logger.debug("Alert monitor cycle completed. Processed: {} alerts", alertsProcessed);
    }

    /**
     * Process a single alert status change by looking up the SCADA asset and
     * calling the service status update method.
     */
    private boolean processAlertStatusChange(SnmpAlert snmpAlert) {
        // Both parts of the alert's composite id are read before the try, so the catch block can
        // log them.
        UUID assetUuid = snmpAlert.getId().getAssetUuid();
        String serviceCode = snmpAlert.getId().getServiceCode();

        try {
            // Find the SCADA asset by UUID
            Optional<SCADAAsset> scadaAssetOpt = scadaAssetRepository.findByUuid(assetUuid);

            // With no matching asset the alert is skipped and no status update is sent for it.
            if (!scadaAssetOpt.isPresent()) {
                logger.warn("SCADA asset not found for SNMP alert: uuid={}", assetUuid);
                return false;
            }

            SCADAAsset scadaAsset = scadaAssetOpt.get();

            logger.debug("Processing alert: asset_id={}, uuid={}, service={}, snmp_status={} (true=OK, false=ALERT)",
                    scadaAsset.getId(), assetUuid, serviceCode, snmpAlert.isStatus());

            // Create ServiceStatus object from the asset and the alert
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setAssetId(scadaAsset.getId()); // Set the asset ID
            serviceStatus.setName(scadaAsset.getNodeName());
            serviceStatus.setIpAddress(scadaAsset.getIpAddress());
            serviceStatus.setCategory(scadaAsset.getCategory());
            serviceStatus.setService(serviceCode);
            // true means OK and false means ALERT, as the debug log above states.
            serviceStatus.setStatus(snmpAlert.isStatus());
            serviceStatus.setStatusDetail(snmpAlert.getStatusDetail());
            // Every SNMP-derived status gets severity 3, whatever the alert state.
            serviceStatus.setSeverity(3); // Default severity
            serviceStatus.setAlias(mapServiceCodeToAlias(serviceCode)); // Set human-readable name
            serviceStatus.setSlot(scadaAsset.getSwitchPort());

            // Call the existing SCADAAssetService method
            logger.info("Triggering SCADAAssetService.updateServiceStatus for asset: {}, service: {}, status: {}",
                    scadaAsset.getNodeName(), serviceCode, snmpAlert.isStatus());
            // Any exception from the update is caught below and turned into a false return.
            scadaAssetService.updateServiceStatus(serviceStatus);

            logger.debug("Successfully processed alert for asset_uuid: {}, service: {}", assetUuid, serviceCode);
            return true;

        } catch (Exception e) {
            logger.error("Error processing alert status change for asset_uuid: {}, service_code: {}",
                    assetUuid, serviceCode, e);
            return false;
        }
    }

    /**
     * Maps SNMP service codes to human-readable aliases for ServiceStatus display
     */
    private String mapServiceCodeToAlias(String serviceCode) {
        // A null serviceCode makes this String switch throw NullPointerException. The caller's try
        // catches it and the alert is skipped. Unknown codes come back unchanged, for example
        // "TEMP" stays "TEMP".
        switch (serviceCode) {
            case "SNMP_CONN":
                return "SNMP Connection";
            case "SNMP_DEV":
                return "SNMP Device";
            case "CPU":
                return "CPU Usage";
            case "MEM":
                return "Memory Usage";
            case "DISK":
                return "Disk Usage";
            case "LCUR":
                return "Load Current";
            case "LAVG":
                return "Load Average";
            default:
                return serviceCode;
        }
    }
}
