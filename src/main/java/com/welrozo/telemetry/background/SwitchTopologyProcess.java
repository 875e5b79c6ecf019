/*
 * Works out which switch port each known asset sits behind by walking a switch's MAC forwarding
 * table over SNMP, then writes the location, switch IP and port back to the matching assets. init
 * counts the L2 and L3 assets once and builds a single-worker executor sized from that count.
 * startService fires every 5 seconds and queues one walk per switch when a sweep is due,
 * updateSwitchInfo queues one switch by IP, and executeTask drops work when there is no executor
 * or the queue is full. getPortDetails does the walk and the updates on the worker thread.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableNMSNode;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.helper.Constants;

import java.time.Instant;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableNMSNode.class)
public class SwitchTopologyProcess {


    private static final Logger logger = LogManager.getLogger(SwitchTopologyProcess.class);
    /**
     * Epoch seconds of the last sweep; 0 means no sweep has run yet, so the first tick after
     * startup always starts one.
     */
    private long lastBulkProcessing = 0;
    private ExecutorService executorService;
    private String[] switchCategories = new String[]{"L2","L3"};
    private String MAC_TABLE_OID = "1.3.6.1.2.1.17.7.1.2.2.1.2";
    private String MAC_TABLE_SNMP_VERSION = "v2";
    private String MAC_TABLE_COMMUNITY = "public";
    private Integer MAC_TABLE_SWITCH_UDP_PORT = 161;
    /**
     * Fixed at startup. Each sweep queries the categories again, so switches added later are still
     * walked, but whether an executor exists and how large its queue is depend only on this
     * startup count.
     */
    private int switchCount = 0;
    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @PostConstruct
    public void init() {
        for (String switchCategory:switchCategories)
            switchCount+=scadaAssetRepository.findAllByCategory(switchCategory).size();

        // The executor exists only when switches were found, with one worker and room for
        // switchCount*3 waiting tasks; for example, 4 switches allow 12 queued walks, and a
        // further submit is rejected and logged in executeTask.
        if (switchCount >0)
        executorService = new ThreadPoolExecutor(
                1,
                1,
                10L,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(switchCount*3));
    }

    @Scheduled(fixedRate = 5000)
    public void startService() {
        long currentTime = Instant.now().getEpochSecond();
        // Elapsed seconds are divided by 60 with integer division, so the interval constant is
        // compared as whole minutes. For example, with an interval of 15 and the last sweep at
        // 1000, a tick at 1890 gives 14 and is skipped, and a tick at 1900 gives 15 and runs.
        if (switchCount > 0 && ( lastBulkProcessing==0 || ((currentTime-lastBulkProcessing) / 60 ) >= Constants.SWITCH_TOPOLOGY_SCAN_INTERVAL)) {
            logger.info("Starting switch topology");
            for (String switchCategory:switchCategories) {
                logger.info("Starting switch topology for switch category {} ",switchCategory);
                scadaAssetRepository.findAllByCategory(switchCategory).forEach(networkSwitch -> {
                    logger.info("Starting switch topology for switch  {} {}",networkSwitch.getNodeName(),networkSwitch.getIpAddress());
                    // Each switch gets its own task, and because the pool has one worker, switches
                    // are walked one after another.
                    executeTask(() -> getPortDetails(networkSwitch));
                });
            }
            // The timestamp marks when the walks were queued, not when they finished, so the next
            // interval counts from queueing.
            lastBulkProcessing = currentTime;
        }
    }

    /**
     * Queues a walk of whichever asset has this IP on the same executor. An unknown IP queues
     * nothing.
     */
    public void updateSwitchInfo(String ipAddress){
        Optional<SCADAAsset> asset = scadaAssetRepository.findByIpAddress(ipAddress);
        if (asset.isPresent()) executeTask(() -> getPortDetails(asset.get()));
    }


    public void executeTask(Runnable task) {
        if (executorService == null) {
            logger.error("Task dropped, no executor available as no switches were found at startup");
            return;
        }
        try {
            // The Future returned by submit is not kept.
            executorService.submit(task);
        } catch (RejectedExecutionException e) {
            logger.error("Task rejected due to queue limit: {}", e.getMessage(),e);
        }
    }


    private void getPortDetails(SCADAAsset switchDetails) {
        // Builds an address of the form udp:<ip>/161 from the configured port.
        Address targetAddress = GenericAddress.parse("udp:"+switchDetails.getIpAddress()+"/"+MAC_TABLE_SWITCH_UDP_PORT);
        Snmp snmp = null;
        // trunkPort maps each port to the VLAN ids seen on it, stored as key equal to value.
        // macList maps each MAC to the port it was last seen on.
        HashMap<Integer,HashMap<String,String>> trunkPort =new HashMap<>();
        HashMap<String,Integer> macList = new HashMap<>();

        try {
            //   create Snmp object for sending data to Agent
            TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);

            // The transport must be listening before send, or the replies would not be received.
            transport.listen();


            //   create target
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString(MAC_TABLE_COMMUNITY));
            target.setAddress(targetAddress);//IP Address & port of agent
            // With 2 retries and a 1500 ms timeout, one request can take up to three attempts,
            // about 4.5 seconds, before send returns without a response.
            target.setRetries(2);
            target.setTimeout(1500);
            target.setVersion(SnmpConstants.version2c);

            //   create a PDU object
            PDU pdu = new PDU();
            // GETNEXT walk: each returned binding is put back into the same PDU, so the next
            // request asks for the entry after it.
            pdu.setType(PDU.GETNEXT);

            //   specify OIDs which you wish to retrieve
            OID oid = new OID(MAC_TABLE_OID);
            pdu.add(new VariableBinding(oid));

            //   loop so that we can do the walk until the returned OID is not a child of the given OID
            boolean finished = false;
            while (!finished) {
                //   Send the PDU to the target and get a response as Response Event
                ResponseEvent responseEvent = snmp.send(pdu, target);
                // A null response means the agent did not answer in time. The walk stops, and the
                // ports collected so far are still applied below.
                PDU response = responseEvent.getResponse();
                if (response != null) //   if response is not blank
                {
                    VariableBinding vb = response.get(0);
                    if (response.getErrorStatus() == 0) {
                        if (vb.getOid() == null) {
                            finished = true;
                            continue;
                        }

                        // Stops once the returned OID is outside the table: shorter than the base
                        // OID, or with a different prefix.
                        if (vb.getOid().size() < oid.size() || oid.leftMostCompare(oid.size(), vb.getOid()) != 0) {
                            finished = true;
                            continue;
                        }

                        // An exception value such as end of view also ends the walk.
                        if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
                            finished = true;
                            continue;
                        }

                        // Stops if the returned OID does not sort after the base OID, so the walk
                        // cannot loop on the same entry.
                        if (vb.getOid().compareTo(oid) <= 0) {
                            finished = true;
                            continue;
                        }
                        // Removes the base OID and its trailing dot, leaving only the row index.
                        String oidString = vb.getOid().toString().replace(MAC_TABLE_OID+".","");
                        String oidParts[] = oidString.split("\\.");

                        // A valid index has seven parts: the first is logged as the VLAN, and the
                        // other six are the MAC bytes in decimal. For example, 10.0.17.34.51.68.85
                        // gives VLAN 10 and MAC 00-11-22-33-44-55.
                        if (oidParts.length==7) {
                            Integer h1 = Integer.parseInt(oidParts[1]);
                            Integer h2 = Integer.parseInt(oidParts[2]);
                            Integer h3 = Integer.parseInt(oidParts[3]);
                            Integer h4 = Integer.parseInt(oidParts[4]);
                            Integer h5 = Integer.parseInt(oidParts[5]);
                            Integer h6 = Integer.parseInt(oidParts[6]);


                            String macAddress = getMACHex(Integer.toHexString(h1)) + "-" + getMACHex(Integer.toHexString(h2)) + "-" + getMACHex(Integer.toHexString(h3)) + "-" + getMACHex(Integer.toHexString(h4)) + "-" + getMACHex(Integer.toHexString(h5)) + "-" + getMACHex(Integer.toHexString(h6));
                            // The value is read as the port number. A non-numeric value throws,
                            // which ends the whole walk in the outer catch, and then no assets are
                            // updated.
                            Integer devicePort = Integer.parseInt(vb.getVariable().toString());
                            // The request ID is set to 0 and the binding is replaced by the
                            // returned one, so the next GETNEXT continues from this row.
                            pdu.setRequestID(new Integer32(0));
                            pdu.set(0, vb);

                            logger.info("{} ==>  VLan : {} MAC Address : {}, Port : {}", switchDetails,oidParts[0],  macAddress, vb.getVariable());
                            // A MAC seen in several VLAN rows keeps the port from the last row
                            // read.
                            macList.put(macAddress, devicePort);

                            HashMap<String, String> portVlans;
                            if (!trunkPort.containsKey(devicePort)) {
                                portVlans = new HashMap<>();
                                trunkPort.put(devicePort, portVlans);
                            } else portVlans = trunkPort.get(devicePort);

                            if (!portVlans.containsKey(oidParts[0])) {
                                portVlans.put(oidParts[0], oidParts[0]);
                            }
                        } else {
                            // Rows with a different index length are skipped, but the binding is
                            // still advanced so the walk moves past them.
                            logger.info("Invalid OID {}", oidString);
                            pdu.setRequestID(new Integer32(0));
                            pdu.set(0, vb);
                        }

                    } else {
                        // A non-zero error status ends the walk, and the data gathered so far is
                        // still applied.
                        finished = true;
                        continue;
                    }
                } else finished = true;

            }

            // A port that carries more than one VLAN is treated as a trunk, and its MACs are not
            // assigned. For example, a port with VLANs 10 and 20 is skipped, while a port with
            // only VLAN 10 assigns its MACs.
            macList.forEach((key, value) -> {
                // Never null, because every port stored in macList was added to trunkPort in the
                // same step.
                HashMap<String, String> vlans = trunkPort.get(value);
                if (vlans.size() > 1) logger.info("MAC Address {} is on trunk port {} ", key, value);
                else {
                    // Every asset with this MAC gets the switch's location, IP and port, and each
                    // one is saved on its own.
                    scadaAssetRepository.findByMacAddress(key).forEach(asset -> {
                        asset.setLocation(switchDetails.getLocation());
                        asset.setSwitchIP(switchDetails.getIpAddress());
                        asset.setSwitchPort(value);
                        scadaAssetRepository.save(asset);
                        logger.info("Assigned Switch details to {} : {} : {} => {} : {} :  {}",asset.getNodeName(),asset.getIpAddress(),asset.getMacAddress(), asset.getSwitchIP(),asset.getSwitchPort(),asset.getLocation());
                    });
                }
            });

        } catch (Exception ex) {
            // Any failure, including a parse error, lands here, and updates not yet saved are
            // skipped. Only the switch is logged, not the exception.
            logger.error("Unable to process SNMP Walk for {} ",switchDetails);
        }finally {
            try{
                // Runs in finally so the UDP transport is released even after a failure.
                if (snmp!=null) snmp.close();
            }catch (Exception e){
                logger.error("Unable to Grace fully close SNMP Walk for {} ",switchDetails);
            }
        }
    }

    /**
     * Left-pads a hex byte to two digits, for example "a" becomes "0a", so every MAC group has a
     * fixed width.
     */
    private String getMACHex(String value) {
        while(value.length()<2)
            value ="0"+value;
        return value.toLowerCase();
    }

    @PreDestroy
    public void destroy() {
        // shutdown lets queued walks finish. When no switches were found at startup there is no
        // executor to stop.
        if (executorService!=null)executorService.shutdown();
    }
}
