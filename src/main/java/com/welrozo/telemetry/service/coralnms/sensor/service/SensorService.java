/*
 * Maps between stored Sensor entities and SensorModel, and builds per-asset sensor rows from the
 * asset's alerts instead of from Sensor records. create and update copy a fixed subset of model
 * fields onto an entity and save it through SensorRepository. getById and getAll copy entity
 * fields back into models. getAssetSensor resolves an asset by UUID or numeric id and turns each
 * alert into a row, keeping at most one ICMP row and adding a placeholder when the asset has no
 * alerts.
 */
package com.welrozo.telemetry.service.coralnms.sensor.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SensorRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.service.coralnms.sensor.model.SensorModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SensorService {

	@Autowired
	private SensorRepository sensorRepository;
	
	@Autowired
	private SCADAAssetRepository scadaAssetRepository;
	
	@Autowired
	private AlertRepository alertRepository;
	
	/**
	 * Copies asset, provisioning id, type, URL, params, update epoch and interval; sensorCode,
	 * sensorStatus and the coordinates in the model are not copied onto the entity.
	 */
	public String create(SensorModel data) {
		Sensor sensor = new Sensor();
		sensor.setAsset(data.getAsset());
		sensor.setProvisioningId(data.getProvisioningId());
		sensor.setSensorType(data.getSensorType());
		sensor.setSensorURL(data.getSensorURL());
		sensor.setParams(data.getParams());
		sensor.setUpdateEpoch(data.getUpdateEpoch());
		sensor.setUpdateInterval(data.getUpdateInterval());
		
		sensorRepository.save(sensor);
		
		return "data added successfully";

	}

	/**
	 * Returns a one-element list when the id exists and null, not an empty list, when it does not;
	 * asset, code and coordinates are left unset in the result.
	 */
	public List<SensorModel> getById(Long id) {
		List<SensorModel> addValue = new ArrayList<SensorModel>();
		
		Optional<Sensor> sensor = sensorRepository.findById(id);
		if(sensor.isPresent()) {
			SensorModel data = new SensorModel();
			data.setId(sensor.get().getId());
			data.setProvisioningId(sensor.get().getProvisioningId());
			data.setSensorType(sensor.get().getSensorType());
			data.setSensorURL(sensor.get().getSensorURL());
			data.setParams(sensor.get().getParams());
			data.setUpdateEpoch(sensor.get().getUpdateEpoch());
			data.setUpdateInterval(sensor.get().getUpdateInterval());
			addValue.add(data);
			return addValue;
		} 
		
		return null;
	}
	
	/**
	 * UUID.fromString throws IllegalArgumentException for a malformed string; an unknown UUID
	 * yields an empty list, while a known one delegates to the numeric overload with the asset's
	 * id.
	 */
	public List<SensorModel> getAssetSensor(String assetId) {
		List<SensorModel> returnValue = null;
		Optional<SCADAAsset> asset = scadaAssetRepository.findByUuid(UUID.fromString(assetId));
		if(asset.isPresent()) {
			returnValue = getAssetSensor(asset.get().getId());
		} else {
			returnValue = new ArrayList<>();
		}
		return returnValue;
	}
	
	/**
	 * An unknown asset id returns an empty list; a known one returns one row per alert, with only
	 * the first ICMP alert kept, or a single placeholder row when the asset has no alerts.
	 */
	public List<SensorModel> getAssetSensor(Long assetId) {
		List<SensorModel> addValue = new ArrayList<SensorModel>();
		// Becomes true once an ICMP row is added, so alerts ICMP, HTTP, ICMP produce two rows:
		// ICMP and HTTP.
		Boolean isICMPAdded = false;
		Optional<SCADAAsset> asset = scadaAssetRepository.findById(assetId);
		if(asset.isPresent()) {
			List<Alert> list = alertRepository.findByAssetId(assetId);
			for (Alert alert : list) {
				// Only the first ICMP alert is reported
				if(alert.getServiceCode().equalsIgnoreCase("ICMP") && Boolean.TRUE.equals(isICMPAdded))
					continue;
				SensorModel data = new SensorModel();
				data.setId(alert.getId());
				data.setProvisioningId(alert.getId().toString());
				data.setSensorType(alert.getAlias());
				data.setSensorURL("");
				data.setParams("");
				data.setUpdateEpoch(alert.getAlertClosedOn() == null ? alert.getAlertGeneratedOn() : alert.getAlertClosedOn());
				data.setUpdateInterval(0);
				data.setXCoordinate(-1);
				data.setYCoordinate(7);
				data.setSensorCode(alert.getServiceCode());
				// An active status maps to 0 and an inactive one to 2, matching the codes noted on
				// SensorModel.
				data.setSensorStatus(alert.isStatus() ? 0 : 2);
				
				// A non-empty status detail takes precedence over the generic ok/error label.
				if(StringUtils.hasLength(alert.getStatusDetail())) {
					data.setSensorStatusName(alert.getStatusDetail());	
				} else {
					data.setSensorStatusName(alert.isStatus() ? "ok" : "error");
				}
				addValue.add(data);
				if(alert.getServiceCode().equalsIgnoreCase("ICMP")) {
					isICMPAdded = true;
				}
			}
			// No alerts: report a single placeholder ICMP sensor for the asset
			if(addValue.isEmpty()) {
				SensorModel data= new SensorModel();
				// The placeholder reuses the asset's id as both id and provisioning id and reports
				// status 0 with the label "No Alerts".
				data.setId(asset.get().getId());
				data.setProvisioningId(asset.get().getId().toString());
				data.setSensorType("ICMP");
				data.setSensorURL("");
				data.setParams("");
				data.setUpdateEpoch(0L);
				data.setUpdateInterval(0);
				data.setXCoordinate(-1);
				data.setYCoordinate(-1);
				data.setSensorCode("ICMP");
				data.setSensorStatus(0);
				data.setSensorStatusName("No Alerts");
				addValue.add(data);
			}
		} 
		
		return addValue;
	}

	public List<SensorModel> getAll() {
		// Unlike getById, this mapping also copies sensor code and coordinates, but never asset or
		// status.
		List<Sensor> list = (List<Sensor>) sensorRepository.findAll();
		List<SensorModel> addValue = new ArrayList<SensorModel>();
		for (Sensor sensor : list) {
			SensorModel data = new SensorModel();
			data.setId(sensor.getId());
			data.setProvisioningId(sensor.getProvisioningId());
			data.setSensorType(sensor.getSensorType());
			data.setSensorURL(sensor.getSensorURL());
			data.setParams(sensor.getParams());
			data.setUpdateEpoch(sensor.getUpdateEpoch());
			data.setUpdateInterval(sensor.getUpdateInterval());
			data.setXCoordinate(sensor.getXCoordinate());
			data.setYCoordinate(sensor.getYCoordinate());
			data.setSensorCode(sensor.getSensorCode());
			addValue.add(data);
		}
		return addValue;
	}	
	
/**
 * Overwrites the same fields that create sets while keeping the stored asset, and returns null
 * when no sensor has this id.
 */
public String update(SensorModel data,Long id) {
		
		Optional<Sensor> sensor = sensorRepository.findById(id);
		if(sensor.isPresent()) {
			sensor.get().setAsset(sensor.get().getAsset());
			sensor.get().setProvisioningId(data.getProvisioningId());
			sensor.get().setSensorType(data.getSensorType());
			sensor.get().setSensorURL(data.getSensorURL());
			sensor.get().setParams(data.getParams());
			sensor.get().setUpdateEpoch(data.getUpdateEpoch());
			sensor.get().setUpdateInterval(data.getUpdateInterval());
			
			sensorRepository.save(sensor.get());
			return "data added successfully";
		} 
		
		return null;

	}
}
