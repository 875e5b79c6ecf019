/*
 * Exposes telemetry values as Micrometer gauges. The constructor registers fifteen fixed gauges,
 * and each one is read on every scrape through a method that looks up the same key in MetricsData
 * and reports 0 when the key is absent. submitData and submitImsiDataRate add gauges on demand:
 * each new key gets an AtomicDouble that is stored in the gauges map and registered with the
 * registry saved by the constructor, and later calls only update that value. startService creates
 * a MetricsCollectionThread once after construction.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.helper.MetricsData;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesLabelModel;
import com.welrozo.telemetry.thread.MetricsCollectionThread;
import com.google.common.util.concurrent.AtomicDouble;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class MetricsCollectionProcess {
    private static final Logger logger = LogManager.getLogger(MetricsCollectionProcess.class);
    private MetricsCollectionThread metricsCollectionThread;

    /**
     * Keyed by widgetCode plus label, or by imsi_ul. or imsi_dl. plus the IMSI. Micrometer gauges
     * keep only a weak reference to their value object, so the strong references in this map keep
     * each dynamic gauge reporting.
     */
    Map<String, AtomicDouble> gauges = new ConcurrentHashMap<>();
    /**
     * Must be set before submitData or submitImsiDataRate registers a gauge. The constructor
     * assigns it after the fixed gauges, which do not use it.
     */
    MeterRegistry registry;
    public MetricsCollectionProcess(MeterRegistry registry){
        // Each gauge is bound to this bean and calls its method reference whenever the registry
        // samples it, so values are read live from MetricsData rather than copied here. The gauge
        // name and the MetricsData key are the same string.
        Gauge.builder("rrcSetupRequest", this, MetricsCollectionProcess::rrcSetupRequest).description("rrcSetupRequest").register(registry);
        Gauge.builder("rrcSetupComplete", this, MetricsCollectionProcess::rrcSetupComplete).description("rrcSetupComplete").register(registry);
        Gauge.builder("NgSetupRequest", this, MetricsCollectionProcess::ngSetupRequest).description("NgSetupRequest").register(registry);
        Gauge.builder("InitialUeMessage", this, MetricsCollectionProcess::initialUeMessage).description("InitialUeMessage").register(registry);
        Gauge.builder("InitialContextSetupRequest", this, MetricsCollectionProcess::initialContextSetupRequest).description("InitialContextSetupRequest").register(registry);
        Gauge.builder("InitialContextSetupResponse", this, MetricsCollectionProcess::initialContextSetupResponse).description("InitialContextSetupResponse").register(registry);
        Gauge.builder("PduSessionResourceSetupRequest", this, MetricsCollectionProcess::pduSessionResourceSetupRequest).description("PduSessionResourceSetupRequest").register(registry);
        Gauge.builder("PduSessionResourceSetupResponse", this, MetricsCollectionProcess::pduSessionResourceSetupResponse).description("PduSessionResourceSetupResponse").register(registry);
        Gauge.builder("PduSessionResourceReleaseCommand", this, MetricsCollectionProcess::pduSessionResourceReleaseCommand).description("PduSessionResourceReleaseCommand").register(registry);
        Gauge.builder("PduSessionResourceReleaseResponse", this, MetricsCollectionProcess::pduSessionResourceReleaseResponse).description("PduSessionResourceReleaseResponse").register(registry);
        Gauge.builder("UeContextReleaseCommand", this, MetricsCollectionProcess::ueContextReleaseCommand).description("UeContextReleaseCommand").register(registry);
        Gauge.builder("UeContextReleaseComplete", this, MetricsCollectionProcess::ueContextReleaseComplete).description("UeContextReleaseComplete").register(registry);
        Gauge.builder("activeCalls", this, MetricsCollectionProcess::activeCalls).description("activeCalls").register(registry);
        Gauge.builder("download_data_rate", this, MetricsCollectionProcess::downloadDataRate).description("download_data_rate").register(registry);
        Gauge.builder("upload_data_rate", this, MetricsCollectionProcess::uploadDataRate).description("upload_data_rate").register(registry);
        this.registry=registry;

    }
    @PostConstruct
    public void startService(){
        logger.info("Starting Discovery process");
        // The thread object is kept in a field, and the started message is logged only if its
        // isRunning flag is already true right after construction.
        metricsCollectionThread = new MetricsCollectionThread();

        if(metricsCollectionThread.isRunning) {
            logger.info("Discovery Thread Started");
        }

    }
    public Long rrcSetupRequest(){
        // A missing key gives null, which is reported as 0 so the gauge always has a number. Every
        // getter below follows this pattern with its own key.
        Long returnValue = MetricsData.readFromHashMap("rrcSetupRequest");
        return returnValue==null?0L:returnValue;
    }
    public Long rrcSetupComplete(){
        Long returnValue = MetricsData.readFromHashMap("rrcSetupComplete");
        return returnValue==null?0L:returnValue;
    }
    public Long ngSetupRequest(){
        Long returnValue = MetricsData.readFromHashMap("NgSetupRequest");
        return returnValue==null?0L:returnValue;
    }
    public Long initialUeMessage(){
        Long returnValue = MetricsData.readFromHashMap("InitialUeMessage");
        return returnValue==null?0L:returnValue;
    }
    public Long initialContextSetupRequest(){
        Long returnValue = MetricsData.readFromHashMap("InitialContextSetupRequest");
        return returnValue==null?0L:returnValue;
    }
    public Long initialContextSetupResponse(){
        Long returnValue = MetricsData.readFromHashMap("InitialContextSetupResponse");
        return returnValue==null?0L:returnValue;
    }
    public Long pduSessionResourceSetupRequest(){
        Long returnValue = MetricsData.readFromHashMap("PduSessionResourceSetupRequest");
        return returnValue==null?0L:returnValue;
    }
    public Long pduSessionResourceSetupResponse(){
        Long returnValue = MetricsData.readFromHashMap("PduSessionResourceSetupResponse");
        return returnValue==null?0L:returnValue;
    }
    public Long pduSessionResourceReleaseCommand(){
        Long returnValue = MetricsData.readFromHashMap("PduSessionResourceReleaseCommand");
        return returnValue==null?0L:returnValue;
    }
    public Long pduSessionResourceReleaseResponse(){
        Long returnValue = MetricsData.readFromHashMap("PduSessionResourceReleaseResponse");
        return returnValue==null?0L:returnValue;
    }
    public Long ueContextReleaseCommand(){
        Long returnValue = MetricsData.readFromHashMap("UeContextReleaseCommand");
        return returnValue==null?0L:returnValue;
    }
    public Long ueContextReleaseComplete(){
        Long returnValue = MetricsData.readFromHashMap("UeContextReleaseComplete");
        return returnValue==null?0L:returnValue;
    }
    public Long activeCalls(){
        Long returnValue = MetricsData.readFromHashMap("activeCalls");
        return returnValue==null?0L:returnValue;
    }
    public Long downloadDataRate(){
        Long returnValue = MetricsData.readFromHashMap("download_data_rate");
        return returnValue==null?0L:returnValue;
    }
    public Long uploadDataRate(){
        Long returnValue = MetricsData.readFromHashMap("upload_data_rate");
        return returnValue==null?0L:returnValue;
    }
    // Registers one gauge per widget label on first use, then updates its value
    public void submitData(String widgetCode, String widgetName, TimeSeriesLabelModel[] data){
        // A null array throws here, and an empty one changes nothing.
        for (TimeSeriesLabelModel timeSeriesLabelModel : data) {
            // Example: widgetCode cpu and label core1 give the key cpu.core1 and a gauge named cpu
            // tagged metricData=core1. Another label under the same code adds a second gauge with
            // the same name and a different tag. computeIfAbsent on the ConcurrentHashMap runs the
            // registration at most once per key, even with concurrent callers.
            AtomicDouble gaugeValue = gauges.computeIfAbsent(widgetCode+"."+timeSeriesLabelModel.getLabel(), key -> {
                AtomicDouble atomicDouble = new AtomicDouble();
                Gauge.builder(widgetCode, atomicDouble, AtomicDouble::get)
                        .description(widgetName + " - " + widgetCode)
                        .tags(Tags.of("metricData", timeSeriesLabelModel.getLabel()))
                        .register(registry);
                return atomicDouble;
            });
            // Runs on every call, so the latest submitted value replaces the previous one.
            gaugeValue.set(timeSeriesLabelModel.getValue());
        }
    }

    /**
     * Keeps two gauges per IMSI, imsi_ul_data_rate and imsi_dl_data_rate, each tagged with the
     * IMSI and registered the first time that IMSI is seen.
     */
    public void submitImsiDataRate(String imsi, double ulDataRate, double dlDataRate){
        // The imsi_ul. and imsi_dl. prefixes keep the two directions apart in the shared map. For
        // IMSI 123 the keys are imsi_ul.123 and imsi_dl.123.
        AtomicDouble ulGauge = gauges.computeIfAbsent("imsi_ul."+imsi, key -> {
            AtomicDouble atomicDouble = new AtomicDouble();
            Gauge.builder("imsi_ul_data_rate", atomicDouble, AtomicDouble::get)
                    .description("Upload data rate per IMSI")
                    .tags(Tags.of("imsi", imsi))
                    .register(registry);
            return atomicDouble;
        });
        ulGauge.set(ulDataRate);

        AtomicDouble dlGauge = gauges.computeIfAbsent("imsi_dl."+imsi, key -> {
            AtomicDouble atomicDouble = new AtomicDouble();
            Gauge.builder("imsi_dl_data_rate", atomicDouble, AtomicDouble::get)
                    .description("Download data rate per IMSI")
                    .tags(Tags.of("imsi", imsi))
                    .register(registry);
            return atomicDouble;
        });
        // Each call overwrites both rates. Entries are never removed from the map, so every IMSI
        // ever submitted keeps reporting its last rates.
        dlGauge.set(dlDataRate);
    }
}
