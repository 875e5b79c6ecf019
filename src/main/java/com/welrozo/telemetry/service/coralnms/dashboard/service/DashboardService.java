/*
 * Builds dashboard data for callers from several repositories. getLocations either keeps only the
 * locations assigned to the given user (when Constants.ENABLE_LOCATION_FILTER is on) or takes
 * every location, then flattens each into a LocationModel. getDashBoardWidget resolves the
 * dashboard id to an entity before fetching its widgets, and getAssets copies SCADA assets into
 * Asset models in severity order. The methods share no state beyond the injected repositories, and
 * any can be called in any order.
 */
package com.welrozo.telemetry.service.coralnms.dashboard.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Dashboard;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.DashboardWidget;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Location;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.DashboardRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.DashboardWidgetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.LocationRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.db.users.main.entity.UserLocation;
import com.welrozo.telemetry.db.users.main.repository.UserLocationRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.service.coralnms.dashboard.model.Asset;
import com.welrozo.telemetry.service.coralnms.dashboard.model.LocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardService {
	@Autowired
	private LocationRepository locationRepository;
	@Autowired
	private DashboardRepository dashboardRepository;
	@Autowired
	private WidgetListRepository widgetRepository;
	@Autowired
	private DashboardWidgetRepository dashboardWidgetRepository;
	@Autowired
	private SCADAAssetRepository scadaAssetRepository;
	@Autowired
	private UserLocationRepository userLocationRepository;
	public List<LocationModel> getLocations(String userName) {
		List<Location> locations = null;
		if (Constants.ENABLE_LOCATION_FILTER) {
			locations = new ArrayList<Location>();
			// Each UserLocation row is resolved by its location code. Codes with no matching
			// Location are skipped, and repeated codes for one user add that location more than
			// once.
			for (UserLocation userLocation : userLocationRepository.findByUsername(userName)) {
				Optional<Location> row = locationRepository.findByCode(userLocation.getLocationCode());
				if (row.isPresent()) {
					locations.add(row.get());
				}
			}
		} else {
			locations = locationRepository.findAll();
		}
		List<LocationModel> returnValue = new ArrayList<LocationModel>();
		for (Location location : locations) {
			// A location without a parent gets an empty string as its parent name rather than
			// null.
			returnValue.add(new LocationModel(
				location.getId(), 
				location.getName(), 
				location.getUuid(),
				location.getParentLocation() == null ? "" : location.getParentLocation().getName(), 
				location.getCode(), 
				location.getBackgroundImageURL(), 
				location.getXcoordinate(),
				location.getYcoordinate(),
				location.getConfiguration()));
		}
		return returnValue;
	}
	public List<Dashboard> getDashboards() {
		return dashboardRepository.findAll();
	}
	public List<WidgetList> getWidgets() {
		return widgetRepository.findAll();
	}
	public List<DashboardWidget> getDashBoardWidget(Integer dashboardId) {
		List<DashboardWidget> returnValue = new ArrayList<DashboardWidget>();
		// An unknown dashboard id gives back the empty list created above, not null.
		Optional<Dashboard> dashboard = dashboardRepository.findById(dashboardId);
		if (dashboard.isPresent()) {
			returnValue = dashboardWidgetRepository.findByDashboard(dashboard.get());
		}
		return returnValue;
	}
	public List<Asset> getAssets() {
		List<Asset> returnValue = new ArrayList<Asset>();
		scadaAssetRepository
			.findByOrderBySeverityDescSeverityUpdatedOnAsc()
			.forEach(asset -> {
				returnValue.add(new Asset(
					asset.getId(),
					asset.getNodeName(),
					asset.getIpAddress(),
					asset.getCategory(),
					asset.getLocation(),
					asset.getSeverity(),
					asset.getSeverityUpdatedOn()));
			});
		return returnValue;
	}

}
