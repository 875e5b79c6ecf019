/*
 * Applies telemetry events about subscribers (IMSI rows), base-station nodes and traffic rates to
 * the database. Each public handler takes a SubscribedMessage, writes its untyped data as JSON and
 * reads it back as a typed model, then looks up the affected row and saves it. Per-IMSI addresses
 * and PDU session rows change together: IP assignment writes both, while IP removal and a 5G node
 * detach clear both. The constructor publishes the instance through Constants.messagingService for
 * callers outside Spring injection.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.background.MetricsCollectionProcess;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.PDUSessionInfo;
import com.welrozo.telemetry.db.telemetry.main.repository.PDUSessionInfoRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.DataRate;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.service.messaging.model.IMSIMessageModel;
import com.welrozo.telemetry.service.messaging.model.NodeMessageModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessagingService {

	private static final Logger logger = LogManager.getLogger(MessagingService.class);

	@Autowired
	IMSIRepository dataRepository;

	@Autowired
	SCADAAssetRepository scadaAssetRepository;

	@Autowired
	SCADAAssetService scadaAssetService;

	@Autowired
	MetricsCollectionProcess metricsCollectionProcess;

	@Autowired
	PDUSessionInfoRepository pduSessionInfoRepository;

	public MessagingService() {
		logger.info("Started");
		// This runs before the autowired fields are injected, so the static handle is only usable
		// once the bean is complete.
		Constants.messagingService = this;
	}

	public void updateIMSI(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		// Serialising the payload and reading it back converts whatever generic map or object
		// arrived into IMSIMessageModel; a mismatch reaches the caller as JsonProcessingException.
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		IMSIMessageModel data = objectMapper.readValue(messageData, IMSIMessageModel.class);
		// String.replace drops every occurrence of the prefix, e.g. imsi-12345 becomes 12345,
		// which is the IMSI key used below.
		data.setUe(data.getUe().replace("imsi-", ""));

		Optional<SCADAAsset> asset = scadaAssetService.getNodeByCellId(data.getCellId());

		// An IMSI is recorded only when its cell maps to a known node; otherwise the event is
		// logged and dropped.
		if (asset.isPresent()) {
			Optional<IMSI> imsi = dataRepository.findById(data.getUe());

			IMSI dataToSave = null;
			if (imsi.isPresent()) {
				dataToSave = imsi.get();
			} else {
				dataToSave = new IMSI();
				dataToSave.setImsiNumber(data.getUe());
				dataToSave.setUuid(UUID.randomUUID());
			}

			dataToSave.setAsset(asset.get());
			dataToSave.setCellId(data.getCellId());
			dataToSave.setExtensionNumber(data.getExtensionNumber());
			dataToSave.setExtensionName(data.getExtensionName());

			// Events other than attach or detach leave the connected flag as it was, but they
			// still refresh the timestamps and reset the usage counters.
			if (message.getEvent().equals(Constants.Message.UE_ATTACH_UPDATE))
				dataToSave.setConnected(true);
			else if (message.getEvent().equals(Constants.Message.UE_DETACH_UPDATE))
				dataToSave.setConnected(false);

			dataToSave.setLastConnectionOn(Instant.now().getEpochSecond());
			dataToSave.setUlData(0L);
			dataToSave.setDlData(0L);
			dataToSave.setUpdatedOn(Instant.now().getEpochSecond());
			dataRepository.save(dataToSave);
		} else {
			logger.info("Unable to locate node with cell id {}", data.getCellId());
		}
	}

	public void updateDataRate(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		DataRate data = objectMapper.readValue(messageData, DataRate.class);

		// The literal address core carries whole-network rates into the shared TotalBandwidth
		// holder instead of any IMSI row.
		if (data.getIpAddress().equals("core")) {
			Constants.TotalBandwidth.setData(data.getUlDataRate(), data.getDlDataRate());
		} else {

			List<IMSI> imsi = dataRepository.findByIpAddress(data.getIpAddress());
			for (IMSI dataToSave : imsi) {

				// The event epoch is divided by 1000, e.g. 5000 becomes 5, to match the
				// second-based timestamps stored elsewhere.
				dataToSave.setDataRateEpoch(data.getEpoch() / 1000L);
				dataToSave.setUlDataRate(data.getUlDataRate());
				dataToSave.setDlDataRate(data.getDlDataRate());
				// Rates overwrite the stored values while volumes accumulate, so UL and DL data
				// grow until an attach, IP or detach event resets them to zero.
				dataToSave.setUlData(dataToSave.getUlData() + data.getUlData());
				dataToSave.setDlData(dataToSave.getDlData() + data.getDlData());
				dataRepository.save(dataToSave);

				logger.info("Updating Data to Metrics Collection Service For IMSI {} with UL={} DL={}",
						dataToSave.getImsiNumber(), data.getUlDataRate(), data.getDlDataRate());

				// The metrics process receives rates multiplied by 1,048,576, e.g. 2 becomes
				// 2,097,152; every IMSI sharing this address gets the same figures.
				double dlrate = data.getDlDataRate() * 1024 * 1024;
				double ulrate = data.getUlDataRate() * 1024 * 1024;

				metricsCollectionProcess.submitImsiDataRate(dataToSave.getImsiNumber(), ulrate, dlrate);
			}
		}
	}

	public void update5GUEIP(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		IMSIMessageModel data = objectMapper.readValue(messageData, IMSIMessageModel.class);

		// 5G events identify the subscriber by its SUPI rather than the ue field, which is
		// overwritten here so that later lookups and logs use the stripped IMSI.
		data.setUe(data.getFiveGSupi().replace("imsi-", ""));

		Optional<IMSI> imsiOpt = dataRepository.findById(data.getUe());

		// Unlike updateIMSI, this never creates an IMSI, so the subscriber must already be stored.
		if (imsiOpt.isPresent()) {
			IMSI dataToSave = imsiOpt.get();

			// DNN matching ignores case; a DNN other than internet or ims stores no address but
			// still resets the counters and records a session below.
			if ("internet".equalsIgnoreCase(data.getDnn())) {
				dataToSave.setIpAddress(data.getIpAddress());
			} else if ("ims".equalsIgnoreCase(data.getDnn())) {
				dataToSave.setImsIpAddress(data.getIpAddress());
			}

			dataToSave.setUlData(0L);
			dataToSave.setDlData(0L);
			dataToSave.setUpdatedOn(Instant.now().getEpochSecond());
			dataToSave.setUpdatedBy(Constants.hostName);
			dataToSave.setLastConnectionOn(Instant.now().getEpochSecond());
			dataRepository.save(dataToSave);

			logger.info("Updated IMSI {} with IP={} IMS-IP={}", data.getUe(), dataToSave.getIpAddress(),
					dataToSave.getImsIpAddress());

			// Create pdu_session_info record (delete old first)
			pduSessionInfoRepository.deleteByImsiAndPduType(data.getUe(), data.getDnn());

			// Because the old row is deleted rather than updated, activeSince reflects the latest
			// IP assignment for this IMSI and DNN.
			PDUSessionInfo pduSession = new PDUSessionInfo();
			pduSession.setImsi(data.getUe());
			pduSession.setExtensionNumber(dataToSave.getExtensionNumber());
			pduSession.setExtensionName(dataToSave.getExtensionName());
			pduSession.setPduType(data.getDnn());
			pduSession.setIpAddress(data.getIpAddress());
			pduSession.setActiveSince(Instant.now().getEpochSecond());
			pduSession.setBaseStation(dataToSave.getCellId());
			pduSession.setBaseStation(dataToSave.getAsset().getNodeName());

			pduSessionInfoRepository.save(pduSession);

		} else {
			logger.warn("No IMSI record found for {}", data.getUe());
		}
	}

	public void remove5GUEIP(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		IMSIMessageModel data = objectMapper.readValue(messageData, IMSIMessageModel.class);

		data.setUe(data.getFiveGSupi().replace("imsi-", ""));

		Optional<IMSI> imsiOpt = dataRepository.findById(data.getUe());

		if (imsiOpt.isPresent()) {
			IMSI dataToSave = imsiOpt.get();

			// Only the address that matches the DNN is cleared; the connected flag is untouched,
			// so a UE can stay connected with no address.
			if ("internet".equalsIgnoreCase(data.getDnn())) {
				logger.info("Removing IP Address for IMSI {} DNN {}", data.getUe(), data.getDnn());
				dataToSave.setIpAddress(null);
				logger.info("Removed IP Address for IMSI {} DNN {}", data.getUe(), data.getDnn());
			} else if ("ims".equalsIgnoreCase(data.getDnn())) {
				logger.info("Removing IP Address for IMSI {} DNN {}", data.getUe(), data.getDnn());
				dataToSave.setImsIpAddress(null);
				logger.info("Removed IP Address for IMSI {} DNN {}", data.getUe(), data.getDnn());
			}

			dataToSave.setUpdatedOn(Instant.now().getEpochSecond());
			dataToSave.setUlData(0L);
			dataToSave.setDlData(0L);
			dataToSave.setLastConnectionOn(Instant.now().getEpochSecond());
			dataToSave.setUpdatedBy(Constants.hostName);

			logger.info("Removing Data from IMSI Table is : {}", dataToSave);
			dataRepository.save(dataToSave);
			logger.info("Removed Data from IMSI Table is : {}", dataToSave);

			// Delete pdu_session_info records
			long deletedCount = pduSessionInfoRepository.deleteByImsiAndPduType(data.getUe(), data.getDnn());
			// The delete runs after the IMSI save, and its count may be zero when no session
			// existed for this DNN.
			logger.info("Deleted {} PDU Session Info records for IMSI {} and DNN {}", deletedCount, data.getUe(),
					data.getDnn());

		} else {
			logger.warn("No IMSI record found for {}", data.getUe());
		}
	}

	public void updateNode(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		NodeMessageModel data = objectMapper.readValue(messageData, NodeMessageModel.class);

		// 4G node events find the node by address and change only its status; any other event
		// saves the node unchanged.
		Optional<SCADAAsset> asset = scadaAssetService.getNodeByIPAddress(data.getIpAddress());

		if (asset.isPresent()) {
			SCADAAsset dataToSave = asset.get();

			if (message.getEvent().equals(Constants.Message.NODE_ATTACH))
				dataToSave.setStatus(true);
			else if (message.getEvent().equals(Constants.Message.NODE_DETACH))
				dataToSave.setStatus(false);

			scadaAssetRepository.save(dataToSave);
		} else {
			logger.info("Unable to locate node with ip address {}", data.getIpAddress());
		}
	}

	public void updateNode5G(SubscribedMessage message) throws JsonProcessingException {
		ObjectMapper objectMapper = new ObjectMapper();
		String messageData = objectMapper.writeValueAsString(message.getData());
		logger.info("Reverse data {}", messageData);
		NodeMessageModel data = objectMapper.readValue(messageData, NodeMessageModel.class);

		Optional<SCADAAsset> asset = scadaAssetService.getNodeByIPAddress(data.getIpAddress());

		if (asset.isPresent()) {
			SCADAAsset dataToSave = asset.get();

			// gNodeB events also set the NGAP status and the time it last changed.
			if (message.getEvent().equals(Constants.Message.NODE_ATTACH_5G)) {
				// ATTACHED - set both status and ngapStatus to true
				dataToSave.setStatus(true);
				dataToSave.setNgapStatus(true);
				dataToSave.setNgapStatusEpoch(java.time.Instant.now().getEpochSecond());
				logger.info("Setting gNodeB to ATTACHED - status: true, ngapStatus: true");
			} else if (message.getEvent().equals(Constants.Message.NODE_DETACH_5G)) {
				// DETACHED - set both status and ngapStatus to false
				dataToSave.setStatus(false);
				dataToSave.setNgapStatus(false);
				dataToSave.setNgapStatusEpoch(java.time.Instant.now().getEpochSecond());

				// UEs on the node's cell are detached before the node is saved, so if that step
				// throws, the node row is not saved.
				disconnectAllUEsForNode(dataToSave);

				logger.info("Setting gNodeB to DETACHED - status: false, ngapStatus: false");
			}

			scadaAssetRepository.save(dataToSave);
		} else {
			logger.info("Unable to locate gNodeB with ip address {}", data.getIpAddress());
		}
	}

	/**
	 * Detaches every IMSI whose stored cell id equals the node's, clearing both addresses and
	 * usage and dropping all of its PDU sessions whatever the DNN.
	 */
	public void disconnectAllUEsForNode(SCADAAsset node) {
		String cellId = node.getCellId();

		// Without a cell id no subscriber can be matched, so nothing is changed.
		if (cellId == null || cellId.isEmpty()) {
			logger.warn("Node has no cellId configured: {}", node.getId());
			return;
		}

		List<IMSI> imsiList = dataRepository.findByCellId(cellId);

		for (IMSI imsi : imsiList) {
			// Set status to DETACHED
			imsi.setConnected(false);

			// Remove IP addresses
			imsi.setIpAddress(null);
			imsi.setImsIpAddress(null);

			// Update timestamp
			imsi.setUpdatedOn(Instant.now().getEpochSecond());

			// Clear data usage
			imsi.setUlData(0L);
			imsi.setDlData(0L);

			// Update audit
			imsi.setUpdatedBy(Constants.hostName);

			// Each IMSI is saved before its sessions are deleted; an exception leaves the loop, so
			// the remaining IMSIs are not processed.
			dataRepository.save(imsi);

			// Delete pdu_session_info records
			pduSessionInfoRepository.deleteByImsi(imsi.getImsiNumber());

			logger.info("Disconnected IMSI: {} for cellId: {}", imsi.getImsiNumber(), cellId);
		}

		// The count is the number of matched rows, including any that were already detached.
		logger.info("Disconnected {} UEs for cellId: {}", imsiList.size(), cellId);
	}
}
