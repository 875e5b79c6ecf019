/*
 * Repeatedly probes a TCP port on every SCADA asset whose category belongs to one service code,
 * and records each asset as up or down. Constructing an instance starts its own thread at once.
 * That thread's run loop calls runExecutor and then sleeps for the configured number of seconds,
 * until stopService clears the flag and interrupts it. Each pass reads the category and asset
 * tables and submits one connect attempt per matching asset to a fresh thread pool. Every attempt
 * reports a ServiceStatus to the asset service, whether the connection succeeds or fails.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PortMonitoringThread implements Runnable {

  private static final Logger logger = LogManager.getLogger(PortMonitoringThread.class);
  private Thread thread;
  /**
   * stopService clears this flag and also interrupts the thread, so a sleeping loop wakes up to
   * see it.
   */
  public boolean isRunning = true;
  public Integer duration;
  public Integer portNumber;
  public String serviceCode;
  public String serviceName;
  private SCADAAssetRepository scadaAssetRepository;
  private SCADAAssetService scadaAssetService;
  private MonitorServiceRepository monitorServiceRepository;
  private CategoryServiceRepository categoryServiceRepository;

  public PortMonitoringThread(
          String serviceCode, 
          Integer duration,
          Integer portNumber,
          CategoryServiceRepository categoryServiceRepository,
          SCADAAssetRepository scadaAssetRepository,
          MonitorServiceRepository monitorServiceRepository,
          SCADAAssetService scadaAssetService,
          String serviceName
          ) {
    this.scadaAssetRepository = scadaAssetRepository;
    this.scadaAssetService = scadaAssetService;
    this.monitorServiceRepository = monitorServiceRepository;
    this.categoryServiceRepository = categoryServiceRepository;
    this.duration = duration;
    this.portNumber = portNumber;
    this.serviceCode = serviceCode;
    this.serviceName = serviceName;
    // Because the thread starts inside the constructor, it runs as soon as the object exists, and
    // every field has to be assigned before this call.
    startService();
  }

  public void startService() {
    logger.info("Starting Discovery Thread");
    thread = new Thread(this);
    thread.start();
  }

  @Override
  public void run() {
    while (isRunning) {
      try {
        runExecutor();
        // duration is in seconds; for example, 30 becomes a 30000 ms pause between passes.
        Thread.sleep(duration * 1000);
      } catch (InterruptedException e) {
        logger.error("Thread interrupted.", e);
        // The flag is restored and the loop re-checks isRunning; after stopService that is false,
        // so the thread ends.
        Thread.currentThread().interrupt();
      }catch(Exception e){
      logger.error("Error in creating thread MonitoringThread",e);
      }
    }
  }

  private void runExecutor() {
    List<MonitorService> monitorServices = monitorServiceRepository.findAll();
    // The pool size follows the number of monitor-service rows, not the number of tasks. Executors
    // rejects a size of zero with IllegalArgumentException, which run's generic catch logs.
    ExecutorService executor = Executors.newFixedThreadPool(monitorServices.size());
    try {
      List<CategoryService> categoryServices = categoryServiceRepository.findAll();
      for (CategoryService category : categoryServices) {
        // Only categories whose service code matches this instance's code contribute assets.
        if (category.getServiceCode().equals(serviceCode)) {
          List<SCADAAsset> scadaAssetData = scadaAssetRepository.findAllByCategory(category.getCategoryCode());
          for (SCADAAsset scadaData : scadaAssetData) {
            Runnable task = () -> isPortListening(
                    portNumber,
                    scadaData.getIpAddress(),
                    category.getSeverity(),
                    category.getServiceCode(),
                    category.getCategoryCode(),
                    scadaData.getId(),
                    serviceName  
              );
            executor.submit(task);
          }
        }
      }
    } catch (Exception e) {
      logger.error("Error in executing tasks.",e);
    } finally {
      // shutdown accepts no new tasks but lets the submitted probes finish. It does not wait for
      // them, so run's sleep starts right away.
      executor.shutdown();
    }
  }

  public void stopService() {
    isRunning = false;
    if (thread != null) {
      thread.interrupt();
    }
  }

  /**
   * This method reports rather than returns. A successful connect records the asset as available
   * with severity 0. Any exception, such as a refused connection or an unknown host, records it as
   * unavailable with the category's severity. The socket closes at once and no data is exchanged.
   */
  private void isPortListening(
          Integer portNumber,
          String ipAddress,
          Integer severity,  
          String service, 
          String category,
          Long assetId,
          String serviceName   
  ) {
      // The Socket constructor blocks until it connects or fails; no connect timeout is given
      // here.
      try (Socket socket = new Socket(ipAddress, portNumber)) {
        ServiceStatus device = new ServiceStatus();
        device.setAssetId(assetId);
        device.setName(serviceName);
        device.setIpAddress(ipAddress);
        device.setCategory(category);
        device.setService(service);
        device.setStatus(true);
        device.setStatusDetail("Port is available");
        device.setSeverity(0);
        device.setAlias(serviceName);
        device.setSlot(0);
        scadaAssetService.updateServiceStatus(device);
      } catch (Exception e) {
        ServiceStatus device = new ServiceStatus();
        device.setAssetId(assetId);
        device.setName(serviceName);
        device.setIpAddress(ipAddress);
        device.setCategory(category);
        device.setService(service);
        device.setStatus(false);
        device.setStatusDetail("Port is not available");
        device.setSeverity(severity);
        device.setAlias(serviceName);
        device.setSlot(0);
        logger.error("Error in connecting socket",e);
        scadaAssetService.updateServiceStatus(device);
      }
  }
}
