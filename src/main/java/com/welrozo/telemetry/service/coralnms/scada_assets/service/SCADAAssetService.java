/*
 * Manages SCADA asset records and the alert state built from service reports against them. CRUD
 * methods and lookups map between the SCADAAsset entity and SCADAAssetModel, and several of them
 * read the legacy SCADAAssetOld table instead when Constants.ASSET_SOURCE is 0. getAssetTree and
 * getAssetTreeLocation build a navigation tree: addChildLocations walks locations and the assets
 * placed in them, and addChildAssets hangs switch-attached assets and IMSI subscribers below each
 * asset. updateServiceStatus turns a service report into Alert and AlertHistory rows and a
 * recomputed asset severity, then hands off to sendSNMPUpdate, which reads the severity names
 * cached at startup in severityList. uploadCSVStatus imports assets row by row and removes each
 * saved asset again when its device provisioning fails.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.service;

import com.welrozo.telemetry.background.NotificationManagerProcess;
import com.welrozo.telemetry.component.service.DeviceManagerService;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Location;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAssetOld;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.LocationRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetOldRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistory;
import com.welrozo.telemetry.db.telemetry.main.entity.AlternateIp;
import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlternateIpRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.DeviceModelRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.UserLocation;
import com.welrozo.telemetry.db.users.main.repository.UserLocationRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.HTTPHelper;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.SnmpService;
import com.welrozo.telemetry.helper.SpringHelper;
import com.welrozo.telemetry.model.AlertWithAssetDataModel;
import com.welrozo.telemetry.model.DeviceManagerConfigurationModel;
import com.welrozo.telemetry.model.SCADATrapModel;
import com.welrozo.telemetry.model.discovery.ServiceStatus;
import com.welrozo.telemetry.model.interface_model.IAssetSummaryModel;
import com.welrozo.telemetry.model.interface_model.IDeviceCount;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryFileListModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.AssetTree;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.AssetTreeForLocation;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.ServerGroupModel;
import com.welrozo.telemetry.service.main.model.IAssetAlertStatus;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring creates the bean named bootstrapProcess before this one. One shared instance serves all
 * callers; apart from the logger, severityList is the only field not injected by Spring.
 */
@Service
@DependsOn("bootstrapProcess")
public class SCADAAssetService {

	private static final Logger logger = LogManager.getLogger(SCADAAssetService.class);

	@Autowired
	private SCADAAssetRepository scadaAssetRepository;
	@Autowired
	SCADAAssetOldRepository scadaAssetOldRepository;
	@Autowired
	LocationRepository locationRepository;
	@Autowired
	IMSIRepository imsiRepository;
	@Autowired
	AlertRepository aletRepository;
	@Autowired
	AlertHistoryRepository alertHistoryRepository;
	@Autowired
	CategoryServiceRepository categoryServiceRepository;
	@Autowired
	UserLocationRepository userLocationRepository;
	@Autowired
	SeverityRepository severityRepository;
	@Autowired
	AlternateIpRepository alternateIpRepository;
	@Autowired
	CategoryRepository categoryRepository;
	@Autowired
	NotificationManagerProcess notificationManagerProcess;
	@Autowired
	SnmpService snmpService;

	/**
	 * Severity level to display name, filled once by initData and only read afterwards in this
	 * class. sendSNMPUpdate uses it to label the trap status, and a level missing here falls back
	 * to OK or ERROR.
	 */
	Map<Integer, String> severityList = new ConcurrentHashMap<>();

	/**
	 * Caches severity level to name once at startup, after BootstrapProcess has seeded them,
	 * skipping rows with a null level or name. Severities changed later are not seen until restart.
	 */
	@PostConstruct
	public void initData() {
		severityRepository.findAll().forEach(severity -> {
			if (severity.getSeverityLevel() != null && severity.getSeverityName() != null) {
				severityList.put(severity.getSeverityLevel(), severity.getSeverityName());
			}
		});
	}

	@Autowired
	ExtensionRepository extensionsRepository;

	@Autowired
	DeviceManagerService deviceManagerService;
	
	@Autowired
	DeviceModelRepository deviceModelRepository;

	/**
	 * No lookup for an existing asset with the same node id or address is made before saving. The
	 * answer is status 0 with "OK" once save returns.
	 */
	public RequestResponse create(SCADAAssetModel data) {
		RequestResponse returnValue = new RequestResponse();
		SCADAAsset scadaAsset = new SCADAAsset();
		scadaAsset.setNodeId(data.getNodeId());
		scadaAsset.setIpAddress(data.getIpAddress());
		scadaAsset.setNodeName(data.getNodeName());
		scadaAsset.setCategory(data.getCategory());
		scadaAsset.setOid(data.getOid());
		scadaAsset.setStatus(data.isStatus());
		scadaAsset.setSwitchIP(data.getSwitchIP());
		scadaAsset.setStackId(data.getStackId());
		scadaAsset.setSwitchPort(data.getSwitchPort());
		scadaAsset.setLocation(data.getLocation());
		scadaAsset.setSeverity(data.getSeverity());
		scadaAsset.setSeverityBackGroundColor(data.getSeverityBackGroundColor());
		scadaAsset.setSeverityForeGroundColor(data.getSeverityForeGroundColor());
		scadaAsset.setXCoordinate(data.getXCoordinate());
		scadaAsset.setYCoordinate(data.getYCoordinate());
		scadaAsset.setServerGroupId(data.getServerGroupId());
		scadaAsset.setControl(data.getControl());
		scadaAsset.setCreatedOn(Instant.now().getEpochSecond());
		// Replaces the severity copied from the request a few lines up, so each new asset starts
		// at 0 whatever was sent. The severity timestamp equals the creation time until a service
		// report changes it.
		scadaAsset.setSeverity(0);
		scadaAsset.setSeverityUpdatedOn(scadaAsset.getCreatedOn());
		scadaAssetRepository.save(scadaAsset);
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("data created successfully");
		return returnValue;
	}

	/**
	 * Reads only the current asset table, whatever ASSET_SOURCE says. The model it returns carries
	 * no id or UUID. An unknown id answers status -1 with "Records not found" instead of throwing.
	 */
	public RequestResponse getById(Long id) {
		RequestResponse returnValue = new RequestResponse();
		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id);
		if (scadaAsset.isPresent()) {
			SCADAAssetModel data = new SCADAAssetModel();
			data.setNodeId(scadaAsset.get().getNodeId());
			data.setIpAddress(scadaAsset.get().getIpAddress());
			data.setNodeName(scadaAsset.get().getNodeName());
			data.setCategory(scadaAsset.get().getCategory());
			data.setOid(scadaAsset.get().getOid());
			data.setStatus(scadaAsset.get().isStatus());
			data.setSwitchIP(scadaAsset.get().getSwitchIP());
			data.setSwitchPort(scadaAsset.get().getSwitchPort());
			data.setStackId(scadaAsset.get().getStackId());
			data.setLocation(scadaAsset.get().getLocation());
			data.setSeverity(scadaAsset.get().getSeverity());
			data.setSeverityBackGroundColor(scadaAsset.get().getSeverityBackGroundColor());
			data.setSeverityForeGroundColor(scadaAsset.get().getSeverityForeGroundColor());
			data.setXCoordinate(scadaAsset.get().getXCoordinate());
			data.setYCoordinate(scadaAsset.get().getYCoordinate());
			data.setServerGroupId(scadaAsset.get().getServerGroupId());
			data.setControl(scadaAsset.get().getControl());
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setData(data);
		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
		}
		return returnValue;
	}

	/**
	 * Maps every row of the current table. Id, server group, control and the URL fields stay unset
	 * in each model.
	 */
	public RequestResponse getAll() {
		RequestResponse returnValue = new RequestResponse();
		List<SCADAAssetModel> addValue = new ArrayList<>();
		List<SCADAAsset> list = scadaAssetRepository.findAll();
		for (SCADAAsset scadaAsset : list) {
			SCADAAssetModel data = new SCADAAssetModel();
			data.setNodeId(scadaAsset.getNodeId());
			data.setIpAddress(scadaAsset.getIpAddress());
			data.setNodeName(scadaAsset.getNodeName());
			data.setCategory(scadaAsset.getCategory());
			data.setOid(scadaAsset.getOid());
			data.setStatus(scadaAsset.isStatus());
			data.setSwitchIP(scadaAsset.getSwitchIP());
			data.setSwitchPort(scadaAsset.getSwitchPort());
			data.setStackId(scadaAsset.getStackId());
			data.setLocation(scadaAsset.getLocation());
			data.setSeverity(scadaAsset.getSeverity());
			data.setSeverityBackGroundColor(scadaAsset.getSeverityBackGroundColor());
			data.setSeverityForeGroundColor(scadaAsset.getSeverityForeGroundColor());
			data.setXCoordinate(scadaAsset.getXCoordinate());
			data.setYCoordinate(scadaAsset.getYCoordinate());
			addValue.add(data);
		}
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		return returnValue;
	}

	/**
	 * Overwrites the stored fields with the request's values, nulls included, and saves. An
	 * unknown id answers status -1.
	 */
	public RequestResponse update(SCADAAssetModel data, Long id) {
		RequestResponse returnValue = new RequestResponse();
		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id);
		if (scadaAsset.isPresent()) {
			scadaAsset.get().setNodeId(data.getNodeId());
			scadaAsset.get().setIpAddress(data.getIpAddress());
			scadaAsset.get().setNodeName(data.getNodeName());
			scadaAsset.get().setCategory(data.getCategory());
			scadaAsset.get().setOid(data.getOid());
			scadaAsset.get().setStatus(data.isStatus());
			scadaAsset.get().setSwitchIP(data.getSwitchIP());
			scadaAsset.get().setStackId(data.getStackId());
			scadaAsset.get().setSwitchPort(data.getSwitchPort());
			scadaAsset.get().setLocation(data.getLocation());
			// Unlike create, which resets severity to 0, this takes severity and both colours
			// exactly as sent. Server group and control keep their stored values.
			scadaAsset.get().setSeverity(data.getSeverity());
			scadaAsset.get().setSeverityBackGroundColor(data.getSeverityBackGroundColor());
			scadaAsset.get().setSeverityForeGroundColor(data.getSeverityForeGroundColor());
			scadaAsset.get().setXCoordinate(data.getXCoordinate());
			scadaAsset.get().setYCoordinate(data.getYCoordinate());
			scadaAssetRepository.save(scadaAsset.get());
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("data updated successfully");
			return returnValue;

		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("data not found you are looking for");
		}
		return returnValue;
	}

	/**
	 * Source selection: ASSET_SOURCE 0 reads the legacy table, and any other value reads the
	 * current one. Both branches fill the same model fields, including the URL fields and the
	 * device message.
	 */
	public List<SCADAAssetModel> findAll() {
		List<SCADAAssetModel> returnValue = new ArrayList<>();
		if (Constants.ASSET_SOURCE == 0) {
			for (SCADAAssetOld asset : scadaAssetOldRepository.findAll()) {
				SCADAAssetModel assetModel = new SCADAAssetModel();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				// The legacy entity's coordinates are turned into text with toString to fit the
				// model's string fields. The current entity's coordinates are copied as they are.
				assetModel.setXCoordinate(asset.getXCoordinate().toString());
				assetModel.setYCoordinate(asset.getYCoordinate().toString());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());
				returnValue.add(assetModel);
			}
		} else {
			for (SCADAAsset asset : scadaAssetRepository.findAll()) {
				SCADAAssetModel assetModel = new SCADAAssetModel();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				assetModel.setXCoordinate(asset.getXCoordinate());
				assetModel.setYCoordinate(asset.getYCoordinate());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());
				returnValue.add(assetModel);
			}
		}
		return returnValue;
	}

	/**
	 * The returned Optional wraps an empty model first, and that same model is then filled in
	 * place. An absent node id yields Optional.empty() from either table.
	 */
	public Optional<SCADAAssetModel> findByNodeId(Integer nodeId) {
		if (Constants.ASSET_SOURCE == 0) {
			Optional<SCADAAssetOld> data = scadaAssetOldRepository.findByNodeId(nodeId);
			Optional<SCADAAssetModel> returnValue = data.isPresent() ? Optional.of(new SCADAAssetModel())
					: Optional.empty();
			if (data.isPresent()) {
				SCADAAssetModel assetModel = returnValue.get();
				SCADAAssetOld asset = data.get();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				assetModel.setXCoordinate(asset.getXCoordinate().toString());
				assetModel.setYCoordinate(asset.getYCoordinate().toString());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());

			}
			return returnValue;
		} else {
			Optional<SCADAAsset> data = scadaAssetRepository.findByNodeId(nodeId);
			Optional<SCADAAssetModel> returnValue = data.isPresent() ? Optional.of(new SCADAAssetModel())
					: Optional.empty();
			if (data.isPresent()) {
				SCADAAssetModel assetModel = returnValue.get();
				SCADAAsset asset = data.get();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				assetModel.setXCoordinate(asset.getXCoordinate());
				assetModel.setYCoordinate(asset.getYCoordinate());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());

			}
			return returnValue;

		}
	}

	/**
	 * Finds assets wired to one switch port on one stack member, from the table chosen by
	 * ASSET_SOURCE. The log line tells which table was searched. No match yields an empty list,
	 * never null.
	 */
	public List<SCADAAssetModel> findBySwitchIPAndSwitchPortAndStackId(String switchIP, Integer switchPort,
			Integer stackId) {
		List<SCADAAssetModel> returnValue = new ArrayList<>();
		if (Constants.ASSET_SOURCE == 0) {
			logger.info("Search for {} {} {} in Old Asset Table", switchIP, switchPort, stackId);
			for (SCADAAssetOld asset : scadaAssetOldRepository.findBySwitchIPAndSwitchPortAndStackId(switchIP,
					switchPort, stackId)) {
				SCADAAssetModel assetModel = new SCADAAssetModel();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				assetModel.setXCoordinate(asset.getXCoordinate().toString());
				assetModel.setYCoordinate(asset.getYCoordinate().toString());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());
				returnValue.add(assetModel);
			}
		} else {
			logger.info("Search for {} {} {} in SCADA Asset Table", switchIP, switchPort, stackId);
			for (SCADAAsset asset : scadaAssetRepository.findBySwitchIPAndSwitchPortAndStackId(switchIP, switchPort,
					stackId)) {
				SCADAAssetModel assetModel = new SCADAAssetModel();
				assetModel.setId(asset.getId());
				assetModel.setNodeId(asset.getNodeId());
				assetModel.setIpAddress(asset.getIpAddress());
				assetModel.setNodeName(asset.getNodeName());
				assetModel.setCategory(asset.getCategory());
				assetModel.setOid(asset.getOid());
				assetModel.setStatus(asset.isStatus());
				assetModel.setSwitchIP(asset.getSwitchIP());
				assetModel.setSwitchPort(asset.getSwitchPort());
				assetModel.setStackId(asset.getStackId());
				assetModel.setLocation(asset.getLocation());
				assetModel.setSeverity(asset.getSeverity());
				assetModel.setSeverityForeGroundColor(asset.getSeverityForeGroundColor());
				assetModel.setSeverityBackGroundColor(asset.getSeverityBackGroundColor());
				assetModel.setXCoordinate(asset.getXCoordinate());
				assetModel.setYCoordinate(asset.getYCoordinate());
				assetModel.setManagementURL(asset.getManagementURL());
				assetModel.setLiveStatusURL(asset.getLiveStatusURL());
				assetModel.setBackgroundURL(asset.getBackgroundURL());
				assetModel.setDeviceMessage(asset.getDeviceMessage());
				returnValue.add(assetModel);
			}
		}
		return returnValue;
	}

	/**
	 * Has an effect only when the current table is the source (ASSET_SOURCE other than 0). Status
	 * becomes true exactly when severity is 0, for example severity 2 gives status false. An
	 * unknown id is ignored silently.
	 */
	public void updateStatus(Long id, Integer severity, String backGroundColor, String foreGroundColor) {
		if (Constants.ASSET_SOURCE != 0) {
			Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id);
			if (scadaAsset.isPresent()) {
				scadaAsset.get().setStatus(severity == 0);
				scadaAsset.get().setSeverity(severity);
				scadaAsset.get().setSeverityBackGroundColor(backGroundColor);
				scadaAsset.get().setSeverityForeGroundColor(foreGroundColor);
				scadaAssetRepository.save(scadaAsset.get());
			}

		}
		return;
	}

	/**
	 * Exact match on the stored address only. findByIPAddress adds a fallback through alternate
	 * addresses.
	 */
	public Optional<SCADAAsset> getNodeByIPAddress(String ipAddress) {
		return scadaAssetRepository.findByIpAddress(ipAddress);
	}

	public Optional<SCADAAsset> getNodeByCellId(String cellId) {
		return scadaAssetRepository.findByCellId(cellId);
	}

	/**
	 * Builds the tree rooted at the single location whose id equals locationId, with displayMode
	 * "table". With the location filter on, only locations assigned to the user are eligible, so
	 * an unassigned or unknown id gives an empty tree.
	 */
	public AssetTreeForLocation getAssetTreeLocation(String userName, Integer locationId) {
		AssetTreeForLocation returnValue = new AssetTreeForLocation();

		List<Location> locations = null;
		if (Constants.ENABLE_LOCATION_FILTER) {

			locations = new ArrayList<>();
			// Each user location code is resolved to a Location row; codes with no matching row
			// are dropped without error.
			for (UserLocation userLocation : userLocationRepository.findByUsername(userName)) {
				Optional<Location> row = locationRepository.findByCode(userLocation.getLocationCode());
				if (row.isPresent()) {
					locations.add(row.get());
				}
			}

			// Cuts parent links that point outside the user's list, so the top allowed locations
			// act as roots. Example: allowed A with parent X, and B with parent A; X is not
			// allowed, so A's parent becomes null while B keeps A. The change is made on the
			// loaded entity objects.
			for (Location childLocation : locations) {
				Boolean hasParent = false;
				if (childLocation.getParentLocation() != null) {
					for (Location parentLocation : locations) {
						if (childLocation.getParentLocation().getCode().equals(parentLocation.getCode())) {
							hasParent = true;
						}
					}
				}
				if (!hasParent) {
					childLocation.setParentLocation(null);
				}
			}

		} else {
			locations = locationRepository.findAll();
		}

		returnValue.setDisplayMode("table");
		Integer level = 1;
		for (Location location : locations) {
			// Each location whose id matches starts its own top-level node at level 1. The subtree
			// is then filled in by addChildLocations from that same location list.
			if (location.getId().equals(locationId)) {
				AssetTree node = new AssetTree();
				node.setLevel(level);
				node.setId(location.getUuid().toString());
				node.setNodeId(0);
				node.setIpAddress("");
				node.setName(location.getName());
				node.setCategory("Location");
				node.setStatus(true);
				node.setLocation(location.getCode());
				returnValue.getTree().add(node);
				addChildLocations(locations, level, node, location);

			}

		}
		return returnValue;
	}

	/**
	 * Returns every root location of the user's visible set as a tree of locations, assets and
	 * IMSI subscribers. The location filter step works the same way as in getAssetTreeLocation, so
	 * roots include allowed locations whose parents were cut away.
	 */
	public RequestResponse getAssetTree(String userName) {
		RequestResponse returnValue = new RequestResponse();
		List<Location> locations = null;
		if (Constants.ENABLE_LOCATION_FILTER) {
			locations = new ArrayList<>();
			for (UserLocation userLocation : userLocationRepository.findByUsername(userName)) {
				Optional<Location> row = locationRepository.findByCode(userLocation.getLocationCode());
				if (row.isPresent()) {
					locations.add(row.get());
				}
			}

			for (Location childLocation : locations) {
				Boolean hasParent = false;
				if (childLocation.getParentLocation() != null) {
					for (Location parentLocation : locations) {
						if (childLocation.getParentLocation().getCode().equals(parentLocation.getCode())) {
							hasParent = true;
						}
					}
				}
				if (!hasParent) {
					childLocation.setParentLocation(null);
				}
			}

		} else {
			locations = locationRepository.findAll();
		}
		List<AssetTree> treeData = new ArrayList<>();
		// Despite its name, this becomes true once any location without a parent is found, that
		// is, once the tree has a root.
		Boolean hasParentLocation = false;
		Integer level = 1;
		for (Location location : locations) {
			if (location.getParentLocation() == null) {
				hasParentLocation = true;
				AssetTree node = new AssetTree();
				node.setLevel(level);
				node.setId(location.getUuid().toString());
				node.setNodeId(0);
				node.setIpAddress("");
				node.setName(location.getName());
				node.setCategory("Location");
				node.setStatus(true);
				node.setLocation(location.getCode());
				treeData.add(node);
				addChildLocations(locations, level, node, location);
			}
		}
		// With two or more roots, all of them are wrapped under one synthetic level 0 node with
		// the fixed id and location "d-u-m-m-y-n-o-d-e", so the caller always gets a single top
		// node. With one root or none, the list is returned as it is.
		if (treeData.size() > 1) {
			List<AssetTree> parentNodeList = new ArrayList<>();
			AssetTree parentNode = new AssetTree();
			parentNode.setLevel(0);
			parentNode.setId("d-u-m-m-y-n-o-d-e");
			parentNode.setIpAddress("");
			parentNode.setCategory("Location");
			parentNode.setIpAddress("");
			parentNode.setName("");
			parentNode.setStatus(true);
			parentNode.setLocation("d-u-m-m-y-n-o-d-e");
			for (AssetTree assetTree : treeData) {
				parentNode.getChildren().add(assetTree);
			}
			parentNodeList.add(parentNode);
			returnValue.setData(parentNodeList);
		} else {
			returnValue.setData(treeData);
		}

		// With no root found, status -1 explains why, while the data still holds the (empty) tree
		// list.
		if (!hasParentLocation) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to identify root location");
			returnValue.setMessageDetail(
					"There was no root location defined. i.e. system was not able to identify a location without parent");
		}
		return returnValue;
	}

	/**
	 * Adds to treeNode, in this order, the assets placed directly in currentLocation and then the
	 * allowed child locations, recursing into both. Asset lookups use treeNode's location code and
	 * ignore the user, while child locations come only from allowedLocations.
	 */
	public void addChildLocations(List<Location> allowedLocations, Integer level, AssetTree treeNode,
			Location currentLocation) {
		// The depth cap ends the recursion. With a cap of 4, for example, a node at level 4 gets
		// no children at all.
		if (level >= Constants.MAXIMUM_NESTING) {
			return;
		}
		List<Location> locations = new ArrayList<>();

		// find the user allowed locations which has parent as current location
		for (Location allowedLocation : allowedLocations) {
			// Keeps the allowed locations whose parent code equals this location's code. Locations
			// without a parent are roots and never children.
			if (allowedLocation.getParentLocation() == null) {

			} else if (allowedLocation.getParentLocation().getCode().equals(currentLocation.getCode())) {
				locations.add(allowedLocation);
			}
		}

		// Next level
		// find all assets in this location irrespective of user
		List<SCADAAsset> scadaAssets = scadaAssetRepository
				.findByLocationOrderBySeverityDescSeverityUpdatedOnAsc(treeNode.getLocation());
		// Assets with a switch address are skipped here because addChildAssets places them under
		// the asset whose IP matches that switch address. Only assets with a null or empty switch
		// address hang directly under the location.
		for (SCADAAsset scadaAsset : scadaAssets) {
			if (scadaAsset.getSwitchIP() != null && !scadaAsset.getSwitchIP().isEmpty()) {
				continue;
			}
			AssetTree node = new AssetTree();

			// Assigns and saves a UUID the first time an asset appears in a tree, so building the
			// tree can write to the database. The node id must be stable, because getByUuid looks
			// assets up by it.
			if (scadaAsset.getUuid() == null) {
				scadaAsset.setUuid(UUID.randomUUID());
				scadaAssetRepository.save(scadaAsset);
			}

			node.setLevel(level + 1);
			node.setId(scadaAsset.getUuid().toString());
			node.setNodeId(scadaAsset.getNodeId());
			node.setIpAddress(scadaAsset.getIpAddress());
			node.setName(scadaAsset.getNodeName());
			node.setCategory(scadaAsset.getCategory());
			node.setStatus(scadaAsset.isStatus());
			node.setLocation(treeNode.getLocation());
			node.setCellId(scadaAsset.getCellId());
			node.setSeverity(scadaAsset.getSeverity());
			node.setSeverityUpdatedOn(scadaAsset.getSeverityUpdatedOn());
			node.setSuppressAggregation(scadaAsset.getSuppressAggregation());
			treeNode.getChildren().add(node);
			addChildAssets(level + 1, node);
		}

		// then find other locations with this as parent

		for (Location row : locations) {
			// Child locations are appended after the assets, so each location lists its devices
			// first and then its sub-locations.
			AssetTree node = new AssetTree();
			node.setLevel(level + 1);
			node.setId(row.getUuid().toString());
			node.setNodeId(0);
			node.setIpAddress("");
			node.setName(row.getName());
			node.setCategory("Location");
			node.setStatus(true);
			node.setLocation(row.getCode());
			treeNode.getChildren().add(node);
			addChildLocations(allowedLocations, level + 1, node, row);
		}
	}

	/**
	 * Expands an asset node. IMSI subscribers come first when the node has a cell id, and then the
	 * assets whose switch address equals this node's IP, each of them expanded in turn.
	 */
	public void addChildAssets(Integer level, AssetTree treeNode) {
		if (level >= Constants.MAXIMUM_NESTING) {
			return;
		}
		// if this node has cellid, add IMSI subscribers to it
		if (treeNode.getCellId() != null && !treeNode.getCellId().isEmpty()) {
			// IMSI rows attached to the node's cell, ordered by extension name, become leaf nodes.
			// Their connected flag is used as the node status, and their cell id is set to "" so
			// they are never expanded further.
			List<IMSI> imsis = imsiRepository.findByCellIdOrderByExtensionName(treeNode.getCellId());
			for (IMSI imsi : imsis) {
				AssetTree node = new AssetTree();
				node.setLevel(level + 1);
				node.setId(imsi.getUuid().toString());
				node.setNodeId(0);
				node.setIpAddress("");
				// The display name joins extension name and number, for example "Lobby - 2041".
				node.setName(String.format("%s - %s", imsi.getExtensionName(), imsi.getExtensionNumber()));
				node.setCategory("IMSI");
				node.setStatus(imsi.getConnected());
				node.setLocation(treeNode.getLocation());
				node.setCellId("");
				treeNode.getChildren().add(node);
			}
		}
		// find children or current device node
		List<SCADAAsset> scadaAssets = scadaAssetRepository
				.findBySwitchIPOrderBySeverityDescSeverityUpdatedOnAsc(treeNode.getIpAddress());
		// Finds devices reporting this asset as their switch, ordered by the repository query. A
		// missing UUID is created and saved here just as in addChildLocations.
		for (SCADAAsset scadaAsset : scadaAssets) {
			AssetTree node = new AssetTree();
			if (scadaAsset.getUuid() == null) {
				scadaAsset.setUuid(UUID.randomUUID());
				scadaAssetRepository.save(scadaAsset);
			}
			node.setLevel(level + 1);
			node.setId(scadaAsset.getUuid().toString());
			node.setNodeId(scadaAsset.getNodeId());
			node.setIpAddress(scadaAsset.getIpAddress());
			node.setName(scadaAsset.getNodeName());
			node.setCategory(scadaAsset.getCategory());
			node.setStatus(scadaAsset.isStatus());
			node.setLocation(treeNode.getLocation());
			node.setCellId(scadaAsset.getCellId());
			node.setSeverity(scadaAsset.getSeverity());
			node.setSeverityUpdatedOn(scadaAsset.getSeverityUpdatedOn());
			node.setSuppressAggregation(scadaAsset.getSuppressAggregation());
			treeNode.getChildren().add(node);
			// If switch links loop back, for example an asset whose switch address is its own IP,
			// only the depth cap stops this recursion.
			addChildAssets(level + 1, node);
		}
	}

	/**
	 * Gives control to one server group across all assets. Only "Primary" or "Secondary" (any
	 * case) with control 1 has an effect, and then every asset is saved. Any other input changes
	 * nothing but still answers "updated".
	 */
	public RequestResponse updateByServerGroupId(ServerGroupModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<SCADAAsset> list = scadaAssetRepository.findAll();
		// Example: for Primary with control 1, an asset in group "primary" gets control true, and
		// assets in "Secondary" or with no group get false.
		if (data.getServerGroupId().equalsIgnoreCase("Primary") && data.getControl() == 1) {
			for (SCADAAsset scadaAsset : list) {
				if ("Primary".equalsIgnoreCase(scadaAsset.getServerGroupId())) {
					scadaAsset.setControl(true);
					scadaAssetRepository.save(scadaAsset);
				} else {
					scadaAsset.setControl(false);
					scadaAssetRepository.save(scadaAsset);
				}
			}
		}
		if (data.getServerGroupId().equalsIgnoreCase("Secondary") && data.getControl() == 1) {
			for (SCADAAsset scadaAsset : list) {
				if ("Secondary".equalsIgnoreCase(scadaAsset.getServerGroupId())) {
					scadaAsset.setControl(true);
					scadaAssetRepository.save(scadaAsset);
				} else {
					scadaAsset.setControl(false);
					scadaAssetRepository.save(scadaAsset);
				}
			}
		}

		returnValue.setStatus(0);
		returnValue.setMessage("updated");
		returnValue.setMessageDetail("data updated successfully");
		return returnValue;
	}

	public List<IAssetSummaryModel> getAssetSummary() {
		return scadaAssetRepository.assetSummary();
	}

	public List<IAssetSummaryModel> getAssetSummaryNotWorking() {
		return scadaAssetRepository.assetSummaryNotWorking();
	}

	public IDeviceCount getDeviceCount() {
		return scadaAssetRepository.deviceCount();
	}

	/**
	 * The UUID must belong to an IMSI, and the action is sent to its extension number. Any other
	 * UUID answers RECORDS_NOT_FOUND, and a send that fails answers ERROR.
	 */
	public RequestResponse executeDeviceAction(String action, UUID deviceId) {
		RequestResponse returnValue = new RequestResponse();
		Optional<IMSI> imsi = imsiRepository.findByUuid(deviceId);
		if (!imsi.isPresent()) {
			returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
		} else if (HTTPHelper.sendDeviceAction(action, imsi.get().getExtensionNumber()) == null) {
			returnValue.setIssue(Constants.NodeStatus.ERROR);
		}
		return returnValue;
	}

	/**
	 * Status -1 means the asset id is unknown and -2 means the location id is unknown. Success
	 * leaves the response's status and message at their defaults.
	 */
	public RequestResponse assignLocationToAsset(Long assetId, Integer locationId) {
		RequestResponse returnValue = new RequestResponse();
		Optional<SCADAAsset> assetRecord = scadaAssetRepository.findById(assetId);
		if (assetRecord.isPresent()) {
			Optional<Location> locationRecord = locationRepository.findById(locationId);
			if (locationRecord.isPresent()) {
				SCADAAsset asset = assetRecord.get();
				Location location = locationRecord.get();
				// The asset keeps the location's code, not its id, because the tree and alert code
				// match assets to locations by code.
				asset.setLocation(location.getCode());
				scadaAssetRepository.save(asset);
			} else {
				returnValue.setStatus(-2);
				returnValue.setMessage("Unable to locate location");
			}
		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to locate asset");
		}
		return returnValue;
	}

	/**
	 * A partial update: a null X or Y in the request leaves the stored value unchanged, so one
	 * axis can move alone. An unknown id answers status -1.
	 */
	public RequestResponse updateCoordinates(SCADAAssetModel data) {
		logger.debug("Update ScadaAsset {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(data.getId());
		if (scadaAsset.isPresent()) {
			if (data.getXCoordinate() != null)
				scadaAsset.get().setXCoordinate(data.getXCoordinate());
			if (data.getYCoordinate() != null)
				scadaAsset.get().setYCoordinate(data.getYCoordinate());
			scadaAssetRepository.save(scadaAsset.get());
			returnValue.setStatus(0);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("scadaAsset Updated successfully");
			logger.info(returnValue.getMessage());
			return returnValue;

		} else {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("scadaAsset not found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Applies one service report to the alert for that asset and service. It normalises alias,
	 * severity and description from the category-service mapping, then updates or creates the
	 * Alert and its history. It recomputes the asset's overall severity, then notifies and sends
	 * the SNMP trap. Nothing changes when the asset id is unknown.
	 */
	public void updateServiceStatus(ServiceStatus serviceStatus) {

		logger.info("Status update received : {}", serviceStatus);

		// A missing or empty alias falls back to the service code, and that alias is the key used
		// for the category-service lookups below.
		if (serviceStatus.getAlias() == null || serviceStatus.getAlias().isEmpty()) {
			serviceStatus.setAlias(serviceStatus.getService());
		}

		// A healthy report always gets severity 0. The mapping, when present, only adds
		// description and the notification switch, and an unset switch becomes false.
		if (Boolean.TRUE.equals(serviceStatus.getStatus())) {
			serviceStatus.setSeverity(0);
			Optional<CategoryService> categoryService = categoryServiceRepository
					.findByCategoryCodeAndServiceCode(serviceStatus.getCategory(), serviceStatus.getAlias());
			if (categoryService.isPresent()) {
				serviceStatus.setAlertDescription(categoryService.get().getAlertDescription());
				serviceStatus.setDisableNotification(categoryService.get().getDisableNotification());
			}
			if (serviceStatus.getDisableNotification() == null) {
				serviceStatus.setDisableNotification(false);
			}
		} else {
			Optional<CategoryService> categoryService = categoryServiceRepository
					.findByCategoryCodeAndServiceCode(serviceStatus.getCategory(), serviceStatus.getAlias());
			if (categoryService.isPresent()) {
				// A mapping without a severity leaves the report's own severity in place.
				if (categoryService.get().getSeverity() != null) {
					serviceStatus.setSeverity(categoryService.get().getSeverity());
				}
				serviceStatus.setAlertDescription(categoryService.get().getAlertDescription());
				serviceStatus.setDisableNotification(categoryService.get().getDisableNotification());
				if (serviceStatus.getDisableNotification() == null) {
					serviceStatus.setDisableNotification(false);
				}

			} else {
				// A failed report with no category-service mapping gets severity 3, and its
				// disableNotification stays as reported.
				serviceStatus.setSeverity(3);
			}
		}
		// Example: service "ICMP" with no mapping and no description ends with description "ICMP",
		// so alerts always carry some text.
		if (!StringUtils.hasLength(serviceStatus.getAlertDescription())) {
			serviceStatus.setAlertDescription(serviceStatus.getAlias());
		}
		logger.info("Severity update for received  service status: {}", serviceStatus);

		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(serviceStatus.getAssetId());
		if (scadaAsset.isPresent()) {

			logger.info("Asset found {}", serviceStatus);

			SCADAAsset currentAsset = scadaAsset.get();
			// The alert key is asset id plus service code plus service number, not the alias, so
			// renaming the alias updates the same alert.
			Optional<Alert> deviceServiceAlert = aletRepository.findByAssetIdAndServiceCodeAndServiceNumber(
					serviceStatus.getAssetId(), serviceStatus.getService(), serviceStatus.getServiceNumber());
			Alert alert = null;
			boolean saveAlert = false;
			// Starts from the global setting. The branches below force it on for IP, status or
			// severity changes and for new alerts, so name, category, alias, detail, location or
			// description changes alone send the SNMP update only when that setting is on.
			boolean sendNotification = Constants.ENABLE_ALERT_ON_ASSET_ATTRIBUTE_CHANGE;
			if (deviceServiceAlert.isPresent()) {

				logger.info("Alert already exists for {}", serviceStatus);

				alert = deviceServiceAlert.get();
				// Name and category follow the current asset record rather than the report, and a
				// difference only marks the alert for saving.
				if (!alert.getName().equals(currentAsset.getNodeName())) {
					saveAlert = true;
					alert.setName(currentAsset.getNodeName());
				}
				if (!alert.getCategoryCode().equals(currentAsset.getCategory())) {
					saveAlert = true;
					alert.setCategoryCode(currentAsset.getCategory());
				}
				if (!alert.getIpAddress().equals(currentAsset.getIpAddress())) {
					saveAlert = true;
					sendNotification = true;
					alert.setIpAddress(currentAsset.getIpAddress());
				}
				// A null reported status counts as failed. Going to healthy stamps the close time;
				// going to failed stamps a new generation time and clears the close time, so the
				// alert shows the current outage only.
				if (alert.isStatus() != Boolean.TRUE.equals(serviceStatus.getStatus())) {
					saveAlert = true;
					sendNotification = true;
					alert.setStatus(serviceStatus.getStatus());
					if (alert.isStatus()) {
						alert.setAlertClosedOn(Instant.now().getEpochSecond());
					} else {
						alert.setAlertGeneratedOn(Instant.now().getEpochSecond());
						alert.setAlertClosedOn(null);
					}
				}
				if (!alert.getSeverity().equals(serviceStatus.getSeverity())) {
					saveAlert = true;
					sendNotification = true;
					alert.setSeverity(serviceStatus.getSeverity());
				}
				// Alias and status detail are only overwritten by non-empty values, so a report
				// without detail keeps the detail already stored.
				if (StringUtils.hasLength(serviceStatus.getAlias())) {
					if (!serviceStatus.getAlias().equals(alert.getAlias())) {
						saveAlert = true;
						alert.setAlias(serviceStatus.getAlias());
					}
				}
				if (StringUtils.hasLength(serviceStatus.getStatusDetail())) {
					if (!serviceStatus.getStatusDetail().equals(alert.getStatusDetail())) {
						saveAlert = true;
						alert.setStatusDetail(serviceStatus.getStatusDetail());
					}
				}
				// A missing and an empty location count as the same, so neither is a change.
				if (!StringUtils.hasLength(alert.getLocationCode())) {
					if (StringUtils.hasLength(currentAsset.getLocation())) {
						saveAlert = true;
						alert.setLocationCode(currentAsset.getLocation());
					}
				} else {
					if (!alert.getLocationCode().equals(currentAsset.getLocation())) {
						saveAlert = true;
						alert.setLocationCode(currentAsset.getLocation());
					}
				}
				// A null description is stored as "", so the comparison below has a value to test
				// and the alert never saves a null description.
				if (alert.getAlertDescription() == null) {
					alert.setAlertDescription("");
				}
				if (StringUtils.hasLength(serviceStatus.getAlertDescription())) {
					if (!serviceStatus.getAlertDescription().equals(alert.getAlertDescription())) {
						saveAlert = true;
						alert.setAlertDescription(serviceStatus.getAlertDescription());
					}
				}
			} else {
				// A new alert is always saved and always counts as a notifiable change. Name, IP
				// and category come from the report here, while an existing alert takes them from
				// the asset record.
				sendNotification = true;
				logger.info("Creating new alert {}", serviceStatus);
				saveAlert = true;
				alert = new Alert();
				alert.setAssetId(serviceStatus.getAssetId());
				alert.setServiceCode(serviceStatus.getService());
				alert.setServiceNumber(serviceStatus.getServiceNumber());
				alert.setAlertGeneratedOn(Instant.now().getEpochSecond());
				alert.setAlias(serviceStatus.getAlias());
				alert.setName(serviceStatus.getName());
				alert.setIpAddress(serviceStatus.getIpAddress());
				alert.setCategoryCode(serviceStatus.getCategory());
				alert.setStatus(serviceStatus.getStatus());
				alert.setSeverity(serviceStatus.getSeverity());
				alert.setStatusDetail(serviceStatus.getStatusDetail());
				alert.setLocationCode(currentAsset.getLocation());
				alert.setAlertDescription(serviceStatus.getAlertDescription());
				// An alert first seen as healthy is created already closed, with close time equal
				// to generation time.
				if (alert.isStatus()) {
					alert.setAlertClosedOn(Instant.now().getEpochSecond());
				}
			}

			// History, severity recomputation, notification and SNMP run only when something
			// changed. A repeated identical report therefore leaves everything unchanged.
			if (saveAlert) {

				logger.info("Persisting alert to database {}", serviceStatus);

				aletRepository.save(alert);

				// A healthy alert closes every still-open history row for the same key and copies
				// the report's detail into each.
				if (alert.isStatus()) {

					logger.info("Closing alerts in alert history {}", serviceStatus);

					List<AlertHistory> history = alertHistoryRepository
							.findAllByAssetIdAndServiceCodeAndServiceNumberOrderByAlertGeneratedOn(
									serviceStatus.getAssetId(), serviceStatus.getService(),
									serviceStatus.getServiceNumber());
					for (AlertHistory alertHistory : history) {
						if (!alertHistory.isStatus()) {
							alertHistory.setAlertClosedOn(Instant.now().getEpochSecond());
							alertHistory.setStatus(true);
							alertHistory.setStatusDetail(serviceStatus.getStatusDetail());
							alertHistoryRepository.save(alertHistory);
						}
					}
				} else {

					logger.info("Opening alert in alert history {}", serviceStatus);

					// A failed alert opens a history row only when none is open for the key, so
					// repeated failure reports with changed details add no duplicates.
					Optional<AlertHistory> alertHistory = alertHistoryRepository
							.findByAssetIdAndServiceCodeAndServiceNumberAndStatus(serviceStatus.getAssetId(),
									serviceStatus.getService(), serviceStatus.getServiceNumber(), false);
					if (!alertHistory.isPresent()) {
						AlertHistory logAlertHistory = new AlertHistory();
						logAlertHistory.setAssetId(serviceStatus.getAssetId());
						logAlertHistory.setName(serviceStatus.getName());
						logAlertHistory.setIpAddress(serviceStatus.getIpAddress());
						logAlertHistory.setCategoryCode(serviceStatus.getCategory());
						logAlertHistory.setServiceCode(serviceStatus.getService());
						logAlertHistory.setServiceNumber(serviceStatus.getServiceNumber());
						logAlertHistory.setAlias(serviceStatus.getAlias());
						logAlertHistory.setStatus(false);
						logAlertHistory.setStatusDetail(serviceStatus.getStatusDetail());
						logAlertHistory.setAlertGeneratedOn(Instant.now().getEpochSecond());
						logAlertHistory.setSeverity(serviceStatus.getSeverity());
						logAlertHistory.setSmsAlertSend(0);
						logAlertHistory.setEmailAlertSend(0);
						logAlertHistory.setLocationCode(alert.getLocationCode());
						logAlertHistory.setAlertDescription(alert.getAlertDescription());
						alertHistoryRepository.save(logAlertHistory);
					}
				}
				// The asset's aggregate alert state is queried only after the alert above was
				// saved. The JSON form is built only for logging.
				IAssetAlertStatus assetSeverity = aletRepository.getAssetAlertStatus(serviceStatus.getAssetId());
				ObjectMapper mapper = new ObjectMapper();
				String data = "";
				try {
					data = mapper.writeValueAsString(assetSeverity);
				} catch (JsonProcessingException e) {
					logger.error("Error while converting data : ==", e);
				}
				logger.info("Service Status of Asset : {} : {}", serviceStatus.getAssetId(), data);
				logger.info("Service Status of Asset : {} is {} : ", serviceStatus.getAssetId(), assetSeverity);
				Integer assetSeverityCode = null;
				// Zero alerts gives severity 0. Otherwise the aggregate severity is used, and 3
				// when it is null; for example 2 alerts with a null severity give 3 and status
				// false.
				if (assetSeverity.getAlerts() == 0) {
					assetSeverityCode = 0;
				} else {
					assetSeverityCode = assetSeverity.getSeverity() == null ? 3 : assetSeverity.getSeverity();
				}
				currentAsset.setSeverity(assetSeverityCode);
				currentAsset.setStatus(currentAsset.getSeverity() == 0);
				currentAsset.setSeverityUpdatedOn(Instant.now().getEpochSecond());
				scadaAssetRepository.save(currentAsset);

				// The notification manager is skipped if either the asset or the mapped service
				// disables notification. The SNMP step below is decided separately by
				// sendNotification.
				if (Boolean.TRUE.equals(currentAsset.getDisableNotification())
						|| Boolean.TRUE.equals(serviceStatus.getDisableNotification())) {
					logger.info("notification disabled for asset : {} {}", currentAsset.getNodeName(),
							currentAsset.getIpAddress());
				} else {
					notificationManagerProcess.alertUpdate(currentAsset, serviceStatus);
					logger.info("Sending notification for asset : {} {}", currentAsset.getNodeName(),
							currentAsset.getIpAddress());
				}
				if (sendNotification) {
					logger.info("Sending SNMP Update");
					sendSNMPUpdate(currentAsset, serviceStatus);
					logger.info("SNMP Update Sent");
				}

			}
		} else {
			logger.error("Asset id {} does not exist for : {}", serviceStatus.getAssetId(), serviceStatus);
		}

	}

	/**
	 * Builds an SCADATrapModel from the asset and report. It publishes the model as JSON on the
	 * events topic unless notification is disabled, and then always passes it to
	 * snmpService.sendTrap for the asset's category.
	 */
	public void sendSNMPUpdate(SCADAAsset scadaAsset, ServiceStatus serviceStatus) {

		String oid = "";
		Boolean sendNotification = true;

		// This switch only gates the messaging publish further down. The SNMP trap is sent either
		// way.
		if (Boolean.TRUE.equals(serviceStatus.getDisableNotification())
				|| Boolean.TRUE.equals(scadaAsset.getDisableNotification())) {
			sendNotification = false;
		}
		SCADATrapModel data = null;

		// Categories icc4 and icc3 (any case) describe slot-level services, and every other
		// category is reported per device.
		if (serviceStatus.getCategory().equalsIgnoreCase("icc4")
				|| serviceStatus.getCategory().equalsIgnoreCase("icc3")) {
			// The status text is the cached severity name. When the level has no name, for example
			// a level not present at startup, it becomes OK for a healthy report and ERROR
			// otherwise.
			String status = severityList.get(serviceStatus.getSeverity());
			if (!StringUtils.hasLength(status)) {
				status = Boolean.TRUE.equals(serviceStatus.getStatus()) ? "OK" : "ERROR";
			}
			String slotInfo = "";
			String serviceCodeValue = "";
			String alias = serviceStatus.getAlias();
			// Aliases starting with PS or CPU get neither slot text nor service code. Every other
			// alias gets "/ SLOT : n" and, when the service code has text, that code.
			if (alias.startsWith("PS") || alias.startsWith("CPU")) {

			} else {
				slotInfo = "/ SLOT : " + serviceStatus.getSlot();
				if (StringUtils.hasText(serviceStatus.getService())) {
					serviceCodeValue = serviceStatus.getService();
				}
			}

			Integer slotNumber = serviceStatus.getSlot();
			String slotName = alias;
			// For an ICMP service the slot fields carry the asset's switch port and switch IP
			// instead of the slot number and alias.
			if (serviceCodeValue.equalsIgnoreCase("ICMP")) {
				slotNumber = scadaAsset.getSwitchPort();
				slotName = scadaAsset.getSwitchIP();
			}

			// Both OIDs are looked up only to be appended to the log line. The trap model does not
			// receive them.
			String slotOid = snmpService.getSlotOid(serviceStatus.getSlot());
			String serviceOid = snmpService.getServiceOid(alias.trim().toLowerCase());
			// Example: node "SW1", slot 2, alias "FAN1" gives the description "SW1/ SLOT : 2/ Name
			// : FAN1".
			data = new SCADATrapModel(scadaAsset.getId(), scadaAsset.getOid(),
					scadaAsset.getNodeName() + slotInfo + "/ Name : " + alias, scadaAsset.getIpAddress(), status,
					serviceStatus.getStatusDetail(), slotNumber, slotName, scadaAsset.getStackId(),
					scadaAsset.getLocation(), scadaAsset.getDeviceMessage(), serviceCodeValue,
					serviceStatus.getSeverity());
			oid = " SlotOid : " + slotOid + " ServiceOid : " + serviceOid;
		} else {
			String status = severityList.get(serviceStatus.getSeverity());
			if (!StringUtils.hasLength(status)) {
				status = Boolean.TRUE.equals(serviceStatus.getStatus()) ? "OK" : "ERROR";
			}
			// Per-device trap: plain node name, switch port and switch IP as slot fields, and the
			// alert description where the icc branch puts the service code.
			data = new SCADATrapModel(scadaAsset.getId(), scadaAsset.getOid(), scadaAsset.getNodeName(),
					scadaAsset.getIpAddress(), status, serviceStatus.getStatusDetail(), scadaAsset.getSwitchPort(),
					scadaAsset.getSwitchIP(), scadaAsset.getStackId(), scadaAsset.getLocation(),
					scadaAsset.getDeviceMessage(), serviceStatus.getAlertDescription(), serviceStatus.getSeverity());
		}
		// Serialisation or send errors are only logged, so the SNMP trap below still goes out.
		if (Boolean.TRUE.equals(sendNotification)) {
			try {
				ObjectMapper obj = new ObjectMapper();
				String message = obj.writeValueAsString(data);
				logger.info("Sending message : {} for Asset with IP : {}", message + oid, data.getIpAddress());
				Messaging.getMessagingTemplate().convertAndSend("/app/v2/messaging/topic/events", message);
			} catch (Exception ex) {
				logger.error("Error while Sending message :", ex);
			}
		}
		logger.info("Sending SNMP Trap for {} {} {} {}", serviceStatus.getAssetId(), serviceStatus.getIpAddress(),
				serviceStatus.getCategory(), serviceStatus.getService());
		snmpService.sendTrap(data, scadaAsset.getCategory());
		logger.info("Sent SNMP Trap for {} {} {} {}", serviceStatus.getAssetId(), serviceStatus.getIpAddress(),
				serviceStatus.getCategory(), serviceStatus.getService());

	}

	/**
	 * Falls back to the alternate-address table: if no asset has the given address but an alias
	 * record maps it to a primary address, the asset with that primary address is returned.
	 * Example: querying alias B, mapped to primary A, returns the asset stored with A.
	 */
	public Optional<SCADAAsset> findByIPAddress(String ipAddress) {
		Optional<SCADAAsset> returnValue = scadaAssetRepository.findByIpAddress(ipAddress);
		if (!returnValue.isPresent()) {
			Optional<AlternateIp> alternateIP = alternateIpRepository.findByAliasIpAddress(ipAddress);
			if (alternateIP.isPresent()) {
				returnValue = scadaAssetRepository.findByIpAddress(alternateIP.get().getIpAddress());
			}
		}
		return returnValue;
	}

	/**
	 * Full detail view of one asset, including provisioning, health and timing fields and, when
	 * the category code resolves, the category's display data. Any exception, such as a string
	 * that is not a UUID, answers status -1 with "Contact to Administrator".
	 */
	public RequestResponse getByUuid(String uuid) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findByUuid(UUID.fromString(uuid));
			if (scadaAsset.isPresent()) {
				SCADAAssetModel data = new SCADAAssetModel();
				data.setId(scadaAsset.get().getId());
				data.setNodeId(scadaAsset.get().getNodeId());
				data.setIpAddress(scadaAsset.get().getIpAddress());
				data.setNodeName(scadaAsset.get().getNodeName());
				data.setCategory(scadaAsset.get().getCategory());
				data.setOid(scadaAsset.get().getOid());
				data.setStatus(scadaAsset.get().isStatus());
				data.setSwitchIP(scadaAsset.get().getSwitchIP());
				data.setSwitchPort(scadaAsset.get().getSwitchPort());
				data.setStackId(scadaAsset.get().getStackId());
				data.setLocation(scadaAsset.get().getLocation());
				data.setSeverity(scadaAsset.get().getSeverity());
				data.setSeverityBackGroundColor(scadaAsset.get().getSeverityBackGroundColor());
				data.setSeverityForeGroundColor(scadaAsset.get().getSeverityForeGroundColor());
				data.setXCoordinate(scadaAsset.get().getXCoordinate());
				data.setYCoordinate(scadaAsset.get().getYCoordinate());
				data.setServerGroupId(scadaAsset.get().getServerGroupId());
				data.setControl(scadaAsset.get().getControl());
				data.setManagementURL(scadaAsset.get().getManagementURL());
				data.setLiveStatusURL(scadaAsset.get().getLiveStatusURL());
				data.setBackgroundURL(scadaAsset.get().getBackgroundURL());
				data.setDeviceMessage(scadaAsset.get().getDeviceMessage());
				data.setServerGroupId(scadaAsset.get().getServerGroupId());
				data.setCellId(scadaAsset.get().getCellId());
				data.setUuid(scadaAsset.get().getUuid().toString());
				data.setCreatedOn(scadaAsset.get().getCreatedOn());
				data.setSeverityUpdatedOn(scadaAsset.get().getSeverityUpdatedOn());

				data.setMacAddress(scadaAsset.get().getMacAddress());
				data.setDisableNotification(scadaAsset.get().getDisableNotification());
				data.setProductClass(scadaAsset.get().getProductClass());
				data.setProvisionMode(scadaAsset.get().getProvisionMode());

				data.setProductClass(scadaAsset.get().getProductClass());
				data.setProvisionNumber(scadaAsset.get().getProvisingVersion());
				data.setSuppressAggregation(scadaAsset.get().getSuppressAggregation());

				data.setSystemUpTime(scadaAsset.get().getSystemUpTime());
				data.setExtensionNumber(scadaAsset.get().getExtensionNumber());
				data.setLastHealthUpdateOn(scadaAsset.get().getLastHealthUpdateOn());
				data.setLastRebootOn(scadaAsset.get().getLastRebootOn());
				data.setLastRegistrationReceivedOn(scadaAsset.get().getLastRegistrationReceivedOn());
				data.setRebootOnSchedule(scadaAsset.get().getRebootOnSchedule());
				data.setRemoteMonitoring(scadaAsset.get().getRemoteMonitoring());

				// Category data is attached only when the asset has a non-blank category code that
				// exists in the category table. Otherwise the model has no category data.
				if (StringUtils.hasText(scadaAsset.get().getCategory())) {
					Optional<Category> categoryData = categoryRepository.findByCode(scadaAsset.get().getCategory());
					if (categoryData.isPresent()) {
						CategoryFileListModel categoryInfo = new CategoryFileListModel();
						categoryInfo.setId(categoryData.get().getId());
						categoryInfo.setCode(categoryData.get().getCode());
						categoryInfo.setDescription(categoryData.get().getDescription());
						categoryInfo.setManagementURL(categoryData.get().getManagementURL());
						categoryInfo.setHasManagementInterface(categoryData.get().getHasManagementInterface());
						categoryInfo.setHasSelfDashboard(categoryData.get().getHasSelfDashboard());
						categoryInfo.setImageName(categoryData.get().getImageName());
						categoryInfo.setHeight(categoryData.get().getHeight());
						categoryInfo.setWidth(categoryData.get().getWidth());
						categoryInfo.setExport(categoryData.get().getExport());
						data.setCategoryData(categoryInfo);
					}
				}
				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setData(data);
			} else {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Contact to Administrator");
		}
		return returnValue;
	}

	/**
	 * Stores an asset and its alerts sent from elsewhere, matching both by UUID rather than by id.
	 * Any failure answers status -1, and saves already done before it stay as they are.
	 */
	public RequestResponse saveReceivedSCADAAsset(AlertWithAssetDataModel alertData) {
		RequestResponse response = new RequestResponse();

		try {
			SCADAAsset asset = alertData.getScadaAsset();
			List<Alert> alerts = alertData.getAlertData();
			Optional<SCADAAsset> existingAsset = scadaAssetRepository.findByUuid(asset.getUuid());
			SCADAAsset scadaAsset = null;
			if (existingAsset.isPresent()) {
				scadaAsset = existingAsset.get();
				// An existing asset takes every incoming property except id, so the local primary
				// key survives while all other fields, nulls included, come from the sender.
				SpringHelper.copyAllPropertiesExcept(asset, scadaAsset, Arrays.asList("id"));
				scadaAssetRepository.save(scadaAsset);
				logger.info("Existing asset updated with ID: {}", existingAsset.get().getId());
			} else {
				// The incoming id is cleared so the save inserts a new row and the alerts below
				// use the newly generated id.
				asset.setId(null);
				scadaAsset = scadaAssetRepository.save(asset);
				logger.info("New asset saved with ID: {}", scadaAsset.getId());
			}
			if (!alerts.isEmpty()) {
				Long assetId = scadaAsset.getId();
				// Each alert is re-pointed at the local asset id before its UUID lookup, so both
				// updated and new alerts reference this database's asset.
				for (Alert alert : alerts) {
					alert.setAssetId(assetId);
					Optional<Alert> existingAlert = aletRepository.findByUuid(alert.getUuid());
					if (existingAlert.isPresent()) {
						Alert alertToSave = existingAlert.get();
						SpringHelper.copyAllPropertiesExcept(alert, alertToSave, Arrays.asList("id"));
						alertToSave.setAssetId(assetId);
						aletRepository.save(alertToSave);

					} else {
						alert.setId(null);
						alert.setAssetId(assetId);
						aletRepository.save(alert);
						logger.info("New alert saved, marked for sync: {}", alert.getUuid());
					}
				}
			}
			response.setStatus(0);
			response.setMessage("Data saved successfully, alerts marked for sync");
		} catch (Exception e) {
			response.setStatus(-1);
			response.setMessage("Failed to save data");
			logger.error("Error while saving received data: ", e);
		}
		return response;
	}
	/**
	 * Imports assets from a CSV upload. The header is checked, and then each data row is validated
	 * against locations, categories, extensions and existing IP and MAC pairs, saved and
	 * provisioned through the device manager. The answer lists successful and failed rows with
	 * reasons; early rejections return only a message.
	 */
	public RequestResponse uploadCSVStatus(MultipartFile file) {

        RequestResponse returnValue = new RequestResponse();

        List<Map<String, Object>> successList = new ArrayList<>();
        List<Map<String, Object>> errorList = new ArrayList<>();

        try {

            // Only the file name's ending is checked, and it is case-sensitive, so "assets.CSV" is
            // rejected.
            if (file == null || !file.getOriginalFilename().endsWith(".csv")) {
                returnValue.setMessage("Invalid File. Only CSV Allowed.");
                return returnValue;
            }

            List<CSVRecord> records = readCsv(file);

            // The parser takes the first line as the header, so a file with only a header line
            // also counts as empty.
            if (records.isEmpty()) {
                returnValue.setMessage("Empty CSV File");
                return returnValue;
            }

            // The first data record is used for the header check because its map keys are the
            // header names.
            CSVRecord header = records.get(0);

            RequestResponse validation = validateCsvHeaderStatus(header);
            if (validation.getMessage() != null && !validation.getMessage().isEmpty()) {
                return validation;
            }

            // Starts at index 0: the record used for the header check is also imported, since the
            // header line itself is not among the records.
            for (int i = 0; i < records.size(); i++) {

                CSVRecord row = records.get(i);

                String nodeName = safe(row, "Node Name");
                String ip = safe(row, "IP Address");
                String category = safe(row, "Category");
                String location = safe(row, "Location");

                // MACs are lower-cased so the duplicate check and provisioning see one form.
                // Example: "AA:BB:CC:00:11:22" becomes "aa:bb:cc:00:11:22".
                String mac = normalizeMac(safe(row, "Mac Address"));
                String extension = normalizeExtension(row);
                String invloc = safe(row, "INVLOC");

                Map<String, Object> err = new HashMap<>();
                err.put("nodeName", nodeName);
                err.put("ip", ip);

                try {

                    // Every failure reason records the row's node name and IP, and the loop moves
                    // on to the next row.
                    if (isEmpty(ip) || isEmpty(mac)) {
                        err.put("reason", "IP or MAC cannot be empty");
                        errorList.add(err);
                        continue;
                    }

                    // Location and category are optional, but when given they must exist. The
                    // location is matched and stored by name, while the category is matched by
                    // code.
                    if (!isEmpty(location) && !locationRepository.findByName(location).isPresent()) {
                        err.put("reason", "Location Not Found in Database: " + location);
                        errorList.add(err);
                        continue;
                    }

                    
                    if (!isEmpty(category) && !categoryRepository.findByCode(category).isPresent()) {
                        err.put("reason", "Category Not Found: " + category);
                        errorList.add(err);
                        continue;
                    }

                    
                    // A given extension must exist in the telephony extension table.
                    if (!isEmpty(extension)) {
                        Optional<Extension> ext = extensionsRepository.findByExtension(extension);
                        if (!ext.isPresent()) {
                            err.put("reason", "Extension Not Found: " + extension);
                            errorList.add(err);
                            continue;
                        }
                    }

                    
                    // A row is a duplicate when the repository finds an asset with the same IP and
                    // MAC. Because each row is saved before the next is read, a repeated pair
                    // later in the same file is caught too.
                    boolean exists = scadaAssetRepository.findDuplicate(ip, mac).isPresent();

                    if (exists) {
                        err.put("reason", "Duplicate Record (IP + MAC Exists)");
                        errorList.add(err);
                        continue;
                    }

                    
                    // The asset is saved before provisioning so that it exists during the device
                    // manager call. Every provisioning failure path below deletes it again.
                    SCADAAsset asset = new SCADAAsset();
                    asset.setNodeName(nodeName);
                    asset.setIpAddress(ip);
                    asset.setCategory(isEmpty(category) ? null : category);
                    asset.setLocation(isEmpty(location) ? null : location);
                    asset.setMacAddress(mac);
                    asset.setExtensionNumber(isEmpty(extension) ? null : extension);
                    asset.setINVLOC(isEmpty(invloc) ? null : invloc);
                    scadaAssetRepository.save(asset);
                    logger.info("the Provisioning method is ended for MAC {} and Extension {}: ", mac, extension);
                    logger.info("The Provisioning method is calling for MAC {} and Extension {}: ", mac, extension);
                    try {
                    DeviceManagerConfigurationModel config = new DeviceManagerConfigurationModel();

                    DeviceManagerConfigurationModel.Account account =
                            new DeviceManagerConfigurationModel.Account();

                    // The device receives a single account, number "1", with the row's extension
                    // as both label and extension number.
                    account.setAccountNo("1");
                    account.setLabel(extension);
                    account.setExtensionNo(extension);


                    List<DeviceManagerConfigurationModel.Account> accounts = new ArrayList<>();
                    accounts.add(account);
                    config.setAccount(accounts);


                    RequestResponse response = deviceManagerService.updateConfiguration(mac, config);
                    logger.info("the provisioning uploadSuccess {} and applySuccess {}: ", response.getStatus());
                    // Only status 0 from the device manager counts as success and leaves the asset
                    // in place.
                    if (response.getStatus() ==0) {
                        Map<String, Object> success = new HashMap<>();
                        success.put("nodeName", nodeName);
                        success.put("ip", ip);
                        success.put("status", "SUCCESS");
                        successList.add(success);
                        logger.info("Provisioning SUCCESS for MAC {} and Extension {}", mac, extension);
                    } 
                    else 
                    {
                        scadaAssetRepository.delete(asset);

                        String errorReason =
                                "Provisioning FAILED for MAC" + mac + " or category " + category + " and Extension " + extension;

                        // The device manager's message is preferred as the reason. The built text
                        // is used only when that message is null.
                        String mainReason =
                                response.getMessage() != null
                                        ? response.getMessage()
                                        : "Provisioning FAILED for MAC " + mac + " or category " + category + errorReason;

                        err.put("reason", mainReason);
                        errorList.add(err);

                        logger.warn("Provisioning FAILED for MAC {} and Extension {}", mac, extension);
                    }
                    logger.info("the provisioning method is calling {}: ", response);
                    }catch (Exception e)
                    {
                    	 // An exception during provisioning also removes the saved asset and
                    	 // records the exception message as the reason.
                    	 logger.info("Somthing went wrong {}: ",e.getMessage());
                    	 scadaAssetRepository.delete(asset);
                    	 err.put("reason", "Provisioning FAILED for MAC " + mac + ": " + e.getMessage());
                    	 errorList.add(err);
                    }
                    
                } catch (Exception ex) {
                    // Errors outside provisioning, such as a failed lookup or save, are recorded
                    // per row, so one bad row does not stop the import.
                    err.put("reason", "Unexpected Error: " + ex.getMessage());
                    errorList.add(err);
                }
            }

            // The report holds counts and row lists for both outcomes under "successReport" and
            // "errorReport".
            Map<String, Object> successReport = new HashMap<>();
            successReport.put("totalSuccess", successList.size());
            successReport.put("rows", successList);

            Map<String, Object> errorReport = new HashMap<>();
            errorReport.put("totalFailed", errorList.size());
            errorReport.put("rows", errorList);

            Map<String, Object> finalResponse = new HashMap<>();
            finalResponse.put("successReport", successReport);
            finalResponse.put("errorReport", errorReport);

            returnValue.setMessage("CSV processed successfully");
            returnValue.setData(finalResponse);

        } catch (Exception e) {
            // Reading or parsing failures end the whole import with only a message and no row
            // report.
            returnValue.setMessage("System Error: " + e.getMessage());
        }

        return returnValue;
    }

    /**
     * An empty message means the header is valid; the caller only checks whether the message is
     * set. Extra columns are allowed.
     */
    private RequestResponse validateCsvHeaderStatus(CSVRecord header) {

        RequestResponse resp = new RequestResponse();

        Set<String> expected = new HashSet<>(Arrays.asList(
                "node name",
                "ip address",
                "category",
                "location",
                "mac address",
                "extension number",
                "invloc"
        ));

        Set<String> actual = new HashSet<>();
        for (String key : header.toMap().keySet()) {
            if (key != null) {
                actual.add(headerKey(key));
            }
        }

        // Every expected name must appear after normalisation, so "Node Name", " node name" and a
        // name with a leading byte-order mark all match "node name".
        if (!actual.containsAll(expected)) {
            resp.setMessage("Invalid CSV Header");
            return resp;
        }

        return resp;
    }

    /**
     * All records are read into memory before the parser and stream close. Blank lines are kept as
     * records, and their missing IP and MAC values make them error rows.
     */
    private List<CSVRecord> readCsv(MultipartFile file) throws IOException {

        try (CSVParser parser = CSVFormat.DEFAULT.withFirstRecordAsHeader()
                .withIgnoreEmptyLines(false)
                .withTrim()
                .withIgnoreSurroundingSpaces()
                .parse(new InputStreamReader(file.getInputStream(), "UTF-8"))) {
            return parser.getRecords();
        }
    }

    /**
     * Reads one cell by its expected column name and returns "" for a missing column, a missing
     * value or any exception, so callers never handle null.
     */
    private String safe(CSVRecord row, String key) {
        try {
            // The real header text is looked up first, so a column spelled with another case or
            // stray invisible characters is still found.
            String column = headerName(row, key);
            if (!row.isMapped(column) || row.get(column) == null) {
                return "";
            }
            // Removes the byte-order mark, zero-width space and every character from U+FEFF to
            // U+FFFF, which includes the full-width forms, then trims.
            return row.get(column)
                    .replaceAll("[\\uFEFF-\\uFFFF\\u200B]", "")
                    .trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Applies the same character stripping as safe, then lower-cases. A null input becomes "".
     */
    private String normalizeMac(String mac) {
        if (mac == null) {
            return "";
        }
        return mac.replaceAll("[\\uFEFF-\\uFFFF\\u200B]", "")
                .trim()
                .toLowerCase();
    }

    /**
     * Keeps digits only, for example "Ext. 20-41" becomes "2041". Any problem reading the column
     * yields "".
     */
    private String normalizeExtension(CSVRecord row) {
        try {
            String column = headerName(row, "Extension Number");
            if (!row.isMapped(column) || row.get(column) == null) {
                return "";
            }
            return row.get(column)
                    .replaceAll("[^0-9]", "")
                    .trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whitespace-only counts as empty, as does null.
     */
    private boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // A header name as the header check compares it: trimmed, without byte-order mark, zero-width
    // or non-breaking spaces, in lower case.
    private String headerKey(String name) {
        return name.trim().replaceAll("[\\uFEFF\\u200B\\u00A0]", "").toLowerCase();
    }

    /**
     * Returns the first header whose normalised form equals key ignoring case. When none matches
     * it returns key unchanged, which then fails isMapped in the callers and reads as "".
     */
    private String headerName(CSVRecord row, String key) {
        for (String name : row.toMap().keySet()) {
            if (name != null && headerKey(name).equalsIgnoreCase(key)) {
                return name;
            }
        }
        return key;
    }

}
