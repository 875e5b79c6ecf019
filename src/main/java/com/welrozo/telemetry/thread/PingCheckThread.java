/*
 * Makes one ICMP reachability pass over a fixed array of devices. Each result is written into the
 * array element itself, and a copy is then sent to the SCADA asset service. Each run call repeats
 * the whole pass, with no loop or sleep of its own.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.helper.ICMPHelper;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PingCheckThread implements Runnable{

  private static final Logger logger = LogManager.getLogger(PingCheckThread.class); 
  SCADAAssetService scadaAssetService;
  ServiceStatus[] deviceList;

  public PingCheckThread(ServiceStatus[] deviceList,SCADAAssetService scadaAssetService){
    this.scadaAssetService = scadaAssetService;
    this.deviceList = deviceList;
  }

  @Override
  public void run(){
    for(ServiceStatus device : deviceList){
      Boolean isReachable = ICMPHelper.isIPAddressReachable(device.getIpAddress());
      // The caller's array element is changed in place, so the result stays visible to whoever
      // holds the array.
      device.setStatus(isReachable);
      ServiceStatus serviceStatus = new ServiceStatus(device);
      logger.info("Ping Check for {} {} {} {}", serviceStatus.getAssetId(),serviceStatus.getService(), serviceStatus.getIpAddress(), serviceStatus.getStatus());
      scadaAssetService.updateServiceStatus(serviceStatus);
    }
  }
  
}
