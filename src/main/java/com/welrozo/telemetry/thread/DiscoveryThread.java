/*
 * Periodically sweeps every configured subnet, pings each host address and records any responding
 * address that has no asset yet as a new unidentified SCADA asset. The constructor starts its own
 * thread, so the repositories are assigned before startService runs and the first sweep begins at
 * once. Each pass reads the subnet list fresh and walks the addresses CIDRIterator returns for it.
 * It then sleeps DISCOVERY_DURATION minutes before the next pass, and clearing isRunning stops the
 * loop only after the current sweep and sleep.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.DiscoverSubnet;
import com.welrozo.telemetry.db.telemetry.main.repository.DiscoverSubnetRepository;
import com.welrozo.telemetry.helper.CIDRIterator;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.ICMPHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiscoveryThread implements Runnable {

	private static final Logger logger = LogManager.getLogger(DiscoveryThread.class);

	private Thread thread;

	public volatile boolean isRunning = true;

	DiscoverSubnetRepository discoverSubnetRepository;
	SCADAAssetRepository scadaAssetRepository;

	public DiscoveryThread(DiscoverSubnetRepository discoverSubnetRepository, SCADAAssetRepository scadaAssetRepository) {
		this.discoverSubnetRepository = discoverSubnetRepository;
		this.scadaAssetRepository = scadaAssetRepository;
		startService();
	}

	/**
	 * Function to start the Discovery thread as a service
	 */
	public void startService() {
		logger.info("Starting Discovery Thread");
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				List<DiscoverSubnet> discover = discoverSubnetRepository.findAll();
				for (DiscoverSubnet discoverSubnet : discover) {
					List<String> ipAddresses = CIDRIterator.getAllIPAddresses(discoverSubnet.getIp(), discoverSubnet.getSubnet());
					// Counts positions so the last returned address can be recognised: with 256
					// addresses, i reaches 256 on the last one and that address is skipped.
					Integer i = 0;
					for (String ipAddress : ipAddresses) {
						i++;
						// First and last IP are not required ever
						if (ipAddress.equals(discoverSubnet.getIp()) || i >= ipAddresses.size()) {
							continue;
						}
						logger.info("Locating IP {}", ipAddress);
						try {
							if (ICMPHelper.isIPAddressReachable(ipAddress)) {
								InetAddress addr = InetAddress.getByName(ipAddress);
								logger.info("ip {} discovered {}", ipAddress, addr.getHostName());
								// Looking up by IP first means repeated sweeps of the same subnet
								// do not create a second asset for a host that is already known.
								Optional<SCADAAsset> asset = scadaAssetRepository.findByIpAddress(ipAddress);
								if (!asset.isPresent()) {
									// New assets get placeholder values: the IP as node name,
									// category un-identified, node id 0 and the location of the
									// subnet that found them.
									SCADAAsset discoveredAsset = new SCADAAsset();
									discoveredAsset.setIpAddress(ipAddress);
									discoveredAsset.setNodeName(ipAddress);
									discoveredAsset.setCategory("un-identified");
									discoveredAsset.setNodeId(0);
									discoveredAsset.setLocation(discoverSubnet.getLocation());
									discoveredAsset.setStatus(true);
									discoveredAsset.setUuid(UUID.randomUUID());
									scadaAssetRepository.save(discoveredAsset);
								}
							} else {
								logger.info("ip {} not discovered", ipAddress);
							}
						} catch (UnknownHostException e) {
							logger.error("Unable to locate ip : Host Not Found {}", ipAddress, e);
						} catch (Exception e) {
							logger.error("Unable to locate ip : Exception {}", ipAddress, e);
						}
					}
				}

				try {
					// DISCOVERY_DURATION is in minutes; a value of 5 gives 5 * 60 * 1000 = 300000
					// ms. An interrupt is only logged, and the loop carries on.
					Thread.sleep((Constants.DISCOVERY_DURATION * 60) * 1000);
				} catch (InterruptedException e) {
					logger.error("While sleeping thread discovery", e);
				}
			} catch (Exception E) {
				// Catches failures from reading the subnet list or walking addresses so the thread
				// keeps looping; a failure here skips the sleep, so the next pass starts at once.
				logger.error("Error in discovery thread ", E);
			}
		}
	}
}
