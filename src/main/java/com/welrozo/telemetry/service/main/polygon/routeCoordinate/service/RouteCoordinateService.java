/*
 * Spring service that stores batches of device location points and answers questions about where
 * users are, what they are assigned to and where they have been. createMultiData is the write
 * path: it updates battery and signal health on the user's extension and coordinate records, then
 * saves every kept point as a RouteCoordinate, moving the user's live position forward only for
 * points newer than the last one seen. routeProgress records the start and end of a route run; the
 * id returned by a start call is the id that the matching end call must send back. getUserDetails
 * and getUserDetailsHistory are read paths: one builds a user's zone, shifts and assigned routes,
 * the other returns a recorded path. The monitoredUser field is a single string held by this bean
 * instance and shared by every caller of it.
 */
package com.welrozo.telemetry.service.main.polygon.routeCoordinate.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Route;
import com.welrozo.telemetry.db.telemetry.main.entity.RouteCoordinate;
import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.telemetry.db.telemetry.main.entity.UserRouteHistory;
import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;
import com.welrozo.telemetry.db.telemetry.main.repository.RouteCoordinateRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserRouteHistoryRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.telemetry.db.users.main.entity.ShiftTime;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserShift;
import com.welrozo.telemetry.db.users.main.repository.ShiftTimeRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserShiftRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.DeviceInformationModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.service.GeoTaggingService;
import com.welrozo.telemetry.service.main.polygon.area.model.CoordinateModel;
import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;
import com.welrozo.telemetry.service.main.polygon.route.model.UserShiftModel;
import com.welrozo.telemetry.service.main.polygon.route.service.RouteService;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.AreaRouteDetailModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.CoordinateDataModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.LatLongModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.RouteCoordinateModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.RouteProgressModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.UserDetailHistoryModel;
import com.welrozo.telemetry.service.main.polygon.routeCoordinate.model.UserPathTraceModel;
import com.welrozo.telemetry.service.main.service.UserCoordinateService;
import com.welrozo.telemetry.service.pbx.ExtensionService;
import com.welrozo.telemetry.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RouteCoordinateService {

    private static final Logger logger = LogManager.getLogger(RouteCoordinateService.class);

    @Autowired
    private RouteCoordinateRepository repository;

    @Autowired
    private UserService userService;

    @Autowired
    UserRouteHistoryRepository userRouteHistoryRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    GeoTaggingService geoTaggingService;

    @Autowired
    UserZoneRepository areaRepository;

    @Autowired
    UserShiftRepository userShiftRepository;

    @Autowired
    ShiftTimeRepository shiftTimeRepository;

    @Autowired
    RouteService routeService;

    @Autowired
    UserCoordinateService userCoordinateService;

    @Autowired
    ExtensionsRepository extensionsRepository;

    @Autowired
    UserCoordinateRepository userCoordinateRepository;

    @Autowired
    ExtensionService extensionService;


    /**
     * Set by monitorUser and reset to the empty string by clearMonitorUser. It is read through
     * getMonitoredUser, which turns null into "".
     */
    private String monitoredUser = "";

    /**
     * The mode argument is stored on each saved row as its data mode. The result is OK only if
     * every point saves; a failed point does not stop the others but marks the whole call as an
     * error. Failures in the health updates are only logged and never change the result.
     */
    public RequestResponse createMultiData(RouteCoordinateModel data, String mode) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("Data for update battery and accuracy:{}", data);
        String username = data.getUserName();
        // The contact number is looked up once, then stamped on every saved row and passed to both
        // health updates.
        String extension = userService.getContactNumber(username);
        // Registers the username with the coordinate service on first contact, before any position
        // or health update is sent for it.
        if (!userCoordinateService.checkUserExist(username)) {
            userCoordinateService.createUser(username);
        }
        // A null last update is treated as 0, so any point with a positive epoch counts as newer.
        // Example: stored 1000 and a batch with epochs 900, 1200, 1100; only 1200 moves the live
        // position, because lastEpoch becomes 1200 before 1100 is checked.
        Long lastEpoch = userCoordinateService.getLastCoordinateUpdate(username);
        if (lastEpoch == null) {
            lastEpoch = (long)0;
        }
        // Server time in seconds. It becomes createdOn for every row and the health timestamp,
        // unlike each point's own epochDate, which the device supplies.
        Long currentEpoch = Instant.now().getEpochSecond();
        boolean anyFailed = false;
        try {
            // With no location list, neither the health fields nor any points are written, yet the
            // call still reports OK.
            if (data.getLocation() != null) {
                try {
                    // A missing RSRP object makes this block throw. The error is only logged and
                    // saving the points still goes ahead.
                    if (Boolean.TRUE.equals(Constants.BATTERY_RSRP_EXTENSION_UPDATE_IN_SWITCH_DB)) {
                        updateExtensionForBattery(extension, data.getBatteryPercentage(), data.getDeviceId(), data.getRsrpData().getSim1(), data.getRsrpData().getSim2(), currentEpoch);
                    }
                    updateCoordinateBattery(username, currentEpoch, username, data.getBatteryPercentage(), data.getDeviceId(), data.getRsrpData().getSim1(), data.getRsrpData().getSim2(), extension);

                } catch (Exception e) {
                    logger.error("Unable to Update extension or userCoordinate:{}", e.getMessage());
                }

                List<CoordinateDataModel> coordinatesToUse = data.getLocation();

                // Low-accuracy points are dropped only when the map provider constant is
                // "googlemap"; otherwise every point is stored whatever its accuracy. If filtering
                // keeps nothing, no rows are saved and the response is still OK.
                if (Constants.MAP_URL.equals("googlemap")) {
                    coordinatesToUse = filterAccurateCoordinates(data.getLocation());
                }
                for (CoordinateDataModel row : coordinatesToUse) {
                    // Each point has its own try, so one bad point is logged and flagged while the
                    // rest of the batch is still processed.
                    try {
                        RouteCoordinate record = new RouteCoordinate();
                        record.setCreatedBy(username);
                        record.setCreatedOn(currentEpoch);
                        record.setDeviceId(data.getDeviceId());
                        record.setGpsAccuracy(row.getGpsAccuracy());
                        record.setExtension(extension);
                        record.setDataMode(mode);
                        // The display latitude and longitude are written only when the flag is
                        // exactly FALSE; a null flag also leaves them unset. The raw columns below
                        // are always filled.
                        if (Boolean.FALSE.equals(Constants.DISABLE_IMSI_LOCATION_UPDATE)) {
                            record.setLatitude(row.getLatitude());
                            record.setLongitude(row.getLongitude());
                        }
                        record.setRawLatitude(row.getLatitude());  // ✅ raw coordinate
                        record.setRawLongitude(row.getLongitude());
                        // Without a location id the entity keeps its default value.
                        if (row.getLocationId() != null) {
                            record.setLocationId(row.getLocationId());
                        }
                        record.setEpochDate(row.getEpochDate());
                        // The live position moves only forward in time, so points that arrive late
                        // or out of order are stored but never roll the position back.
                        if (lastEpoch < row.getEpochDate()) {
                            lastEpoch = row.getEpochDate();
                            // Uses the point's own coordinates even when the display columns were
                            // left unset above, so the live position is always updated.
                            userCoordinateService.updateUserCoordinate(username, row.getLatitude(), row.getLongitude(), row.getEpochDate(), username, extension, data.getBatteryPercentage(), data.getDeviceId(), data.getRsrpData().getSim1(), data.getRsrpData().getSim2());
                        }

                        // The row is saved after the live position update. If the save throws, the
                        // live position may already point at a coordinate that has no stored row.
                        repository.save(record);
                    } catch (Exception e) {
                        logger.error("Failed to save record for coordinates: {}, {}", row.getLatitude(), row.getLongitude(), e);
                        anyFailed = true;
                    }
                }
            }
            // Throwing here sends control to the outer catch, which turns the response into an
            // error. Rows that did save stay stored.
            if (anyFailed) {
                throw new IllegalStateException("Some coordinates could not be stored");
            }
            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setMessage("Data saved successfully");
            returnValue.setMessageDetail("Coordinates stored successfully");
            logger.info("List of Coordinates Saved: {}", data.getLocation());

        } catch (Exception e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Unable to store data");
            returnValue.setMessageDetail("An error occurred while processing: " + e.getMessage());
            logger.error("Error saving RouteCoordinate data: {}", e.getMessage(), e);
        }

        return returnValue;
    }

    /**
     * The status is compared ignoring case. "start" with abort false inserts a new history row,
     * and "end" updates an existing row whatever its abort flag. A "start" with abort true matches
     * neither branch and returns a response with no issue or status set. A null status throws and
     * is reported as an error.
     */
    public RequestResponse routeProgress(RouteProgressModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        ReturnField field = new ReturnField();
        try {
            if (data.isAbort() == false && data.getStatus().equalsIgnoreCase("start")) {
                UserRouteHistory routeData = new UserRouteHistory();
                routeData.setRouteId(data.getRouteId());
                routeData.setShiftId(data.getShiftId());
                routeData.setUserId(data.getUserId());
                routeData.setCreatedOn(Instant.now().getEpochSecond());
                routeData.setStartEpoch(data.getStartEpoch());
                routeData.setDescription(data.getDescription());
                routeData.setIsAbort(false);
                // A null principal throws here and the whole call is reported as an error.
                routeData.setCreatedBy(principal.getName());
                routeData.setUuid(data.getUuid());

                // The id placed in the response is read from the entity passed to save. A later
                // end request finds the row by that id.
                userRouteHistoryRepository.save(routeData);
                field.setId(routeData.getId());
                field.setDescription(data.getStatus());
                returnValue.setIssue(Constants.NodeStatus.OK);
                returnValue.setStatus(0);
                returnValue.setMessage("Route Started Successfully");
                returnValue.setData(field);
                logger.info("Route Start Successfully:{}", data.getStatus());
            }
            else if(data.getStatus().equalsIgnoreCase("end")){
                // An unknown id is only logged. The response then carries no issue, status or
                // data.
                Optional<UserRouteHistory> userRouteHistory = userRouteHistoryRepository.findById(data.getId());
                if (userRouteHistory.isPresent()) {
                    userRouteHistory.get().setIsAbort(data.isAbort());
                    userRouteHistory.get().setEndEpoch(data.getEndEpoch());
                    // The description given at start is overwritten with the status text of the
                    // end request.
                    userRouteHistory.get().setDescription(data.getStatus());
                    userRouteHistoryRepository.save(userRouteHistory.get());
                    field.setId(data.getId());
                    field.setDescription(data.getStatus());
                    returnValue.setIssue(Constants.NodeStatus.OK);
                    returnValue.setStatus(0);
                    returnValue.setMessage("Route End Successfully");
                    returnValue.setData(field);
                    logger.info("Route End Successfully:{}", data.getStatus());
                } else {
                    logger.info("Unable to end Route");
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to change route progress");
        }
        return returnValue;
    }


    /**
     * An unknown username still returns OK, with an empty model. For a known user the model gets a
     * position, an optional zone and one entry per shift assignment.
     */
    public RequestResponse getUserDetails(String username) {
        RequestResponse returnValue = new RequestResponse();
        AreaRouteDetailModel data = new AreaRouteDetailModel();
        try {
            Optional<User> user = userRepository.findByUsername(username);
            if (user.isPresent()) {
                data.setUserId(user.get().getUsername());

                // A user with no coordinate record is registered here and reported at "0","0"
                // until a real point arrives.
                if (userCoordinateService.checkUserExist(user.get().getUsername())) {
                    UserCoordinate userCoordinate = userCoordinateService.getUserCoordinate(username);
                    data.setUserLat(userCoordinate.getGeoX());
                    data.setUserLong(userCoordinate.getGeoY());
                } else {
                    userCoordinateService.createUser(username);
                    data.setUserLat("0");
                    data.setUserLong("0");
                }
                RouteModel areaInfo = new RouteModel();
                Integer areaId = user.get().getAreaId();
                // The zone is attached only when the user has an area id and that zone exists.
                // Otherwise the area data stays unset.
                if (areaId != null) {
                    Optional<UserZone> areaData = areaRepository.findById(areaId);
                    if (areaData.isPresent()) {
                        areaInfo.setId(areaId);
                        areaInfo.setName(areaData.get().getName());
                        areaInfo.setShapeId(areaData.get().getType());
                        if (areaData.get().getCoordinate() != null) {
                            List<CoordinateModel> coordinateModels = new ArrayList<>();
                            // flat list of area coordinates
                            List<org.locationtech.jts.geom.Coordinate> areaCoordinates = new ArrayList<>();
                            // The JTS x value is reported as longitude and y as latitude, both as
                            // strings. Example: Coordinate(77.59, 12.97) gives longitude "77.59"
                            // and latitude "12.97".
                            for (org.locationtech.jts.geom.Coordinate coordinate : areaData.get().getCoordinate().getCoordinates()) {
                                CoordinateModel coordModel = new CoordinateModel();
                                coordModel.setLongitude(String.valueOf(coordinate.x));
                                coordModel.setLatitude(String.valueOf(coordinate.y));
                                coordinateModels.add(coordModel);
                                areaCoordinates.add(new org.locationtech.jts.geom.Coordinate(coordinate.x, coordinate.y));
                            }
                            areaInfo.setCoordinates(coordinateModels);
                        }
                        data.setAreaData(areaInfo);
                    }
                }
                List<UserShiftModel> userShiftData = new ArrayList<>();
                // Shift assignments are looked up by username, which is passed where a user id is
                // expected.
                List<UserShift> list = userShiftRepository.findByUserId(username);
                if (!list.isEmpty()) {
                    for (UserShift userShift : list) {
                        UserShiftModel userShiftModel = new UserShiftModel();
                        // An assignment whose shift time row is missing still adds an empty model,
                        // so the list has one entry per assignment.
                        ShiftTime shiftTime = getShiftData(userShift.getShiftId());
                        if (shiftTime != null) {
                            // Both epochs go through the helper to LocalDateTime and are then
                            // split into ISO date and time strings. LocalTime.toString drops zero
                            // seconds, so a shift time shows as "09:00" but as "09:00:30" when
                            // seconds are set.
                            LocalDateTime fromDateTime = DateFormatUtility.epochToLocalDTime(shiftTime.getFromDateTime());
                            LocalDateTime toDateTime = DateFormatUtility.epochToLocalDTime(shiftTime.getToDateTime());
                            userShiftModel.setId(shiftTime.getId());
                            userShiftModel.setShiftName(shiftTime.getName());
                            userShiftModel.setShiftFromDate(fromDateTime.toLocalDate().toString());
                            userShiftModel.setShiftToDate(toDateTime.toLocalDate().toString());
                            userShiftModel.setFromTime(fromDateTime.toLocalTime().toString());
                            userShiftModel.setToTime(toDateTime.toLocalTime().toString());
                            // A route is attached only when the assignment has a route id and the
                            // route service returns a route. Its points use the same mapping of x
                            // to longitude and y to latitude.
                            if (userShift.getRouteId() != null) {
                                Route routeData = routeService.getRouteData(userShift.getRouteId());
                                if (routeData != null) {
                                    RouteModel routeModel = new RouteModel();
                                    routeModel.setId(routeData.getId());
                                    routeModel.setName(routeData.getName());
                                    routeModel.setShapeId(routeData.getType());
                                    if (routeData.getCoordinate() != null) {
                                        List<CoordinateModel> coordinateModels = new ArrayList<>();
                                        for (org.locationtech.jts.geom.Coordinate coordinate : routeData.getCoordinate().getCoordinates()) {
                                            CoordinateModel coordModel = new CoordinateModel();
                                            coordModel.setLongitude(String.valueOf(coordinate.x));
                                            coordModel.setLatitude(String.valueOf(coordinate.y));
                                            coordinateModels.add(coordModel);
                                        }
                                        routeModel.setCoordinates(coordinateModels);
                                    }
                                    userShiftModel.setRouteData(routeModel);
                                }
                            }
                        }
                        userShiftData.add(userShiftModel);
                    }
                }
                data.setUserShiftData(userShiftData);
            }

            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setStatus(0);
            returnValue.setMessage("Area/Route details");
            returnValue.setMessageDetail("Data fetched successfully");
            returnValue.setData(data);
        } catch (Exception e) {
            logger.error("Unable to find data:{}", e.getMessage());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to find details of user");
            returnValue.setMessageDetail("Contact to Administrator");
        }
        return returnValue;
    }

    /**
     * Returns null rather than an empty Optional when no shift time has this id, and callers check
     * for null.
     */
    public ShiftTime getShiftData(Integer id) {
        Optional<ShiftTime> data = shiftTimeRepository.findById(id);
        if (data.isPresent()) {
            return data.get();
        } else {
            return null;
        }
    }

    /**
     * Copies the health fields and username of an upload into a DeviceInformationModel without
     * storing anything.
     */
    public DeviceInformationModel getDeviceData(RouteCoordinateModel data) {
        DeviceInformationModel record = new DeviceInformationModel();
        record.setBatteryPercentage(data.getBatteryPercentage());
        record.setDeviceId(data.getDeviceId());
        record.setRsrpData(data.getRsrpData());
        record.setUsername(data.getUserName());
        return record;
    }

    /**
     * Only an existing extension row is updated, and an unknown extension is silently skipped.
     * Every exception is caught and logged here, so the caller never sees a failure from this
     * method.
     */
    public void updateExtensionForBattery(String extension, Integer batteryPercentage, String deviceId, Integer sim1, Integer sim2, Long lastUpdatedOn) {
        try {
            Optional<Extension> extData = extensionsRepository.findByExtension(extension);
            if (extData.isPresent()) {
                extData.get().setBatteryPercentage(batteryPercentage);
                extData.get().setDeviceId(deviceId);
                extData.get().setRsRpSim1(sim1);
                extData.get().setRsRpSim2(sim2);
                extData.get().setDeviceLastUpdated(lastUpdatedOn);
                extensionsRepository.save(extData.get());
            }
        } catch (Exception e) {
            logger.error("Unable to update extension for battery and rsrp:{}", e.getMessage());
        }
    }

    /**
     * Applies the same health values to every coordinate row that matches the username. Both
     * updatedOn and healthUpdatedOn get the server epoch. Exceptions are not caught here and go up
     * to the caller.
     */
    public void updateCoordinateBattery(String username, Long updatedEpoch, String updatedBy, Integer batteryPercentage, String deviceId, Integer sim1, Integer sim2, String extension) {
        List<UserCoordinate> getUserCoordinate = userCoordinateRepository.findByUsername(username);
        if (!getUserCoordinate.isEmpty()) {
            for (UserCoordinate userCoordinate : getUserCoordinate) {
                userCoordinate.setUpdatedOn(updatedEpoch);
                userCoordinate.setHealthUpdatedOn(updatedEpoch);
                userCoordinate.setUpdatedBy(updatedBy);
                userCoordinate.setBatteryPercentage(batteryPercentage);
                userCoordinate.setDeviceId(deviceId);
                userCoordinate.setRsRpSim1(sim1);
                userCoordinate.setRsRpSim2(sim2);
                // The department is looked up again for each row. Only a non-blank value replaces
                // the stored department, so a failed or empty lookup keeps the old one.
                String department = extensionService.getDepartment(extension);
                if (department != null && StringUtils.hasText(department)) {
                    userCoordinate.setDepartment(department);
                }
                userCoordinateRepository.save(userCoordinate);
                logger.info("UserCoordinate updated successfully for user: {}", username);
            }
        } else {
            logger.error("No record found for user: {}", username);
        }

    }

    /**
     * Keeps only the points whose GPS accuracy is 25 or better.
     * Returns an empty list when none qualify and the unfiltered input if filtering fails.
     */

    private List<CoordinateDataModel> filterAccurateCoordinates(List<CoordinateDataModel> originalCoordinates) {
        String apiKey = "YOUR_API_KEY";
        // Returned as an empty list when no point passes the accuracy check.
        List<CoordinateDataModel> snappedList = new ArrayList<>();

        try {
            // ✅ Filter valid GPS points
            List<CoordinateDataModel> validPoints = originalCoordinates.stream()
                    .filter(coord -> {
                        try {
                            // Accuracy arrives as a string and is parsed as a float. Examples:
                            // "12.5" and "25" are kept, while "25.1", null and "abc" are rejected,
                            // the last two through the catch.
                            return Float.parseFloat(coord.getGpsAccuracy()) <= 25.0f;
                        } catch (Exception ignored) {
                            return false;
                        }
                    })
                    .collect(Collectors.toList());

            if (validPoints.isEmpty()) {
                logger.warn("No valid GPS coordinates to snap.");
                return snappedList;
            }

            // The kept points are returned in input order, with their values unchanged.
            return  validPoints;

        } catch (Exception e) {
            logger.error("Failed to call SnapToRoads API: {}", e.getMessage(), e);
            return originalCoordinates; // fallback to raw
        }
    }

    /**
     * Great-circle distance between two points, in meters.
     */

    private double haversineMeters(double lat1, double lon1, double lat2, double lon2) {
        // R is Earth's mean radius; a is the squared half-chord between the points, and atan2
        // gives the central angle. Example: points one degree of latitude apart on the same
        // meridian give about 6371000 × π/180 ≈ 111,195 m.
        final int R = 6371000; // Earth radius in meters
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return R * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Points are looked up by extension and epoch range and returned as a single path, named after
     * the extension, inside a one-element list. Each point is built from the display latitude and
     * longitude, not the raw columns, so points stored while display columns were suppressed come
     * back without a position.
     */
    public RequestResponse getUserDetailsHistory(UserDetailHistoryModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<UserPathTraceModel> result = new ArrayList<>();
        try {
            List<RouteCoordinate> coordinates = repository.findByExtensionAndEpochDateBetween(data.getExtension(), data.getFromDate(), data.getToDate());
            if (!coordinates.isEmpty()) {
                UserPathTraceModel path = new UserPathTraceModel();
                path.setUserName(coordinates.get(0).getExtension());
                List<LatLongModel> locationList = coordinates.stream()
                        .map(c -> new LatLongModel(c.getLatitude(), c.getLongitude(), c.getEpochDate()))
                        .collect(Collectors.toList());
                path.setLocation(locationList);
                result.add(path);

                returnValue.setIssue(Constants.NodeStatus.OK);
                returnValue.setStatus(0);
                returnValue.setMessage("Area/Route details");
                returnValue.setMessageDetail("Data fetched successfully");
                returnValue.setData(result);

            } else {
                // An empty range is reported as OK with an empty list, but no status code is set.
                logger.error("Data is Not Found");
                returnValue.setIssue(Constants.NodeStatus.OK);
                returnValue.setMessage("Data is Not Found In Range");
                returnValue.setMessageDetail("Contact to Administrator");
                returnValue.setData(Collections.emptyList());
            }

        } catch (Exception e) {
            logger.error("Unable to find data: {}", e.getMessage());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to find details of user");
            returnValue.setMessageDetail("Contact to Administrator");
        }
        return returnValue;
    }

    /**
     * Replaces any user already being watched, so only one user is monitored at a time. On success
     * the issue field is left unset, and a null argument reads back as "" through
     * getMonitoredUser.
     */
    public RequestResponse monitorUser(String monitorUser) {
        RequestResponse returnValue = new RequestResponse();
        try {
            monitoredUser = monitorUser;
            returnValue.setStatus(0);
            returnValue.setMessage("User Monitor");
            returnValue.setMessageDetail("User Monitor successfully");
        } catch (Exception e) {
            logger.error("Unable to find data: {}", e.getMessage());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to find details of user");
        }
        return returnValue;
    }

    /**
     * Sets the shared field back to the empty string, which is the cleared state that
     * getMonitoredUser returns.
     */
    public RequestResponse clearMonitorUser() {
        RequestResponse returnValue = new RequestResponse();
        try {
            monitoredUser = "";
            returnValue.setStatus(0);
            returnValue.setMessage("Monitor Cleared");
            returnValue.setMessageDetail("Monitor user cleared successfully");
        } catch (Exception e) {
            logger.error("Error clearing monitor user: {}", e.getMessage());
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to clear monitor user");
        }
        return returnValue;
    }

    /**
     * Never returns null, which spares callers a null check.
     */
    public String getMonitoredUser() {
        return monitoredUser == null ? "" : monitoredUser;
    }
}
