/*
 * Creates, edits, deletes, lists and pages routes, each stored as a JTS LineString built from
 * longitude/latitude string pairs, and links them to the user shifts that reference them by route
 * id. Create and update parse each CoordinateModel into a Coordinate with x as longitude and y as
 * latitude. The listing paths reverse that mapping through entityToModelConversion or an identical
 * inline loop. Both deletes detach the UserShift rows pointing at a route and send each affected
 * user an event through EventNotifyService, where a send failure is logged without undoing the
 * delete. getRouteUser joins a route's shifts with each user's stored coordinate and shift time.
 */
package com.welrozo.telemetry.service.main.polygon.route.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Route;
import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.telemetry.db.telemetry.main.repository.RouteRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.RouteSpecification;
import com.welrozo.telemetry.db.users.main.entity.ShiftTime;
import com.welrozo.telemetry.db.users.main.entity.UserShift;
import com.welrozo.telemetry.db.users.main.repository.ShiftTimeRepository;
import com.welrozo.telemetry.db.users.main.repository.UserShiftRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.Constants.NodeStatus;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.coralnms.geo_pin.service.GeoTaggingService;
import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.welrozo.telemetry.service.main.eventNotification.service.EventNotifyService;
import com.welrozo.telemetry.service.main.polygon.area.model.CoordinateModel;
import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;
import com.welrozo.telemetry.service.main.polygon.route.model.ShiftTimeModel;
import com.welrozo.telemetry.service.main.polygon.route.model.UserCoordinateModel;
import com.welrozo.telemetry.service.main.service.UserCoordinateService;
import com.welrozo.telemetry.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.stereotype.Service;

@Service
public class RouteService {

	private static final Logger logger = LogManager.getLogger(RouteService.class);

	@Autowired
	RouteRepository routeRepository;

	@Autowired
	UserShiftRepository userShiftRepository;

	@Autowired
	GeoTaggingService geoTaggingService;

	@Autowired
	UserService userService;

	@Autowired
	ShiftTimeRepository shiftTimeRepository;

	@Autowired
	EventNotifyService eventNotifyService;
	
	@Autowired
	UserCoordinateService userCoordinateService;

	/**
	 * A duplicate name is rejected before anything is built, so that case returns ERROR with no
	 * write; otherwise the saved route's id and name come back in a ReturnField. A null principal
	 * or coordinate list ends in the generic catch with 'Route Creation Failed' and no message
	 * detail.
	 */
	public RequestResponse createData(RouteModel data, Principal principal) {
		logger.debug("Creating new route: {}", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			// Checking if route with the same name already exists
			Optional<Route> routeOptional = routeRepository.findByName(data.getName());
			if (routeOptional.isPresent()) {
				returnValue.setIssue(NodeStatus.ERROR);
				returnValue.setMessage("Route Creation Failed");
				returnValue.setMessageDetail(
						"Route with name '" + data.getName() + "' already exists, Please Enter a new Name");
				logger.warn(returnValue.getMessageDetail());
				return returnValue;
			}

			// Creating a new Route entity
			Route route = new Route();
			route.setCreatedBy(principal.getName());
			// createdOn is epoch seconds, not milliseconds, matching updatedOn in updateById.
			route.setCreatedOn(Instant.now().getEpochSecond());
			route.setName(data.getName());
			route.setType(data.getShapeId());
			// Every created route gets this fixed project value, and updateById never changes it.
			route.setProject("kumbh");
			// Convert coordinates list to a LineString geometry
			GeometryFactory geometryFactory = new GeometryFactory();
			// Each pair is trimmed and parsed with x as longitude and y as latitude, so longitude
			// ' 77.21 ' and latitude '28.61' give Coordinate(77.21, 28.61). Text that is not a
			// double throws NumberFormatException, a kind of IllegalArgumentException, so it lands
			// in the first catch below.
			Coordinate[] coordinates = data.getCoordinates().stream()
					.map(coord -> new Coordinate(Double.parseDouble(coord.getLongitude().trim()),
							Double.parseDouble(coord.getLatitude().trim())))
					.toArray(Coordinate[]::new);
			// JTS accepts zero points or at least two; a single coordinate throws
			// IllegalArgumentException, which is caught below, while an empty list yields an empty
			// LineString.
			LineString serviceRoute = geometryFactory.createLineString(coordinates);
			logger.info("Generated LineString WKT: " + serviceRoute.toText());
			route.setCoordinate(serviceRoute);
			// Save the route
			routeRepository.save(route);

			ReturnField field = new ReturnField();
			// The id is read from the same instance handed to save, so this depends on save
			// filling in the generated id on that object.
			field.setId(route.getId());
			field.setDescription(route.getName());

			// Setting success response
			returnValue.setIssue(NodeStatus.OK);
			returnValue.setMessage("OK");
			returnValue.setData(field);
			returnValue.setMessageDetail("Route saved successfully");
			logger.info(returnValue.getMessage());
		} catch (IllegalArgumentException e) {
			logger.error("Invalid argument: {}", e.getMessage());
			returnValue.setIssue(NodeStatus.ERROR);
			returnValue.setMessage("Route Creation Failed");
		} catch (JpaSystemException e) {
			logger.error("JPA system error: {}", e.getMessage());
			returnValue.setIssue(NodeStatus.ERROR);
			returnValue.setMessage("Route Creation Failed");
		} catch (Exception e) {
			logger.error("Unexpected error: {}", e.getMessage());
			returnValue.setIssue(NodeStatus.ERROR);
			returnValue.setMessage("Route Creation Failed");
		}
		return returnValue;
	}

	/**
	 * Partial update: name, shapeId and coordinates are each applied only when non-null, so a
	 * model carrying only coordinates keeps the old name and type. The lookup by id sits outside
	 * the try, so an exception raised there reaches the caller instead of becoming an ERROR
	 * response.
	 */
	public RequestResponse updateById(RouteModel data, Principal principal) {
		logger.debug("Update Route {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<Route> route = routeRepository.findById(data.getId());
		if (!route.isPresent()) {
			returnValue.setIssue(NodeStatus.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Route Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		try {

			// Check if name has been changed and validate uniqueness
			if (data.getName() != null && !data.getName().equals(route.get().getName())
					&& routeRepository.existsByName(data.getName())) {
				returnValue.setIssue(NodeStatus.ERROR);
				returnValue.setMessage("Route Update Failed");
				returnValue.setMessageDetail("Route with name '" + data.getName() + "' already exists");
				return returnValue;
			}

			if (data.getName() != null) {
				route.get().setName(data.getName());
			}

			if (data.getShapeId() != null) {
				route.get().setType(data.getShapeId());
			}

			// An empty list replaces the stored geometry with an empty LineString, whereas null
			// keeps the stored one.
			if (data.getCoordinates() != null) {
				// Convert coordinates list to a LineString geometry
				GeometryFactory geometryFactory = new GeometryFactory();
				Coordinate[] coordinates = data.getCoordinates().stream()
						.map(coord -> new Coordinate(Double.parseDouble(coord.getLongitude().trim()),
								Double.parseDouble(coord.getLatitude().trim())))
						.toArray(Coordinate[]::new);
				LineString serviceRoute = geometryFactory.createLineString(coordinates);
				logger.info("Generated LineString WKT: " + serviceRoute.toText());
				route.get().setCoordinate(serviceRoute);
			}
			// The audit fields are stamped on every successful call, even when no field changed.
			route.get().setUpdatedBy(principal.getName());
			route.get().setUpdatedOn(Instant.now().getEpochSecond());

			// Save the updated route
			routeRepository.save(route.get());

			// Notification runs after the save in its own try, so a failure here is only logged
			// and the method still reports Updated. Every user whose shift references this route
			// gets one event, and all of them share one epoch taken before the loop, e.g.
			// 1700000000123 ms becomes 1700000000 s.
			try {
				List<UserShift> userList = userShiftRepository.findByRouteId(data.getId());
				if (!userList.isEmpty()) {
					long epoch = System.currentTimeMillis() / 1000;
					for (UserShift user : userList) {
						EventNotifyModel eventData = new EventNotifyModel();
						eventData.setReadByUser(false);
						// The text uses the route's name after the changes above, so a rename
						// shows the new name.
						eventData.setEventData("Route Updated, Confirm coordinates of area:" + route.get().getName());
						eventData.setEventId(Constants.EventStatus.USER_ROUTE_UPDATE_EVENT);
						eventData.setEventSeverity(1);
						eventData.setEventUUID(UUID.randomUUID().toString());
						eventData.setEventMessage("Route updated with new data");
						eventData.setEventEpoch(epoch);
						eventData.setEventDestination(user.getUserId());
						eventData.setEventSource(principal.getName());
						eventNotifyService.sendNotification(eventData);
						logger.info("Route updated notification send to user:{}", user.getUserId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.info("Unable to send event on area update:{}", e.getMessage());
			}

			// Setting success response
			returnValue.setIssue(NodeStatus.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Route Updated Successfully");
			logger.info(returnValue.getMessage());
		} catch (IllegalArgumentException e) {
			returnValue.setIssue(NodeStatus.ERROR);
			logger.error("Invalid argument: {}", e.getMessage());
		} catch (JpaSystemException e) {
			returnValue.setIssue(NodeStatus.ERROR);
			logger.error("JPA system error: {}", e.getMessage());
		} catch (Exception e) {
			returnValue.setIssue(NodeStatus.ERROR);
			logger.error("Unexpected error: {}", e.getMessage());
		}
		return returnValue;
	}

	/**
	 * Every id is looked up before anything is deleted, and the first missing id returns
	 * RECORDS_NOT_FOUND. Shift rows have their route id cleared only after every id is found.
	 */
	public RequestResponse deleteById(InputIdModel data, Principal principal) {

		RequestResponse returnValue = new RequestResponse();
		List<Route> addValue = new ArrayList<>();
		// The shifts' users are looked up before the loop below clears their route id.
		List<UserShift> list = userShiftRepository.findByRouteIdIn(data.getId());
		for (Integer ids : data.getId()) {
			Optional<Route> routeData = routeRepository.findById(ids);
			if (routeData.isPresent()) {
				addValue.add(routeData.get());
			} else {
				returnValue.setIssue(NodeStatus.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// One findByRouteId query runs per route, and each shift row is saved with a null route id
		// before deleteAll, so no shift still points at a route when the routes are removed.
		for (Route route : addValue) {
			// here route id is set to null in user_shift table
			List<UserShift> userShiftRoute = userShiftRepository.findByRouteId(route.getId());
			for (UserShift row : userShiftRoute) {
				row.setRouteId(null);
				userShiftRepository.save(row);
			}
		}
		routeRepository.deleteAll(addValue);
		try {
			if (!list.isEmpty()) {
				for (UserShift user : list) {
					// The local date's midnight is converted as if it were UTC, so every user
					// notified on the same day gets the same epoch, which differs from true
					// midnight by the server's offset. updateById instead uses the current second.
					LocalDateTime currentDateTime = LocalDateTime.now();

					// Get the start of the current day at 00:00:00
					LocalDateTime startOfDay = currentDateTime.toLocalDate().atStartOfDay();

					// Convert to epoch seconds
					long epoch = startOfDay.toEpochSecond(ZoneOffset.UTC);
					// Each shift is reloaded by id after its route id was cleared above, and an
					// event is sent only when the row still exists.
					Optional<UserShift> getData = userShiftRepository.findById(user.getId());
					getData.ifPresent(assignedUser -> {
						EventNotifyModel eventData = new EventNotifyModel();
						eventData.setReadByUser(false);
//					ONE EVENT FOR USER
						eventData.setEventData("Route Deleted, please verify the coordinates:"
								+ user.getRouteId());
						eventData.setEventId(Constants.EventStatus.USER_ROUTE_DELETE_EVENT);
						eventData.setEventSeverity(1);
						eventData.setEventUUID(UUID.randomUUID().toString());
						eventData.setEventMessage("Route deleted");
						eventData.setEventEpoch(epoch);
						eventData.setEventDestination(user.getUserId());
						eventData.setEventSource(principal.getName());
						eventNotifyService.sendNotification(eventData);
					});
					// This log line runs whether or not the reload found the shift and an event
					// was sent.
					logger.info("Route deleted notification send to user:{}", user.getUserId());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Unable to send event on Route delete:{}", e.getMessage());
		}

		returnValue.setIssue(NodeStatus.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Same all-or-nothing lookup as deleteById, keyed by shape id through findByType, so every
	 * string must match a route before anything is deleted. Here the order is reversed: routes are
	 * deleted first, and the shift rows are found, notified and then cleared using ids captured
	 * from the loaded entities.
	 */
	public RequestResponse deleteByType(InputIdModel data, Principal principal) {

		RequestResponse returnValue = new RequestResponse();
		List<Route> addValue = new ArrayList<>();
		for (String ids : data.getStringId()) {
			Optional<Route> routeData = routeRepository.findByType(ids);
			if (routeData.isPresent()) {
				addValue.add(routeData.get());
			} else {
				returnValue.setIssue(NodeStatus.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		routeRepository.deleteAll(addValue);
		// The routes are already deleted, so their ids and names come from the loaded entities.
		List<Integer> deletedRouteIds = new ArrayList<>();
		for (Route route : addValue) {
			deletedRouteIds.add(route.getId());
		}
		List<UserShift> list = userShiftRepository.findByRouteIdIn(deletedRouteIds);
		try {
			if (!list.isEmpty()) {
				for (UserShift user : list) {
					LocalDateTime currentDateTime = LocalDateTime.now();

					// Get the start of the current day at 00:00:00
					LocalDateTime startOfDay = currentDateTime.toLocalDate().atStartOfDay();

					// Convert to epoch seconds
					long epoch = startOfDay.toEpochSecond(ZoneOffset.UTC);
					Optional<UserShift> getData = userShiftRepository.findById(user.getId());
					getData.ifPresent(assignedUser -> {
						EventNotifyModel eventData = new EventNotifyModel();
						// The name comes from matching the shift's still-set route id against the
						// deleted routes. A shift on deleted route 7 named 'North Loop' gets
						// 'Route Deleted, please verify the ROUTE:North Loop', and no match leaves
						// the text ending at the colon.
						String routeName = addValue.stream()
								.filter(route -> Objects.equals(route.getId(), user.getRouteId()))
								.map(Route::getName).findFirst().orElse("");
						eventData.setReadByUser(false);
//					ONE EVENT FOR USER
						eventData.setEventData("Route Deleted, please verify the ROUTE:" + routeName);
						eventData.setEventId(Constants.EventStatus.USER_ROUTE_DELETE_EVENT);
						eventData.setEventSeverity(1);
						eventData.setEventUUID(UUID.randomUUID().toString());
						eventData.setEventMessage("Route deleted");
						eventData.setEventEpoch(epoch);
						eventData.setEventDestination(user.getUserId());
						eventData.setEventSource(principal.getName());
						eventNotifyService.sendNotification(eventData);
					});
					logger.info("Route deleted notification send to user:{}", user.getUserId());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Unable to send event on Route delete:{}", e.getMessage());
		}
		// The shifts notified above are released once their route ids have been used.
		for (UserShift row : list) {
			row.setRouteId(null);
			userShiftRepository.save(row);
		}
		returnValue.setIssue(NodeStatus.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");

		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Loads every route without filters or paging and maps fields the same way
	 * entityToModelConversion does. A route with no geometry is returned with its coordinates left
	 * unset.
	 */
	public RequestResponse getAll() {
		// Fetch all Route entities
		List<Route> routes = routeRepository.findAll();

		// Initialize the list of RouteModel to be returned
		List<RouteModel> routeModels = new ArrayList<>();

		// Initialize the RequestResponse object for response handling
		RequestResponse returnValue = new RequestResponse();

		// Convert each Route entity to RouteModel
		for (Route route : routes) {
			RouteModel model = new RouteModel();
			model.setId(route.getId());
			model.setName(route.getName());
			model.setShapeId(route.getType());

			// Check if LineString is not null to avoid NullPointerException
			if (route.getCoordinate() != null) {
				List<CoordinateModel> coordinateModels = new ArrayList<>();
				for (org.locationtech.jts.geom.Coordinate coordinate : route.getCoordinate().getCoordinates()) {
					CoordinateModel coordModel = new CoordinateModel();
					// String.valueOf writes Java's double text, so a submitted longitude '77'
					// comes back as '77.0' and the strings may not match what createData received.
					coordModel.setLongitude(String.valueOf(coordinate.x));
					coordModel.setLatitude(String.valueOf(coordinate.y));
					coordinateModels.add(coordModel);
				}
				model.setCoordinates(coordinateModels);
			}

			routeModels.add(model);
		}

		// Prepare the response with status, message, and data
		returnValue.setIssue(NodeStatus.OK);
		returnValue.setMessage("OK");
		returnValue.setData(routeModels);
		logger.info("Fetched {} route successfully", routeModels.size());
		return returnValue;
	}

	/**
	 * Returns null for an unknown id, so callers must check before use.
	 */
	public Route getRouteData(Integer id) {
		Optional<Route> data = routeRepository.findById(id);
		if (data.isPresent()) {
			return data.get();
		}
		return null;
	}

	/**
	 * Filters come from RouteSpecification and paging is zero-based. The sort uses sortBy, or
	 * 'name' when sortBy is null or empty, with direction exactly 'asc' or 'desc'. Any other
	 * direction leaves sort null and the query unsorted. For example, direction 'desc' with an
	 * empty sortBy sorts by name descending. A page size of 0 becomes 10.
	 */
	public RequestResponse getAllRoutes(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Page<Route> page = null;
		Specification<Route> filters;
		filters = RouteSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "name")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "name")
					.descending();
		}
		if (sort == null) {
			page = routeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = routeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// The reported index falls back to 0 when the request is at or past the last page, e.g.
		// page 5 of 3 total reports 0. Only the reported number changes: the content is still the
		// page actually fetched.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() >= page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Produces one model per entity in input order, and an empty list yields an empty list.
	 * Coordinates are rebuilt from the LineString with x as longitude and y as latitude, the
	 * inverse of the parsing in createData.
	 */
	public List<RouteModel> entityToModelConversion(List<Route> Routes) {
		List<RouteModel> addValue = new ArrayList<>();
		for (Route row : Routes) {
			RouteModel data = new RouteModel();
			data.setId(row.getId());
			data.setName(row.getName());
			data.setShapeId(row.getType());
			if (row.getCoordinate() != null) {
				List<CoordinateModel> coordinateModels = new ArrayList<>();
				for (org.locationtech.jts.geom.Coordinate coordinate : row.getCoordinate().getCoordinates()) {
					CoordinateModel coordModel = new CoordinateModel();
					coordModel.setLongitude(String.valueOf(coordinate.x));
					coordModel.setLatitude(String.valueOf(coordinate.y));
					coordinateModels.add(coordModel);
				}
				data.setCoordinates(coordinateModels);
			}
			addValue.add(data);

		}

		return addValue;
	}

	/**
	 * routeId takes precedence, and shapeId is consulted only when routeId is null. No shifts, an
	 * unknown shapeId or both arguments null returns ERROR with status 2. Success returns status 0
	 * with one UserCoordinateModel per shift row, so a user with two shifts on the route appears
	 * twice.
	 */
	public RequestResponse getRouteUser(Integer routeId, String shapeId) {
		RequestResponse returnValue = new RequestResponse();

		try {
			List<UserCoordinateModel> data = new ArrayList<>();
			List<UserShift> routeShiftData = new ArrayList<>();

			if (routeId != null) {
				// Fetch UserShift data based on the routeId
				routeShiftData = userShiftRepository.findByRouteId(routeId);
			} else if (shapeId != null) {
				// Fetch UserShift data using shapeId
				Optional<Route> routeData = routeRepository.findByType(shapeId);
				if (routeData.isPresent()) {
					// Fetch related UserShift data using the routeId
					routeShiftData = userShiftRepository.findByRouteId(routeData.get().getId());
				}
			}

			// If routeShiftData is not empty, process user coordinates
			if (!routeShiftData.isEmpty()) {
				for (UserShift userShift : routeShiftData) {
					// Create and populate UserCoordinateModel for each user
					UserCoordinateModel row = new UserCoordinateModel();
					row.setUserId(userShift.getUserId());

					// Check if the user exists in userCoordinateService
					if (userCoordinateService.checkUserExist(userShift.getUserId())) {
						UserCoordinate userCoordinate = userCoordinateService.getUserCoordinate(userShift.getUserId());
						row.setUserLat(userCoordinate.getGeoX());
						row.setUserLong(userCoordinate.getGeoY());
					} else {
						userCoordinateService.createUser(userShift.getUserId());
						row.setUserLat("0");
						row.setUserLong("0");
					}

					// Fetch and set shift data
					Optional<ShiftTime> shiftData = shiftTimeRepository.findById(userShift.getShiftId());
					if (shiftData.isPresent()) {
						ShiftTimeModel model = new ShiftTimeModel();
						model.setId(shiftData.get().getId());
						model.setName(shiftData.get().getName());
						model.setFromDateTime(
								DateFormatUtility.fromEpochSeconds(shiftData.get().getFromDateTime()));
						model.setToDateTime(DateFormatUtility.fromEpochSeconds(shiftData.get().getToDateTime()));
						row.setShiftData(model);
					}

					data.add(row);
				}

				// Set the response for a successful operation
				returnValue.setIssue(NodeStatus.OK);
				returnValue.setStatus(0);
				returnValue.setMessage("list of users");
				returnValue.setData(data);
			} else {
				// Handle case where no users are found
				returnValue.setIssue(NodeStatus.ERROR);
				returnValue.setStatus(2);
				returnValue.setMessage("No users found for the selected route or shape");
			}
		} catch (Exception e) {
			// Handle errors during processing
			returnValue.setIssue(NodeStatus.ERROR);
			returnValue.setStatus(2);
			returnValue.setMessage("Unable to find route of user");
			returnValue.setMessageDetail("Contact to Administrator");
		}

		return returnValue;
	}

}
