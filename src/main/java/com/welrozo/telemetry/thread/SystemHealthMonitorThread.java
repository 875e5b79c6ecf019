package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.component.service.SystemAlertGenerate;
import com.welrozo.telemetry.helper.SpringHelper;
import com.welrozo.telemetry.helper.SystemHealthHelper;
import com.welrozo.telemetry.service.coralnms.sensor_data.model.ChartDataModel;
import com.welrozo.telemetry.service.timeseries.model.TimeSeriesDataModel;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Once a minute, gathers health readings for one host address and hands them to
 * SystemAlertGenerate in a single call, which checks them against the system health rules.
 */
public class SystemHealthMonitorThread implements Runnable{
    private static final Logger logger = LogManager.getLogger(SystemHealthMonitorThread.class);
    
    public volatile boolean isRunning = true;
    private Thread thread;
    private SystemHealthHelper systemHealthHelper;
    private SystemAlertGenerate systemAlertGenerate;

    public SystemHealthMonitorThread() {
        logger.info("System Health Monitor Thread");
        this.systemHealthHelper = SpringHelper.getBean(SystemHealthHelper.class);
        this.systemAlertGenerate = SpringHelper.getBean(SystemAlertGenerate.class);
        thread = new Thread(this);
        thread.start();
    }
    /**
     * This constructor does not start a thread; running it is up to the caller.
     */
    public SystemHealthMonitorThread(SystemHealthHelper systemHealthHelper , SystemAlertGenerate systemAlertGenerate){
        this.systemHealthHelper = systemHealthHelper;
        this.systemAlertGenerate = systemAlertGenerate;
    }

    /**
     * Checks the host every minute until stopped. The host is the one in systemHealthHelper.ipValue,
     * which the system health widgets set, so nothing is checked before the first of them is read.
     * A failed pass is logged and the next one runs as usual.
     */
    @Override
    public void run(){
        while (isRunning) {
            try {
                if (systemHealthHelper.ipValue != null) {
                    HelperParameterInput();
                } else {
                    logger.info("No host to monitor for system health yet");
                }
            } catch (Exception e) {
                logger.error("Error while checking system health {} {}", e.getMessage(), e);
            }
            try {
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                logger.error("System health monitor interrupted {}", e.getMessage(), e);
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * All five readings use one copy of systemHealthHelper.ipValue, taken once, so they describe one host.
     * They are passed in the order swap, CPU, disk, processes, RAM.
     */
    public void HelperParameterInput(){
        String ipValue = systemHealthHelper.ipValue;
        List<TimeSeriesDataModel> swaprMemory = systemHealthHelper.getSwapMemory(ipValue);
        List<TimeSeriesDataModel> cpuLoad = systemHealthHelper.getCpuLoad(ipValue);
        List<TimeSeriesDataModel> diskSpace = systemHealthHelper.getHardDiskData(ipValue);
        ChartDataModel listProcess = systemHealthHelper.getListProcess(ipValue);
        List<TimeSeriesDataModel> ramInfo = systemHealthHelper.getRamInfoSingleSeries(ipValue);
        systemAlertGenerate.SnmpProcess(ipValue,swaprMemory,cpuLoad,diskSpace,listProcess,ramInfo);
    }
    
}
