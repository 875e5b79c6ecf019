/*
 * Serves alert reads and keeps manual alert-close records. Each alert read maps repository rows
 * into AlertModel and shows "Down" when the row's status detail is blank. The asset-scoped reads
 * first turn the UUID string into the stored asset's id through findByUuid, then query alerts by
 * that id. The manual-close methods cover list, create, partial update, delete and lookup, and
 * each reports its outcome in a RequestResponse: status 0 with "OK" or "Updated" for success, -1
 * with a message and detail for failure. Creating a close record saves it first and then pushes a
 * status-true service update for the asset through SCADAAssetService.
 */
package com.welrozo.telemetry.service.main.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.ManualAlertClose;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertViewRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.ManualAlertCloseRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.service.coralnms.scada_assets.service.SCADAAssetService;
import com.welrozo.telemetry.service.main.model.AlertModel;
import com.welrozo.telemetry.service.main.model.AlertWithImageModel;
import com.welrozo.telemetry.service.main.model.IAlertSummary;
import com.welrozo.telemetry.service.main.model.ManualAlertCloseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AlertService {
	@Autowired
	SCADAAssetRepository scadaAssetRepository;
	@Autowired
	AlertRepository alertRepository;
	@Autowired
	AlertViewRepository alertViewRepository;
	@Autowired
	AlertHistoryRepository alertHistoryRepository;
	@Autowired
	ManualAlertCloseRepository manualAlertCloseRepository;
	@Autowired
	SCADAAssetService scadaAssetService;
	@Autowired
	CategoryServiceRepository categoryServiceRepository;
	private static final Logger logger = LogManager.getLogger(AlertService.class);

	/**
	 * Returns open alerts from the alert view, those with status false. The repository's derived
	 * query orders them by severity descending, then by generation time ascending. The service
	 * column shows the alias when it has length and falls back to the service code otherwise. For
	 * example, an alias of "" shows the service code, while "Pump A" shows "Pump A". The raw alias
	 * is also passed on as a separate field.
	 */
	public List<AlertModel> getActiveAlerts() {
		List<AlertModel> returnValue = new ArrayList<>();
		alertViewRepository.findByStatusOrderBySeverityDescAlertGeneratedOnAsc(false)
				.forEach(alert -> returnValue.add(new AlertModel(alert.getId(), alert.getAssetId(),
						alert.getCategoryName(), StringUtils.hasLength(alert.getAlias()) ? alert.getAlias()
								: alert.getServiceCode(),
						alert.isStatus(), alert.getAlertGeneratedOn(), alert.getAlertClosedOn(), alert.getIpAddress(),
						alert.getName(), alert.getAlias(), alert.getSeverity(), alert.getLocationCode(),
						StringUtils.hasText(alert.getStatusDetail()) ? alert.getStatusDetail() : "Down", alert.getServiceNumber())));
		return returnValue;
	}

	/**
	 * UUID.fromString throws IllegalArgumentException on a malformed id, and nothing here catches
	 * it. An unknown asset gives an empty list. Unlike the view-based read, this passes the
	 * category code and the raw service code, with no alias substitution.
	 */
	public List<AlertModel> getActiveAlertsForAsset(String assetId) {
		List<AlertModel> returnValue = new ArrayList<>();
		Optional<SCADAAsset> asset = scadaAssetRepository.findByUuid(UUID.fromString(assetId));
		if (asset.isPresent())
			alertRepository.findByAssetId(asset.get().getId())
					.forEach(alert -> returnValue.add(new AlertModel(alert.getId(), alert.getAssetId(),
							alert.getCategoryCode(), alert.getServiceCode(), alert.isStatus(),
							alert.getAlertGeneratedOn(), alert.getAlertClosedOn(), alert.getIpAddress(), alert.getName(),
							alert.getAlias(), alert.getSeverity(), alert.getLocationCode(),
							StringUtils.hasText(alert.getStatusDetail()) ? alert.getStatusDetail() : "Down",alert.getServiceNumber())));
		return returnValue;
	}

	/**
	 * Same mapping as getActiveAlertsForAsset, but it reads closed or past alerts from the history
	 * repository instead of the current alert table.
	 */
	public List<AlertModel> getAlertHistoryForAsset(String assetId) {
		List<AlertModel> returnValue = new ArrayList<>();
		Optional<SCADAAsset> asset = scadaAssetRepository.findByUuid(UUID.fromString(assetId));
		if (asset.isPresent()) {
			alertHistoryRepository.findByAssetId(asset.get().getId())
					.forEach(alert -> returnValue.add(new AlertModel(alert.getId(), alert.getAssetId(),
							alert.getCategoryCode(), alert.getServiceCode(), alert.isStatus(),
							alert.getAlertGeneratedOn(), alert.getAlertClosedOn(), alert.getIpAddress(), alert.getName(),
							alert.getAlias(), alert.getSeverity(), alert.getLocationCode(),
							StringUtils.hasText(alert.getStatusDetail()) ? alert.getStatusDetail() : "Down",alert.getServiceNumber())));
		}
		return returnValue;
	}

	/**
	 * Delegates to a custom repository query that returns projection rows, with no mapping in this
	 * layer.
	 */
	public List<IAlertSummary> getActiveAlertSummary() {
		return alertRepository.alertActiveSummary();
	}

	public List<AlertWithImageModel> getAlertNotification() {
		return alertRepository.selectAlertsWithImageName();
	}
	

	/**
	 * Copies every manual-close entity field by field into a model and always reports status 0.
	 * The cast assumes findAll returns a List. Nothing here catches a repository exception, so one
	 * reaches the caller instead of producing a -1 response.
	 */
	public RequestResponse getAll() {
		List<ManualAlertClose> list = (List<ManualAlertClose>) manualAlertCloseRepository.findAll();
		List<ManualAlertCloseModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (ManualAlertClose manualAlertClose : list) {
			ManualAlertCloseModel data = new ManualAlertCloseModel();
			data.setAlertClosedOn(manualAlertClose.getAlertClosedOn());
			data.setAssetId(manualAlertClose.getAssetId());
			data.setCloseReason(manualAlertClose.getCloseReason());
			data.setId(manualAlertClose.getId());
			data.setUserId(manualAlertClose.getUserId());
			data.setRemark(manualAlertClose.getRemark());
			data.setServiceCode(manualAlertClose.getServiceCode());
			addValue.add(data);

		}
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	

	/**
	 * A null id skips the duplicate check and goes straight to save. An existing id is refused
	 * with status -1 before anything is written. The try block also wraps the service-status push
	 * that runs after save. If that push throws, the response becomes -1 even though the close
	 * record has already been saved.
	 */
	public RequestResponse createAlertManualClose(ManualAlertCloseModel data) {
		logger.debug("manually create new alert : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			if (data.getId() != null && manualAlertCloseRepository.existsById(data.getId())) {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to create manually alert");
				returnValue.setMessageDetail("manually alert already exists");
				logger.error(returnValue.getMessageDetail());
				return returnValue;
			}
			ManualAlertClose alertClose = new ManualAlertClose();
			alertClose.setAlertClosedOn(data.getAlertClosedOn());
			alertClose.setAssetId(data.getAssetId());
			alertClose.setCloseReason(data.getCloseReason());
			alertClose.setId(data.getId());
			alertClose.setUserId(data.getUserId());
			alertClose.setRemark(data.getRemark());
			alertClose.setServiceCode(data.getServiceCode());
			manualAlertCloseRepository.save(alertClose);
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("manually alert created successfully");
			logger.info(returnValue.getMessage());
			// Runs only after the close record is saved. One status update is sent for the asset
			// of the request, with status true and an empty alias and detail. The asset id and
			// service code come from the request, while category, IP, name and severity come from
			// the stored asset.
			Iterable<SCADAAsset> allScadaAssets = scadaAssetRepository.findAllById(List.of(data.getAssetId()));
			for(SCADAAsset asset : allScadaAssets) {
				ServiceStatus serviceStatus = new ServiceStatus();
					serviceStatus.setAssetId(data.getAssetId());
					serviceStatus.setAlias("");
					serviceStatus.setCategory(asset.getCategory());
					serviceStatus.setIpAddress(asset.getIpAddress());
					serviceStatus.setName(asset.getNodeName());
					serviceStatus.setService(data.getServiceCode());
					serviceStatus.setSeverity(asset.getSeverity());
					serviceStatus.setSlot(null);
					serviceStatus.setStatus(true);
					serviceStatus.setStatusDetail("");
					scadaAssetService.updateServiceStatus(serviceStatus);
			}
			
		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to create manually alert");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	

	/**
	 * Performs a partial update: only non-null model fields overwrite the stored entity, so a
	 * field cannot be cleared to null through this method. A missing record still returns status
	 * 0, with the message "not found", so callers must tell it apart by message rather than by
	 * status. A null id fails in findById before any check, and nothing here catches it.
	 */
	public RequestResponse updateById(ManualAlertCloseModel data) {
		logger.debug("Update category {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<ManualAlertClose> closeAlert = manualAlertCloseRepository.findById(data.getId());

		if (!closeAlert.isPresent()) {
			returnValue.setStatus(0);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("category not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getAlertClosedOn() != null)
			closeAlert.get().setAlertClosedOn(data.getAlertClosedOn());
		if (data.getAssetId() != null)
			closeAlert.get().setAssetId(data.getAssetId());
		if (data.getCloseReason() != null)
			closeAlert.get().setCloseReason(data.getCloseReason());
		// The id was already used to find the record, so this only rewrites the value it already
		// holds.
		if (data.getId() != null)
			closeAlert.get().setId(data.getId());
		if (data.getUserId() != null)
			closeAlert.get().setUserId(data.getUserId());
		if (data.getRemark() != null)
			closeAlert.get().setRemark(data.getRemark());
		if (data.getServiceCode() != null)
			closeAlert.get().setServiceCode(data.getServiceCode());

		manualAlertCloseRepository.save(closeAlert.get());

		returnValue.setStatus(0);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("category Updated successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Existence is checked first, so an unknown id returns -1 with "Record Not found" and never
	 * reaches deleteById. Only the delete itself sits inside the try block.
	 */
	public RequestResponse deleteManualAlert(String id) {
		logger.debug("Delete alert id {}", id);
		RequestResponse returnValue = new RequestResponse();
		Optional<ManualAlertClose> manualclose = manualAlertCloseRepository.findById(id);
		if (manualclose.isPresent()) {
			try {
				manualAlertCloseRepository.deleteById(id);
				returnValue.setStatus(0);
				returnValue.setMessage("manual alert deleted");
				logger.info(returnValue.getMessage());
			} catch (Exception ex) {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to delete alert");
				returnValue.setMessageDetail("Contact with your administrator");
				logger.error(returnValue.getMessageDetail(), ex);
			}
		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to delete record");
			returnValue.setMessageDetail("Record Not found");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;
	}
	
	
	/**
	 * Looks up one record by id. A hit returns status 0 with the mapped model in data. A miss
	 * returns -1 with "Records not found". Any exception also returns -1, but unlike the other
	 * methods it is not logged.
	 */
	public RequestResponse getById(String id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<ManualAlertClose> manualAlertClose = manualAlertCloseRepository.findById(id);
			if (manualAlertClose.isPresent()) {
				ManualAlertCloseModel data = new ManualAlertCloseModel();
				data.setId(manualAlertClose.get().getId());
				data.setAlertClosedOn(manualAlertClose.get().getAlertClosedOn());
				data.setAssetId(manualAlertClose.get().getAssetId());
				data.setCloseReason(manualAlertClose.get().getCloseReason());
				data.setUserId(manualAlertClose.get().getUserId());
				data.setRemark(manualAlertClose.get().getRemark());
				data.setServiceCode(manualAlertClose.get().getServiceCode());
				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setData(data);
			} else {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
		}
		return returnValue;
	}
	



}
