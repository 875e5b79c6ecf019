package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.SystemHealthRule;
import com.welrozo.telemetry.db.telemetry.main.repository.SystemHealthRuleRepository;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SystemAlertGenerate {
    private static final Logger logger = LogManager.getLogger(SystemAlertGenerate.class);

    @Autowired
    private SystemHealthRuleRepository systemHealthRuleRepository;
    @Autowired
    private SCADAAssetRepository scadaAssetRepository;
    @Autowired
    private SCADAAssetService scadaAssetService;

    /**
     * Takes swap, CPU, disk and RAM series plus a process chart, all read from the host
     * ipAddress. Each system_health_rule whose Attributes names one of the
     * readings (for example "Used RAM" or "Load 5"), and whose categoryCode is blank or the host
     * asset's category, is checked: a value within minValue..maxValue reports the rule's service
     * code as up, a value outside as down with the rule's severity, through
     * SCADAAssetService.updateServiceStatus. The process chart holds names, not a value, so no
     * rule checks it. Nothing is reported for a host that is not a SCADA asset.
     */
    public void SnmpProcess(String ipAddress, List<TimeSeriesDataModel> swaprMemory, List<TimeSeriesDataModel> cpuLoad, List<TimeSeriesDataModel> diskSpace, ChartDataModel listProcess, List<TimeSeriesDataModel> ramInfo) {
        Optional<SCADAAsset> asset = ipAddress == null ? Optional.empty() : scadaAssetRepository.findByIpAddress(ipAddress);
        if (!asset.isPresent()) {
            logger.info("No asset found for system health host {}", ipAddress);
            return;
        }
        List<TimeSeriesDataModel> readings = new ArrayList<>();
        for (List<TimeSeriesDataModel> series : Arrays.asList(swaprMemory, cpuLoad, diskSpace, ramInfo)) {
            if (series != null) {
                readings.addAll(series);
            }
        }
        for (SystemHealthRule rule : systemHealthRuleRepository.findAll()) {
            if (StringUtils.hasText(rule.getCategoryCode()) && !rule.getCategoryCode().equalsIgnoreCase(asset.get().getCategory())) {
                continue;
            }
            Optional<TimeSeriesDataModel> reading = readings.stream()
                    .filter(value -> value.getAttributeName() != null && value.getAttributeName().equalsIgnoreCase(rule.getAttributes()))
                    .findFirst();
            if (!reading.isPresent()) {
                continue;
            }
            try {
                // Trimmed and parsed like SystemHealthService does; decimals are accepted because
                // the readings carry two decimals.
                double value = Double.parseDouble(reading.get().getAttributeValue().trim());
                double minValue = Double.parseDouble(rule.getMinValue().trim());
                double maxValue = Double.parseDouble(rule.getMaxValue().trim());
                boolean withinRange = value >= minValue && value <= maxValue;
                String statusDetail = rule.getAttributes() + " " + reading.get().getAttributeValue()
                        + (withinRange ? " within " : " outside ") + rule.getMinValue().trim() + " - " + rule.getMaxValue().trim();
                ServiceStatus serviceStatus = new ServiceStatus(asset.get().getId(), asset.get().getNodeName(),
                        asset.get().getIpAddress(), asset.get().getCategory(), rule.getServiceCode(), withinRange,
                        statusDetail, withinRange ? 0 : rule.getSeverity(), "", 0, "", false, "");
                scadaAssetService.updateServiceStatus(serviceStatus);
            } catch (Exception e) {
                logger.error("Unable to check system health rule {} for {} {}", rule.getCode(), ipAddress, e.getMessage(), e);
            }
        }
    }

}
