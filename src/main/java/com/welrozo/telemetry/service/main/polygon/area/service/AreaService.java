/*
 * Stores named polygon zones and serves them back to callers. Create and update turn lists of
 * longitude and latitude strings into JTS polygons, closing the ring when needed. Zones can be
 * deleted by id or by type, and listed whole or as filtered, sorted pages that convert each
 * polygon back into coordinate strings. After an update or delete, the users whose area id points
 * at the affected zones are looked up and sent an event through EventNotifyService. A user's zone
 * can also be resolved through their currently active shift, and their last stored position is
 * tested against its polygon. Expected failures such as duplicate names or missing rows come back
 * as a RequestResponse issue and message instead of exceptions.
 */
package com.welrozo.telemetry.service.main.polygon.area.service;

import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;
import com.welrozo.telemetry.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.telemetry.db.telemetry.main.specification.UserZoneSpecification;
import com.welrozo.telemetry.db.users.main.entity.ShiftTime;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserShift;
import com.welrozo.telemetry.db.users.main.repository.ShiftTimeRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.db.users.main.repository.UserShiftRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.EventDetail;
import com.welrozo.telemetry.helper.EventNotification;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.ReturnField;
import com.welrozo.telemetry.model.InputIdModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.model.SearchResponse;
import com.welrozo.telemetry.service.coralnms.geo_pin.service.GeoTaggingService;
import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.welrozo.telemetry.service.main.eventNotification.service.EventNotifyService;
import com.welrozo.telemetry.service.main.polygon.area.model.AreaModel;
import com.welrozo.telemetry.service.main.polygon.area.model.CoordinateModel;
import com.welrozo.telemetry.service.main.polygon.area.model.UserAreaModel;
import com.welrozo.telemetry.service.main.polygon.route.model.RouteModel;
import com.welrozo.telemetry.service.main.service.UserCoordinateService;
import com.welrozo.telemetry.service.user.model.UserNotifyModel;
import com.welrozo.telemetry.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring creates one shared instance of this class. Its only fields are the logger and the
 * injected references, so each call works only from its arguments and the databases.
 */
@Service
public class AreaService {
    private static final Logger logger = LogManager.getLogger(AreaService.class);
    /**
     * areaRepository and userZoneRepository are both typed UserZoneRepository. Create, update,
     * delete and listing go through areaRepository, and userZoneRepository is read only in
     * getAreaOfUser.
     */
    @Autowired
    UserZoneRepository areaRepository;
    @Autowired
    UserRepository userRepository;
    @Autowired
    UserService userService;

    @Autowired
    GeoTaggingService geoTaggingService;

    @Autowired
    EventNotifyService eventNotifyService;
    @Autowired
    UserCoordinateService userCoordinateService;
    @Autowired
    UserCoordinateRepository userCoordinateRepository;
    @Autowired
    UserShiftRepository userShiftRepository;

    @Autowired
    ShiftTimeRepository shiftTimeRepository;
    @Autowired
    UserZoneRepository userZoneRepository;

    /**
     * The name is checked for uniqueness before anything is built. Coordinates are parsed from
     * trimmed strings with longitude as x and latitude as y, the ring is closed, and the polygon
     * is saved with the caller's name and an epoch-second timestamp. The response data then
     * carries the new id and name. A malformed number throws NumberFormatException, a subclass of
     * IllegalArgumentException, so it lands in the first handler. None of the three error handlers
     * sets a messageDetail.
     */
    public RequestResponse createData(AreaModel data, Principal principal) {
        logger.debug("Creating new area: {}", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            // Only an exact match through findByName blocks creation. On a duplicate the method
            // returns before any entity or geometry is built.
            Optional<UserZone> areaOptional = areaRepository.findByName(data.getName());
            if (areaOptional.isPresent()) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setMessage("Area Creation Failed");
                returnValue.setMessageDetail("Area with name '" + data.getName() + "' already exists");
                logger.warn(returnValue.getMessageDetail());
                return returnValue;
            }

            UserZone areaData = new UserZone();
            areaData.setCreatedBy(principal.getName());
            // Timestamps are whole epoch seconds, not milliseconds, matching updatedOn in
            // updateById.
            areaData.setCreatedOn(Instant.now().getEpochSecond());
            areaData.setName(data.getName());
            areaData.setType(data.getShapeId());
            // Every zone created here gets the same fixed project value; the request cannot choose
            // it.
            areaData.setProject("kumbh");

            // Creating the geometry
            GeometryFactory geometryFactory = new GeometryFactory();

// Convert the collection of CoordinateModel to an array of Coordinate
            Coordinate[] coordinates = data.getCoordinates().stream()
                    .map(coord -> new Coordinate(Double.parseDouble(coord.getLongitude().trim()),
                            Double.parseDouble(coord.getLatitude().trim())))
                    .toArray(Coordinate[]::new);

// Ensure the coordinates array is closed (the first and last points must be the same)
            if (coordinates.length > 0 && !coordinates[0].equals(coordinates[coordinates.length - 1])) {
                // Worked example: three points A, B, C become A, B, C, A, which is four points,
                // the fewest JTS accepts for a non-empty ring. Two distinct points become three,
                // so createPolygon throws IllegalArgumentException and the request is reported as
                // failed. If the input already ends on its first point, nothing is appended.
                coordinates = Arrays.copyOf(coordinates, coordinates.length + 1);
                coordinates[coordinates.length - 1] = coordinates[0];  // Add first point at the end to close loop
            }

// Create Polygon geometry
            Polygon serviceArea = geometryFactory.createPolygon(coordinates);

// Log the WKT representation
            logger.info("Generated Polygon WKT: " + serviceArea.toText());
            // The id put into the response is read from areaData itself after save, not from
            // save's return value.
            areaData.setCoordinate(serviceArea);
            areaRepository.save(areaData);

            ReturnField field = new ReturnField();
            field.setId(areaData.getId());
            field.setDescription(areaData.getName());
            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setMessage("Area Created");
            returnValue.setMessageDetail("Area saved successfully");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());
        } catch (IllegalArgumentException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Area Creation Failed");
            logger.error("Invalid argument: {}", e.getMessage());

        } catch (JpaSystemException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Area Creation Failed");
            logger.error("JPA system error: {}", e.getMessage());

        } catch (Exception e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Area Creation Failed");
            logger.error("Unexpected error: {}", e.getMessage());

        }
        return returnValue;
    }

    /**
     * This is a partial update: a null name, shapeId or coordinate list leaves that field as
     * stored. The lookup by id runs before the try block, and a missing id returns
     * RECORDS_NOT_FOUND. Once the entity is saved and the response is set to OK, users assigned to
     * the zone are notified. A failure while notifying does not change that OK result.
     */
    public RequestResponse updateById(AreaModel data, Principal principal) {
        logger.debug("Update Area {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<UserZone> areaData = areaRepository.findById(data.getId());
        if (!areaData.isPresent()) {
            returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("Area Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        try {
            // The uniqueness query runs only when the name actually changes. Renaming zone "A" to
            // "A" skips existsByName; renaming it to a name held by another zone fails without
            // saving.
            if (data.getName() != null && !data.getName().equals(areaData.get().getName()) && areaRepository.existsByName(data.getName())) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setMessage("Area Update Failed");
                returnValue.setMessageDetail("Selected area: " + data.getName() + ",already exists");
                return returnValue;
            }
            if (data.getName() != null) {
                areaData.get().setName(data.getName());
            }
            if (data.getShapeId() != null) {
                areaData.get().setType(data.getShapeId());
            }
            // A non-null list replaces the whole polygon. It is parsed and closed exactly as in
            // createData, so a list with too few points throws here and nothing is saved.
            if (data.getCoordinates() != null) {

                GeometryFactory geometryFactory = new GeometryFactory();

// Convert the collection of CoordinateModel to an array of Coordinate
                Coordinate[] coordinates = data.getCoordinates().stream()
                        .map(coord -> new Coordinate(Double.parseDouble(coord.getLongitude().trim()),
                                Double.parseDouble(coord.getLatitude().trim())))
                        .toArray(Coordinate[]::new);

// Ensure the coordinates array is closed (the first and last points must be the same)
                if (coordinates.length > 0 && !coordinates[0].equals(coordinates[coordinates.length - 1])) {
                    coordinates = Arrays.copyOf(coordinates, coordinates.length + 1);
                    coordinates[coordinates.length - 1] = coordinates[0];  // Add first point at the end to close loop
                }

// Create Polygon geometry
                Polygon serviceArea = geometryFactory.createPolygon(coordinates);

// Log the WKT representation
                logger.info("Generated Polygon WKT: " + serviceArea.toText());
                areaData.get().setCoordinate(serviceArea);
            }


            // The updater and time are recorded even when every optional field was null.
            areaData.get().setUpdatedBy(principal.getName());
            areaData.get().setUpdatedOn(Instant.now().getEpochSecond());
            areaRepository.save(areaData.get());
            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("Area Updated Successfully");
            logger.info(returnValue.getMessage());
            // This inner try is separate so that a notification error is only logged. By this
            // point the save has happened and the response already says OK.
            try {
                List<User> list = userRepository.findByAreaId(data.getId());
                if (!list.isEmpty()) {
                    for (User user : list) {
                        // Update events carry the current time in epoch seconds. The delete paths
                        // and the outside-zone alert carry the start of the day instead.
                        long epoch = System.currentTimeMillis() / 1000L;
                        // Each listed user is loaded again by id, and an event is sent only if
                        // that load finds the user. The destination is still taken from the
                        // original list entry's username.
                        userRepository.findById(user.getId()).ifPresent(
                                assignedUser -> {
                                    EventNotifyModel eventData = new EventNotifyModel();
                                    eventData.setReadByUser(false);
                                    eventData.setEventData("Area Updated, Confirm coordinates of area:" + areaData.get().getName());
                                    eventData.setEventId(Constants.EventStatus.USER_ZONE_UPDATE_EVENT);
                                    eventData.setEventSeverity(1);
                                    eventData.setEventUUID(UUID.randomUUID().toString());
                                    eventData.setEventMessage("Area updated with new data");
                                    eventData.setEventEpoch(epoch);
                                    eventData.setEventDestination(user.getUsername());
                                    eventData.setEventSource(principal.getName());
                                    eventNotifyService.sendNotification(eventData);
                                });
                        logger.info("area updated notification send to user:{}", user.getUsername());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.info("Unable to send event on area update:{}", e.getMessage());
            }

        } catch (IllegalArgumentException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            logger.error("Invalid argument: {}", e.getMessage());

        } catch (JpaSystemException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            logger.error("JPA system error: {}", e.getMessage());

        } catch (Exception e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            logger.error("Unexpected error: {}", e.getMessage());

        }
        return returnValue;
    }

    /**
     * The lookup is all-or-nothing: the first missing id returns RECORDS_NOT_FOUND before
     * deleteAll runs. For example, ids [4, 9] with 9 absent delete neither zone. When every id
     * exists, all zones are removed in one deleteAll call, and then users whose area id is in the
     * request list are notified.
     */
    public RequestResponse deleteById(InputIdModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        List<UserZone> addValue = new ArrayList<>();
        for (Integer ids : data.getId()) {
            Optional<UserZone> areaData = areaRepository.findById(ids);
            if (areaData.isPresent()) {
                addValue.add(areaData.get());
            } else {
                returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // Zones are deleted before users are queried. The query matches on the area id stored on
        // each user row, so it still finds users pointing at the removed zones.
        areaRepository.deleteAll(addValue);
        try {
            List<User> list = userRepository.findByAreaIdIn(data.getId());
            if (!list.isEmpty()) {
                for (User user : list) {
                    // The local date's midnight is read as UTC, so the epoch is always a whole
                    // multiple of 86400. A date 19,000 days after the epoch gives 19,000 × 86,400
                    // = 1,641,600,000.
                    LocalDateTime currentDateTime = LocalDateTime.now();
                    LocalDateTime startOfDay = currentDateTime.toLocalDate().atStartOfDay();
                    // Get epoch seconds
                    long epoch = startOfDay.toEpochSecond(ZoneOffset.UTC);
                    userRepository.findById(user.getId()).ifPresent(assignedUser -> {
                                EventNotifyModel eventData = new EventNotifyModel();
                                eventData.setReadByUser(false);
                                // In this event text, the recipient's username follows the colon,
                                // not the zone name.
                                eventData.setEventData("Area Deleted, please verify the coordinates:" + assignedUser.getUsername());
                                eventData.setEventId(Constants.EventStatus.USER_ZONE_DELETE_EVENT);
                                eventData.setEventSeverity(1);
                                eventData.setEventUUID(UUID.randomUUID().toString());
                                eventData.setEventMessage("Area Deleted");
                                eventData.setEventEpoch(epoch);
                                eventData.setEventDestination(user.getUsername());
                                eventData.setEventSource(principal.getName());
                                eventNotifyService.sendNotification(eventData);
                            }

                    );
                    logger.info("area deleted for user:{}", user.getUsername());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.info("Unable to send event on area delete:{}", e.getMessage());
        }
        returnValue.setIssue(Constants.NodeStatus.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * Same all-or-nothing pattern as deleteById, keyed by shape type strings from getStringId.
     * findByType yields at most one zone per type, and one missing type aborts the whole request
     * before anything is deleted.
     */
    public RequestResponse deleteByType(InputIdModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        List<UserZone> addValue = new ArrayList<>();
        for (String ids : data.getStringId()) {
            Optional<UserZone> areaData = areaRepository.findByType(ids);
            if (areaData.isPresent()) {
                addValue.add(areaData.get());
            } else {
                returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        areaRepository.deleteAll(addValue);

        try {
            // The areas are already deleted, so their ids and names come from the loaded entities
            List<Integer> deletedZoneIds = new ArrayList<>();
            for (UserZone zone : addValue) {
                deletedZoneIds.add(zone.getId());
            }
            List<User> list = userRepository.findByAreaIdIn(deletedZoneIds);
            if (!list.isEmpty()) {
                for (User user : list) {
                    LocalDateTime currentDateTime = LocalDateTime.now();
                    LocalDateTime startOfDay = currentDateTime.toLocalDate().atStartOfDay();
                    // Get epoch seconds
                    long epoch = startOfDay.toEpochSecond(ZoneOffset.UTC);
                    userRepository.findById(user.getId()).ifPresent(
                            assignedUser -> {
                                EventNotifyModel eventData = new EventNotifyModel();
                                // The name comes from the deleted zone whose id equals this user's
                                // area id, or an empty string if none matches. For example, a user
                                // with area id 7 and a deleted zone 7 named "North" receives
                                // "North".
                                String areaName = addValue.stream()
                                        .filter(zone -> Objects.equals(zone.getId(), user.getAreaId()))
                                        .map(UserZone::getName).findFirst().orElse("");
                                eventData.setReadByUser(false);
                                eventData.setEventData("Area Deleted, confirm the area:" + areaName);
                                // The delete-by-type event is sent with the delete event id.
                                eventData.setEventId(Constants.EventStatus.USER_ZONE_DELETE_EVENT);
                                eventData.setEventSeverity(1);
                                eventData.setEventUUID(UUID.randomUUID().toString());
                                eventData.setEventMessage("Area Deleted");
                                eventData.setEventEpoch(epoch);
                                eventData.setEventDestination(user.getUsername());
                                eventData.setEventSource(principal.getName());
                                eventNotifyService.sendNotification(eventData);
                            });
                    logger.info("area deleted notification send to user:{}", user.getUsername());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("Unable to send event on area update:{}", e.getMessage());
        }
        returnValue.setIssue(Constants.NodeStatus.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Every zone is returned with no filtering or paging. The mapping is the same one
     * entityToModelConversion performs for the paged search.
     */
    public RequestResponse getAll() {
        // Fetch all the data from the repository
        List<UserZone> areas = areaRepository.findAll();
        List<AreaModel> areaModels = new ArrayList<>();

        // Initialize the response object
        RequestResponse returnValue = new RequestResponse();

        // Loop through each area and convert it into AreaModel
        for (UserZone area : areas) {
            // Create a new AreaModel object
            AreaModel model = new AreaModel();
            model.setId(area.getId());
            model.setName(area.getName());
            model.setShapeId(area.getType());

            // Check if the coordinate data exists and map to CoordinateModel
            if (area.getCoordinate() != null) {
                List<CoordinateModel> coordinateModels = new ArrayList<>();
                // A polygon's coordinates include the repeated closing point. A zone created from
                // three points therefore returns four, the last equal to the first.
                for (Coordinate coordinate : area.getCoordinate().getCoordinates()) {
                    CoordinateModel coordModel = new CoordinateModel();
                    // x maps back to longitude and y to latitude, the reverse of createData.
                    // String.valueOf on a double adds a decimal, so an input "77" comes back as
                    // "77.0".
                    coordModel.setLongitude(String.valueOf(coordinate.x));
                    coordModel.setLatitude(String.valueOf(coordinate.y));
                    coordinateModels.add(coordModel);
                }
                model.setCoordinates(coordinateModels);  // Set the list of CoordinateModel
            }

            // Add the AreaModel to the list
            areaModels.add(model);
        }

        // Set the result in the response object
        returnValue.setIssue(Constants.NodeStatus.OK);
        returnValue.setMessage("OK");
        returnValue.setData(areaModels);

        // Log the success message
        logger.info("Fetched {} areas successfully", areaModels.size());

        return returnValue;  // Return the response with area data
    }


    /**
     * Filters come from UserZoneSpecification. Sorting applies only when the direction is exactly
     * "asc" or "desc", on sortBy or on "name" when sortBy is null or empty. Any other direction
     * gives an unsorted page. A page size of 0 becomes 10, and pages are zero-based as PageRequest
     * expects. This method sets the message and data but not the issue.
     */
    public RequestResponse getAllArea(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<UserZone> filters = UserZoneSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // The comparison is case-sensitive. "ASC" matches neither branch, so the query runs
        // unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "name").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "name").descending();
        }
        Page<UserZone> page = null;
        if (sort == null) {
            // PageRequest.of throws IllegalArgumentException for a negative page or a size below
            // one. Only a size of exactly 0 is replaced, and this method does not catch the
            // exception.
            page = areaRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
        } else {
            page = areaRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as page 0. For example, 25 records at
        // size 10 give 3 pages, and a request for page 5 reports 0. Page indexes start at 0, so
        // page 3 is also past the last and is reported as 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage() >= page.getTotalPages() ? 0 : searchRequestData.getCurrentPage());
        // getSize is the requested page size, 10 when 0 was asked, not the number of rows on this
        // page. A last page holding 5 of 25 rows still reports 10.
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
     * Maps zones to models the same way getAll does: id, name, type as shapeId, and coordinate
     * strings when a polygon is present. A zone with a null polygon keeps a null coordinate list.
     */
    public List<AreaModel> entityToModelConversion(List<UserZone> areas) {
        List<AreaModel> addValue = new ArrayList<>();
        for (UserZone row : areas) {
            AreaModel data = new AreaModel();
            data.setId(row.getId());
            data.setName(row.getName());
            data.setShapeId(row.getType());

            // Check if the coordinate data exists and map to CoordinateModel
            if (row.getCoordinate() != null) {
                List<CoordinateModel> coordinateModels = new ArrayList<>();
                for (Coordinate coordinate : row.getCoordinate().getCoordinates()) {
                    CoordinateModel coordModel = new CoordinateModel();
                    coordModel.setLongitude(String.valueOf(coordinate.x));
                    coordModel.setLatitude(String.valueOf(coordinate.y));
                    coordinateModels.add(coordModel);
                }
                data.setCoordinates(coordinateModels);  // Set the list of CoordinateModel
            }

            addValue.add(data);
        }
        return addValue;
    }

    /**
     * areaId wins when both arguments are given, and shapeId is used only when areaId is null. If
     * both are null, or the shape type matches no zone, the list stays empty and the result is OK
     * with a "no user" message. Status 0 goes with OK and 2 with ERROR.
     */
    public RequestResponse getAreaUsers(Integer areaId, String shapeId) {
        RequestResponse returnValue = new RequestResponse();
        List<UserAreaModel> data = new ArrayList<>();
        try {
            List<User> userList = new ArrayList<>();
            if (areaId != null) {
                userList = userRepository.findByAreaId(areaId);
            } else if (shapeId != null) {
                Optional<UserZone> areaData = areaRepository.findByType(shapeId);
                if (areaData.isPresent()) {
                    userList = userRepository.findByAreaId(areaData.get().getId());
                }
            }

            if (!userList.isEmpty()) {
                for (User user : userList) {
                    UserAreaModel row = new UserAreaModel();
                    // Users with no coordinate record get "0" and "0". If the record check passes
                    // but the data lookup returns null, latitude and longitude stay unset instead.
                    if (userCoordinateService.checkUserExist(user.getUsername())) {
                        UserCoordinate userCoordinate = userCoordinateService.getUserCoordinateData(user.getUsername());
                        if (userCoordinate != null) {
                            // Latitude is filled from geoX and longitude from geoY, as stored on
                            // UserCoordinate.
                            row.setUserLat(userCoordinate.getGeoX());
                            row.setUserLong(userCoordinate.getGeoY());
                        }
                    } else {
                        row.setUserLat("0");
                        row.setUserLong("0");
                    }
                    row.setUser(user.getUsername());
                    data.add(row);

                }
                returnValue.setIssue(Constants.NodeStatus.OK);
                returnValue.setStatus(0);
                returnValue.setMessage("list of users");
                returnValue.setData(data);
            } else {
                returnValue.setIssue(Constants.NodeStatus.OK);
                returnValue.setStatus(0);
                returnValue.setMessage("Selected area have no user");
            }
        } catch (Exception e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(2);
            returnValue.setMessage("Unable to find area of user");
            returnValue.setMessageDetail("Contact to Administrator");
        }
        return returnValue;
    }


    /**
     * Builds one event for the given username and sends it through the static Messaging.sendEvent.
     * The level is fixed at 5 and the severity field holds a text label. Any exception is logged
     * and swallowed, so the caller cannot tell whether sending succeeded.
     */
    public void sendUserNotify(UserNotifyModel data) {
        try {
            EventNotification dataToSend = new EventNotification();
            EventDetail eventData = new EventDetail();
            eventData.setDescription(data.getDescription());
            dataToSend.setSubscriber(data.getUsername());
            dataToSend.setEventData(eventData);
            dataToSend.setEventEpoch(Instant.now().getEpochSecond());
            dataToSend.setEventType(data.getEventType());
            dataToSend.setEventLevel(5);
            dataToSend.setEventSeverity("Area update alert");
            Messaging.sendEvent(dataToSend);
            logger.info("Event send successfully:{}", dataToSend);

        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Steps run in a fixed order: find the user, read a stored position, pick the active shift,
     * take that shift's zone id, load the zone, then test the position against its polygon. The
     * first step that finds nothing returns ERROR with status 2. When the user is outside the
     * polygon, an alert is sent before the area is returned.
     */
    public RequestResponse getAreaOfUser(String username, Principal principal, boolean isUser) {
        RequestResponse returnValue = new RequestResponse();
        UserAreaModel data = new UserAreaModel();
        long currentEpochSeconds = Instant.now().getEpochSecond();
        try {
            // When isUser is false the username argument is ignored and the principal's own name
            // is looked up.
            Optional<User> userData = isUser ? userRepository.findByUsername(username) : userRepository.findByUsername(principal.getName());
            if (!userData.isPresent() || !StringUtils.hasText(userData.get().getUsername())) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setStatus(2);
                returnValue.setMessage("Selected user does not exist");
                return returnValue;
            }

            String userUsername = userData.get().getUsername();
            // Only the first row returned for the username is used. With no rows, latitude and
            // longitude stay null and the position later becomes "not-defined".
            userCoordinateRepository.findByUsername(userUsername).stream().findFirst().ifPresent(coordinate -> {
                data.setUserLat(coordinate.getGeoX());
                data.setUserLong(coordinate.getGeoY());
            });
            List<UserShift> userShiftList = userShiftRepository.findByUserId(userUsername);
            // A shift is active when the current epoch second lies within its from and to bounds,
            // inclusive at both ends. With bounds 1000 to 2000, a time of 2000 matches and 2001
            // does not. The first matching shift in list order wins, and 0 stands for none found.
            Integer shiftIdRequired = userShiftList.stream().map(UserShift::getShiftId).map(shiftTimeRepository::findById).filter(Optional::isPresent).map(Optional::get).filter(shiftTime -> currentEpochSeconds >= shiftTime.getFromDateTime() && currentEpochSeconds <= shiftTime.getToDateTime()).map(ShiftTime::getId).findFirst().orElse(0);
            if (shiftIdRequired == 0) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setStatus(2);
                returnValue.setMessage("No active shift found for the user");
                return returnValue;
            }
            // If the user has several rows for the active shift, only the first row's zone id is
            // used.
            List<UserShift> userShiftByShiftId = userShiftList.stream().filter(userShift -> Objects.equals(userShift.getShiftId(), shiftIdRequired)).collect(Collectors.toList());
            if (userShiftByShiftId.isEmpty() || userShiftByShiftId.get(0).getZoneId() == null) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setStatus(2);
                returnValue.setMessage("User is not associated with any area/zone");
                return returnValue;
            }

            // The zone is read from this user's own row for the active shift id.
            Integer areaId = userShiftByShiftId.get(0).getZoneId();
            Optional<UserZone> areaData = userZoneRepository.findById(areaId);

            if (!areaData.isPresent()) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setStatus(2);
                returnValue.setMessage("Selected user has no defined area");
                return returnValue;
            }

            UserZone userZone = areaData.get();
            RouteModel areaInfo = new RouteModel();
            areaInfo.setId(areaId);
            areaInfo.setName(userZone.getName());
            areaInfo.setShapeId(userZone.getType());

// Process polygon coordinates
            if (userZone.getCoordinate() != null) {
                List<CoordinateModel> coordinateModels = new ArrayList<>();
                List<Coordinate> areaCoordinates = new ArrayList<>();
                for (Coordinate coordinate : userZone.getCoordinate().getCoordinates()) {
                    CoordinateModel coordModel = new CoordinateModel();
                    coordModel.setLongitude(String.valueOf(coordinate.x));
                    coordModel.setLatitude(String.valueOf(coordinate.y));
                    coordinateModels.add(coordModel);
                    // The coordinates already include the closing point, so rebuilding the polygon
                    // from this list gives a valid closed ring.
                    areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
                }
                areaInfo.setCoordinates(coordinateModels);

                if (data.getUserLat() != null && data.getUserLong() != null) {

                    GeometryFactory geometryFactory = new GeometryFactory();
                    Polygon areaPolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));
                    // The point takes longitude as x and latitude as y, matching the polygon's
                    // axes. An unparseable value falls into the outer catch and the whole call
                    // returns ERROR.
                    Point userPoint = geometryFactory.createPoint(new Coordinate(Double.parseDouble(data.getUserLong()), Double.parseDouble(data.getUserLat())));
                    // JTS contains excludes the boundary. A user standing exactly on an edge
                    // counts as "outside" and triggers an alert.
                    if (areaPolygon.contains(userPoint)) {
                        data.setCurrentPosition("inside");
                    } else {
                        data.setCurrentPosition("outside");
                        // The alert goes to the looked-up user, with the caller's principal name
                        // as source. It is sent during this request, and any failure is absorbed
                        // inside the helper.
                        sendOutsideZoneNotification(userData.get().getUsername(), principal.getName());
                    }
                } else {
                    // With no stored position there is nothing to test, so no alert is sent.
                    data.setCurrentPosition("not-defined");
                }
            }

            data.setAreaData(areaInfo);
            // The reported user is the user whose area was looked up.
            data.setUser(userUsername);
            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setStatus(0);
            returnValue.setMessage("Area fetched successfully");
            returnValue.setData(data);

        } catch (Exception e) {
            logger.error("Error while fetching area for user: {}", e.getMessage(), e);
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setStatus(2);
            returnValue.setMessage("Unable to find the area of the user");
            returnValue.setMessageDetail("Contact the administrator");
        }
        return returnValue;
    }

    /**
     * Sends a single outside-zone alert stamped with the start-of-day epoch, computed as in the
     * delete paths. Every exception is caught and logged here, so getAreaOfUser still returns the
     * area data when sending fails.
     */
    private void sendOutsideZoneNotification(String username, String source) {
        try {
            LocalDateTime currentDateTime = LocalDateTime.now();
            LocalDateTime startOfDay = currentDateTime.toLocalDate().atStartOfDay();

            // Get epoch seconds for start of the day
            long epoch = startOfDay.toEpochSecond(ZoneOffset.UTC);

            EventNotifyModel eventData = new EventNotifyModel();
            eventData.setReadByUser(false);
            eventData.setEventData("User Outside from Zone");
            eventData.setEventId(Constants.EventStatus.USER_ZONE_ALERT_EVENT);
            eventData.setEventSeverity(1);
            eventData.setEventUUID(UUID.randomUUID().toString());
            eventData.setEventMessage("User Outside from defined Zone");
            eventData.setEventEpoch(epoch);
            eventData.setEventDestination(username);
            eventData.setEventSource(source);

            eventNotifyService.sendNotification(eventData);
        } catch (Exception e) {
            logger.error("Unable to send notification for outside user: {}", e.getMessage(), e);
        }
    }
}
