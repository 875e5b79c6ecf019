/*
 * Makes a single pass over all telephony nodes known to the telemetry data service and asks it to
 * refresh each node's information in turn. There is no loop or sleep here, so repeated refreshes
 * depend on how run is scheduled.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.telemetry.service.coralnms.data.service.TelemetryDataService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RegisterMonitoringThread implements Runnable{

  private static final Logger logger = LogManager.getLogger(RegisterMonitoringThread.class); 
  TelemetryDataService telemetryDataService;

  public RegisterMonitoringThread(TelemetryDataService telemetryDataService){
    this.telemetryDataService = telemetryDataService;
  }

  @Override
  public void run(){
    List<TelephonyDeployment> nodes = telemetryDataService.getAllNodes();
    for(TelephonyDeployment node:nodes){
      logger.info("Updating information for {}",node.getNodeIP());
      telemetryDataService.updateNodeInformation(node);
    }
  }
  
}
