package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.component.service.CallDataCollectionService;
import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;
import com.welrozo.telemetry.helper.Constants;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Drives the batch jobs of CallDataCollectionService in one loop. Each pass runs, in this order:
 * WSS user mapping (the CDR pass maps letter destinations through it), CDRs into the report
 * tables, agent status rows into agent performance, then channel rows into the voice logger when
 * SEND-CHANNELS-DATA-IN-VOICE-LOGGER is set and into billing CDRs when
 * SEND-CHANNELS-DATA-IN-BILLING-CDR is set (without it the CDR pass writes the billing CDRs).
 * Each job has its own catch, so one failing job does not stop the others.
 */
public class CallDataRecordDistributionThread implements Runnable {
	private static final Logger logger = LogManager.getLogger(CallDataRecordDistributionThread.class);

	/**
	 * The batch size of the CDR and user status queries. A full batch means more rows are waiting.
	 */
	private static final int BATCH_SIZE = 100;

	private CallDataCollectionService callDataCollectionService;

	public volatile boolean isRunning = true;

	public CallDataRecordDistributionThread(CallDataCollectionService callDataCollectionService) {
		this.callDataCollectionService = callDataCollectionService;
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				logger.info("Starting call data record distribution pass");
				int cdrCount = 0;
				int userStatusCount = 0;
				int channelCount = 0;

				try {
					callDataCollectionService.processWssUsersMapping();
				} catch (Exception e) {
					logger.error("Error while mapping WSS users: {} {}", e.getMessage(), e);
				}

				try {
					List<CallDataRecord> cdrList = callDataCollectionService.processCoralAppCdrData();
					cdrCount = cdrList != null ? cdrList.size() : 0;
				} catch (Exception e) {
					logger.error("Error while processing call data records: {} {}", e.getMessage(), e);
				}

				try {
					userStatusCount = callDataCollectionService.processUserStatusInteractions();
				} catch (Exception e) {
					logger.error("Error while processing user status: {} {}", e.getMessage(), e);
				}

				if (Boolean.TRUE.equals(Constants.SEND_CHANNELS_DATA_IN_VOICE_LOGGER)) {
					try {
						channelCount = callDataCollectionService.channelDataCollection();
					} catch (Exception e) {
						logger.error("Error while sending channel data to voice logger: {} {}", e.getMessage(), e);
					}
				}

				if (Boolean.TRUE.equals(Constants.SEND_CHANNELS_DATA_IN_BILLING_CDR)) {
					try {
						callDataCollectionService.setDataFromChannelsInBillingCdr();
					} catch (Exception e) {
						logger.error("Error while sending channel data to billing cdr: {} {}", e.getMessage(), e);
					}
				}

				logger.info("Call data record distribution pass done, cdr : {}, user status : {}, channels : {}",
						cdrCount, userStatusCount, channelCount);
				// Like the switch CDR copy: a full batch waits 1 s so a backlog drains quickly,
				// otherwise 10 s.
				boolean backlog = cdrCount >= BATCH_SIZE || userStatusCount >= BATCH_SIZE || channelCount >= BATCH_SIZE;
				Thread.sleep(backlog ? 1000 : 10000);
			}
		} catch (InterruptedException e) {
			// Ends run; CallDataRecordDistributionProcess submits a new thread within about 5 s.
			logger.error("Call data record distribution interrupted: {} {}", e.getMessage(), e);
			Thread.currentThread().interrupt();
		}
	}
}
