/*
 * Captures live packets on a configured interface and turns per-host byte counts into periodic
 * upload and download bit rates. run opens the device, and an anonymous listener then sorts each
 * IP packet by whether its source or destination lies in the capture subnet, leaving out the
 * gateway address. Byte totals build up per address and also under the shared key "core". Once the
 * set interval has passed since that key's last report, a report is built, sent to the central NMS
 * service when one is set, and logged. The key's counters and timer are then reset.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.DataRate;
import com.welrozo.telemetry.service.messaging.service.SubscribedMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.Pcaps;
import org.pcap4j.packet.IpPacket;
import org.pcap4j.packet.Packet;

public class PacketListenerThread implements Runnable {

  private static final Logger logger = LogManager.getLogger(PacketListenerThread.class);

  @Override
  public void run() {
    try {
        PcapNetworkInterface device = Pcaps.getDevByName(Constants.BANDWIDTH_CAPTURE_INTERFACE);
        // When the named device is absent, run simply ends; this method never retries the lookup.
        if (device == null) {
            logger.info("Network interface not found : {}",Constants.BANDWIDTH_CAPTURE_INTERFACE);
            return;
        } 
        else {
            logger.info("Network interface found : {}",Constants.BANDWIDTH_CAPTURE_INTERFACE);
        }
        // The arguments are a snapshot length of 65536 bytes, promiscuous mode so traffic for
        // other hosts is seen, and a 10 ms read timeout. Try-with-resources closes the handle when
        // the loop ends or throws.
        try (PcapHandle handle = device.openLive(65536, PcapNetworkInterface.PromiscuousMode.PROMISCUOUS, 10)) {
            // The three maps are local to this capture session and are reached only through the
            // listener's callbacks.
            Map<String, Long> uploadBytesMap = new HashMap<>();
            Map<String, Long> downloadBytesMap = new HashMap<>();
            Map<String, Long> lastPacketTimestamps = new HashMap<>();
            PacketListener packetListener = new PacketListener() {
                @Override
                public void gotPacket(Packet packet) {
                    if (packet.contains(IpPacket.class)) {
                        IpPacket ipPacket = packet.get(IpPacket.class);
                        String srcIp = ipPacket.getHeader().getSrcAddr().getHostAddress();
                        String dstIp = ipPacket.getHeader().getDstAddr().getHostAddress();
                        int packetSize = packet.length();
                        // A packet between two subnet hosts counts as download for the destination
                        // and as upload for the source.
                        if (dstIp.startsWith(Constants.BANDWIDTH_CAPTURE_SUB_NET) && !dstIp.equals(Constants.BANDWIDTH_CAPTURE_GATEWAY)) {
                            updateDataRateAndSize("DL", downloadBytesMap, dstIp, packetSize);
                            updateDataRateAndSize("DL", downloadBytesMap,"core", packetSize);
                        }
                        if (srcIp.startsWith(Constants.BANDWIDTH_CAPTURE_SUB_NET) && !srcIp.equals(Constants.BANDWIDTH_CAPTURE_GATEWAY)) {
                            updateDataRateAndSize("UL", uploadBytesMap, srcIp, packetSize);
                            updateDataRateAndSize("UL", uploadBytesMap,"core", packetSize);
                        }
                    }
                }

                // lastPacketTimestamps records when a key last reported, not when its last packet
                // arrived. Both directions share it, so a report for a key covers its upload and
                // download totals together. On the first packet for a key the default of 0 makes
                // the elapsed time the full epoch time, so a report is sent at once and starts
                // that key's timer.
                private void updateDataRateAndSize(String direction, Map<String, Long> map, String ip, int packetSize) {
                    long currentTime = System.currentTimeMillis();
                    long lastPacketTime = lastPacketTimestamps.getOrDefault(ip, 0L);
                    double elapsedTimeInSeconds = (currentTime - lastPacketTime) / 1000.0;
                    // Only the passed map grows here; the report below reads both maps for the
                    // key.
                    map.put(ip, map.getOrDefault(ip, 0L) + packetSize);
                    if (elapsedTimeInSeconds > Constants.BANDWIDTH_CAPTURE_INTERVAL) {
                      SubscribedMessage sendData = new SubscribedMessage();             
                        Long dlData = downloadBytesMap.getOrDefault(ip,0l);
                        Long ulData = uploadBytesMap.getOrDefault(ip,0l);
                        // This converts bytes to megabits per second. For example, 1,310,720 bytes
                        // over 10 s gives 1310720*8/1048576 = 10 Mb, and 10 Mb / 10 s = 1.0.
                        double dlBitRate = dlData * 8.0 / (1024 * 1024) / elapsedTimeInSeconds; // in Mb
                        double ulBitRate = ulData * 8.0 / (1024 * 1024) / elapsedTimeInSeconds; // in Mb 
                        DataRate dataRate = new DataRate(ip,ulBitRate,dlBitRate,ulData,dlData,currentTime); 
                        sendData.setHostName(Constants.hostName);
                        sendData.setEvent(Constants.Message.CORE_UPDATE);
                        sendData.setData(dataRate);
                        if(Constants.centralNMSService != null){
                          Constants.centralNMSService.sendMessage(sendData);
                        }
                        String message = String.format("Packet Capture - IP : %s | UL Bytes : %4.2f (M)bps | DL Bytes : %4.2f (M)bps |",
                          ip,ulBitRate,dlBitRate);     
                        logger.info(message);              
                        // Both directions and the timer reset together, so the next report counts
                        // only bytes received after this one.
                        uploadBytesMap.put(ip,0L);
                        downloadBytesMap.put(ip,0l);
                        lastPacketTimestamps.put(ip, currentTime);
                    }
                }
            };
            // A count of -1 keeps the loop capturing until it is broken or fails.
            handle.loop(-1, packetListener);
        } catch (Exception e) {
            logger.error("Error while processing packet capture ", e);
            // Re-asserting the interrupt flag lets code running on this thread see that capture
            // stopped abnormally.
            Thread.currentThread().interrupt();
        }
    } catch (Exception e) {
      logger.error("Error while processing packet capture ", e);
      Thread.currentThread().interrupt();
    }
  }
}
