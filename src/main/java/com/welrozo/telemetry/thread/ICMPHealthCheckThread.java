/*
 * Repeatedly fans out ICMP checks for all SCADA assets across a fixed thread pool, in blocks
 * handed to PingCheckThread. Unlike the other threads, it does not start itself, so a caller must
 * run it on a thread. Each round loads all assets and splits them into blocks of
 * IP_COUNT_EACH_THREAD. It submits each block only once a pool thread is free, then pauses 5
 * seconds before the next round.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ICMPHealthCheckThread implements Runnable {

	private static final Logger logger = LogManager.getLogger(ICMPHealthCheckThread.class);

	public volatile boolean isRunning = true;

	private SCADAAssetRepository scadaAssetRepository;
	private SCADAAssetService scadaAssetService;

	private ExecutorService threadPool;

	public ICMPHealthCheckThread(SCADAAssetRepository scadaAssetRepository, SCADAAssetService scadaAssetService) {
		// The pool size and the wait limit in startNewThread both use ICMP_CHECK_THREADS, so
		// submissions normally wait for a free worker instead of piling up in the pool's queue.
		this.threadPool = Executors.newFixedThreadPool(Constants.ICMP_CHECK_THREADS);
		this.scadaAssetRepository = scadaAssetRepository;
		this.scadaAssetService = scadaAssetService;
	}

	@Override
	public void run() {
		logger.info("Starting Ping Check Thread");
		while (isRunning) {
			try {
				runExecutor();
				// The 5 second pause starts as soon as the last block is submitted, so blocks from
				// the previous round may still be running when the next round begins.
				Thread.sleep(5 * 1000);
			} catch (Throwable e) {
				// Any Throwable in a round ends the loop, so one failure stops health checking
				// until a new instance is run.
				isRunning = false;
				logger.error("While sleeping/processing thread ICMPHealthCheck", e);
			}
		}
		// Stops accepting new blocks; checks that were already submitted are allowed to finish.
		threadPool.shutdown();
	}

	/**
	 * Groups all assets into blocks and hands each block to a ping check thread
	 */
	public void runExecutor() {
		List<SCADAAsset> assets = scadaAssetRepository.findAll();
		List<ServiceStatus> assetBlockForPingCheck = new ArrayList<>();
		for (SCADAAsset scadaAsset : assets) {

			// Each asset starts as a not-OK ICMP status with severity 3, built from the asset's
			// id, name, address and category.
			ServiceStatus checkFor = new ServiceStatus(scadaAsset.getId(), scadaAsset.getNodeName(), scadaAsset.getIpAddress(), scadaAsset.getCategory(), "ICMP", false, "",
					3, "", 0, "", false, "");

			assetBlockForPingCheck.add(checkFor);
			logger.info("Adding {} {} {} to block. Block size after adding this asset is {}", checkFor.getAssetId(), checkFor.getIpAddress(), checkFor.getService(),
					assetBlockForPingCheck.size());
			// Full blocks are sent as soon as they fill. With a block size of 10 and 25 assets,
			// two blocks of 10 are sent here and the last 5 after the loop.
			if (assetBlockForPingCheck.size() == Constants.IP_COUNT_EACH_THREAD) {
				ServiceStatus[] ips = assetBlockForPingCheck.toArray(new ServiceStatus[assetBlockForPingCheck.size()]);
				startNewThread(ips);
				assetBlockForPingCheck.clear();
			}
		}

		// Still some left at the end
		if (!assetBlockForPingCheck.isEmpty()) {
			ServiceStatus[] ips = assetBlockForPingCheck.toArray(new ServiceStatus[assetBlockForPingCheck.size()]);
			startNewThread(ips);
			assetBlockForPingCheck.clear();
		}
	}

	private void startNewThread(ServiceStatus[] ips) {
		// Polls every 100 ms until fewer than ICMP_CHECK_THREADS workers are busy. getActiveCount
		// is only an approximate figure, and the cast relies on the pool being a
		// ThreadPoolExecutor.
		while (((ThreadPoolExecutor) threadPool).getActiveCount() >= Constants.ICMP_CHECK_THREADS) {
			// Check for available threads in backend
			try {
				logger.info("Ping Check threads active {} out of {}}", ((ThreadPoolExecutor) threadPool).getActiveCount(), Constants.ICMP_CHECK_THREADS);
				Thread.sleep(100);
			} catch (Exception e) {
				logger.error("Error while waiting for available thread", e);
			}
		}
		// Now submit the task to start a new thread
		logger.info("Starting new thread because {}  are active out of {}}", ((ThreadPoolExecutor) threadPool).getActiveCount(), Constants.ICMP_CHECK_THREADS);
		threadPool.execute(new PingCheckThread(ips, scadaAssetService));
	}

}
