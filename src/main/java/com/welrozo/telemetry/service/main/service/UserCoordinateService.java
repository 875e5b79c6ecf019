/*
 * Keeps location records keyed by username, updating their coordinates and device readings and
 * assigning each a zone by testing the point against stored zone polygons. A location report goes
 * through updateUserCoordinate, which writes the reading and then calls updateExtensionZone.
 * updateExtensionZone finds the containing zone, stores it on the PBX extension record and returns
 * its name for the coordinate record. getGeoTagList builds map tags from all coordinate records,
 * adding department priority, designation and parsed device data, and keeps only the first record
 * per username whose extension is currently registered. Registration comes from
 * getRegisteredExtension, which reads either MCX keep-alives or the union of switch location and
 * SIP registration users, depending on the configured conference provider.
 */
package com.welrozo.telemetry.service.main.service;

import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;
import com.welrozo.telemetry.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.telemetry.db.telephony.billing.entity.Department;
import com.welrozo.telemetry.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.telemetry.db.telephony.entity.LocationInSwitch;
import com.welrozo.telemetry.db.telephony.main.entity.McxParticipant;
import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;
import com.welrozo.telemetry.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.telemetry.db.telephony.repository.LocationInSwitchRepository;
import com.welrozo.telemetry.db.telephony.repository.SipRegistrationRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.geospatial.TagModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.IMSIDataModel;
import com.welrozo.telemetry.service.pbx.ExtensionService;
import com.welrozo.telemetry.service.user.service.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserCoordinateService {
    private static final Logger logger = LogManager.getLogger(UserCoordinateService.class);
    @Autowired
    UserService userService;
    @Autowired
    UserCoordinateRepository userCoordinateRepository;
    @Autowired
    ExtensionsRepository extensionsRepository;
    @Autowired
    ExtensionService extensionService;
    @Autowired
    UserZoneRepository userZoneRepository;
    @Autowired
    IMSIRepository imsiRepository;
    @Autowired
    DepartmentRepository departmentRepository;
    @Autowired
    SipRegistrationRepository sipRegistrationRepository;
    @Autowired
    LocationInSwitchRepository locationRepository;

    /**
     * Consulted only when the configured conference provider is 4; otherwise registration is read
     * from the switch location and SIP registration repositories.
     */
    @Autowired
    McxParticipantRepository mcxParticipantRepository;

    /**
     * Returns the first record the repository gives for the username, or null when there is none.
     * It also returns null when the lookup throws, and logs the exception instead of passing it
     * on, unlike getUserCoordinate.
     */
    public UserCoordinate getUserCoordinateData(String username) {
        try {
            List<UserCoordinate> userCoordinates = userCoordinateRepository.findByUsername(username);
            if (userCoordinates.isEmpty()) {
                return null;
            }
            return userCoordinates.get(0); // Assuming we take the first user from the list
        } catch (Exception e) {
            logger.error("Error fetching UserCoordinate by user: " + username, e);
        }
        return null;
    }

    public boolean checkUserExist(String username) {
        return userCoordinateRepository.existsByUsername(username);
    }

    /**
     * Creates a record at coordinates "0","0" with created and updated times set to the current
     * epoch second. Zone and department are copied from the PBX extension matching the user's
     * contact number only when both the number and that extension exist. The extension number is
     * stored even when it is null.
     */
    public void createUser(String name) {
        UserCoordinate data = new UserCoordinate();
        Extension extData;
        if (userService.getContactNumber(name) != null) {
            extData = getExtensionDetail(userService.getContactNumber(name));
            if (extData != null) {
                data.setDepartment(extData.getDepartment());
                data.setZone(extData.getZone());
            }
        }
        data.setUsername(name);
        data.setExtensionNumber(userService.getContactNumber(name));
        data.setGeoX("0");
        data.setGeoY("0");
        data.setCreatedOn(Instant.now().getEpochSecond());
        data.setUpdatedOn(Instant.now().getEpochSecond());
        userCoordinateRepository.save(data);
    }

    /**
     * Applies a device report to every record stored under the username and saves each one; when
     * no record exists it only logs. Failures anywhere are logged and swallowed, so callers never
     * see an exception from this method.
     */
    public void updateUserCoordinate(String username, String lat, String lang, Long updatedEpoch, String updatedBy,
            String extension, Integer batteryPercentage, String deviceId, Integer sim1, Integer sim2) {
        try {
            List<UserCoordinate> getUserCoordinate = userCoordinateRepository.findByUsername(username);
            if (!getUserCoordinate.isEmpty()) {
                for (UserCoordinate userCoordinate : getUserCoordinate) {
                    // Coordinates are written only when the flag equals false; any other value
                    // keeps the stored position, while battery, device and signal fields are still
                    // updated.
                    if (Boolean.FALSE.equals(Constants.DISABLE_IMSI_LOCATION_UPDATE)) {
                        userCoordinate.setGeoX(lat);
                        userCoordinate.setGeoY(lang);
                    }
                    userCoordinate.setUpdatedOn(updatedEpoch);
                    userCoordinate.setUpdatedBy(updatedBy);
                    userCoordinate.setBatteryPercentage(batteryPercentage);
                    userCoordinate.setDeviceId(deviceId);
                    userCoordinate.setRsRpSim1(sim1);
                    userCoordinate.setRsRpSim2(sim2);
                    // The zone lookup has its own try, so a bad coordinate string or an invalid
                    // zone polygon does not stop the save below. Example: lat "abc" makes
                    // parseDouble throw, the error is logged, the zone keeps its old value, and
                    // the record is still saved with the new battery and device data.
                    try {
                        if (extension != null && getExtensionDetail(extension) != null) {
                            // This call also writes the matched zone onto the extension record.
                            // When no polygon contains the point it returns an empty string, which
                            // replaces the record's previous zone.
                            String currentZone = updateExtensionZone(lat,lang,extension);
                            userCoordinate.setZone(currentZone);
                        }
                    } catch (Exception e) {
                        logger.error("Unable to update zone and department");
                    }
                    userCoordinateRepository.save(userCoordinate);
                    logger.info("UserCoordinate updated successfully for user: {}", username);
                }
            } else {
                logger.error("No record found for user: {}", username);
            }
        } catch (Exception e) {
            logger.error("Error while updating userCoordinate data for user: {}", username, e);
        }
    }

    /**
     * Returns the update epoch of the first record, or 0 both when there is none and on error, so
     * a 0 cannot tell a missing user from a failed lookup.
     */
    public Long getLastCoordinateUpdate(String username) {
        try {
            List<UserCoordinate> getUserCoordinate = userCoordinateRepository.findByUsername(username);
            if(!getUserCoordinate.isEmpty()){
                return getUserCoordinate.get(0).getUpdatedOn();
            }
            return 0l;
        } catch (Exception e) {
            logger.error("Error retrieving last coordinate time of user: {}", username, e);
            return 0l;
        }
    }

    /**
     * Same lookup as getUserCoordinateData but without a catch, so repository exceptions reach the
     * caller.
     */
    public UserCoordinate getUserCoordinate(String username) {
        List<UserCoordinate> userData = userCoordinateRepository.findByUsername(username);
        if (!userData.isEmpty()) {
            return userData.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds one tag per username for the map, reading records in repository order. The first
     * record with a given non-blank username decides; later records with that name are dropped
     * even if the first one was filtered out. A row is kept only when its extension is in the
     * registered set and, for value "default", its department has a non-empty priority, or
     * otherwise its department equals value exactly.
     */
    public RequestResponse getGeoTagList(String value) {
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
        List<UserCoordinate> userCoordinateList = userCoordinateRepository.findAll();
        Set<String> uniqueUsernames = new HashSet<>();
        for (UserCoordinate userCoordinate : userCoordinateList) {
            String department = userCoordinate.getDepartment();
            String departmentColor = "";
            TagModel row = new TagModel();
            // Priority is looked up only for a non-null department, so in default mode a record
            // without a department never has a priority and is excluded.
            if (department != null) {
                departmentColor = getColorOfDepartment(department);
                row.setDepartmentPriority(getPriorityOfDepartment(department));
            }
            row.setUserCoordinateId(userCoordinate.getId());
            row.setTagType("imsi");
            row.setName(String.format("%s - %s", userCoordinate.getUsername(), userCoordinate.getExtensionNumber()));
            row.setExtensionNumber(userCoordinate.getExtensionNumber());
            row.setGeoX(userCoordinate.getGeoX());
            row.setGeoY(userCoordinate.getGeoY());
            row.setStatus(userCoordinate.getConnected());
            row.setEmergencyStatus(userCoordinate.getEmergencyStatus());
            row.setZone(userCoordinate.getZone());
            row.setDepartment(userCoordinate.getDepartment());
            row.setDesignation(extensionService.getDesignation(row.getExtensionNumber()));

            row.setDeviceId(userCoordinate.getDeviceId());
            row.setBatteryPercentage(userCoordinate.getBatteryPercentage());
            row.setRsRpSim1(userCoordinate.getRsRpSim1());
            row.setRsRpSim2(userCoordinate.getRsRpSim2());
            row.setUpdatedOn(userCoordinate.getUpdatedOn());

            // getRegisteredExtension queries the registration tables each time it is called, here
            // and again below, for every record.
            if (getRegisteredExtension().contains(userCoordinate.getExtensionNumber())) {
                row.setRegistered(true);
            } else
                row.setRegistered(false);

            if (userCoordinate.getCreatedOn() != null) {
                row.setCreatedOn(userCoordinate.getEmergencyCreatedOn());
            }

            row.setDeviceType(userCoordinate.getDeviceType());

            // The stored data text is parsed as JSON into IMSIDataModel with a new ObjectMapper.
            // On a parse failure the row's data stays unset and the row can still be returned.
            if (userCoordinate.getData() != null && !userCoordinate.getData().isEmpty()) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    IMSIDataModel imsiData = om.readValue(userCoordinate.getData(), IMSIDataModel.class);
                    row.setData(imsiData);
                } catch (Exception e) {
                    // unparsable data is left out of the row
                }
            }

            // uniqueUsernames.add returns false for a repeat, so it both tests and records the
            // name. It runs only after the blank check, so blank usernames are never recorded.
            List<String> registeredExtensions = getRegisteredExtension();
            // only the first entry per non-empty username is considered
            if (StringUtils.hasText(userCoordinate.getUsername()) && uniqueUsernames.add(userCoordinate.getUsername())) {

                // The display user name is set only when the extension number has text; otherwise
                // the row goes out without it.
                if (userCoordinate.getExtensionNumber() != null
                        && StringUtils.hasText(userCoordinate.getExtensionNumber())) {
                    row.setUserName(userCoordinate.getUsername());
                }

                // only registered extensions are returned to the front end
                if (registeredExtensions.contains(userCoordinate.getExtensionNumber())) {
                    // value is dereferenced only outside default mode, so a null value throws a
                    // NullPointerException once a registered record with a department is reached.
                    if ("default".equals(value)) {
                        if (StringUtils.hasLength(row.getDepartmentPriority())) {
                            data.add(row);
                        }
                    } else {
                        if (department != null && value.equals(department))
                            data.add(row);
                    }
                }
            }
        }
        returnValue.setData(data);
        return returnValue;
    }

    /**
     * Unwraps the repository's Optional, returning null when no extension matches.
     */
    public Extension getExtensionDetail(String extension) {
        Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
        if (extensionData.isPresent()) {
            return extensionData.get();
        }
        return null;
    }

    /**
     * Parses the position, tests it against each zone polygon in repository order, and stores the
     * first containing zone's name on the extension record. The point is built as (longitude,
     * latitude), so zone coordinates must hold x as longitude and y as latitude. Parse errors and
     * invalid polygons propagate to the caller.
     */
    public void updateExtension(String userLatitude, String userLongitude, String extension) {
        double latitude = Double.parseDouble(userLatitude);
        double longitude = Double.parseDouble(userLongitude);
        List<UserZone> zoneList = userZoneRepository.findAll();
        if (!zoneList.isEmpty()) {
            GeometryFactory geometryFactory = new GeometryFactory();
            boolean isUpdated = false;
            for (UserZone zone : zoneList) {
                if (zone.getCoordinate() == null) {
                    continue; // Skip zones without coordinates
                }
                List<Coordinate> areaCoordinates = new ArrayList<>();
                // Each vertex is copied as a plain x/y pair, dropping any z value. JTS
                // createPolygon needs a closed ring of at least four points and throws otherwise.
                for (Coordinate coordinate : zone.getCoordinate().getCoordinates()) {
                    areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
                }
                Polygon zonePolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));
                Point userPoint = geometryFactory.createPoint(new Coordinate(longitude, latitude));
                // JTS contains is false for a point exactly on the polygon boundary, so such a
                // point matches no zone. If the point lies inside but the extension is not found,
                // the loop goes on and looks the extension up again for each further containing
                // zone.
                if (zonePolygon.contains(userPoint)) {
                    Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
                    if (extensionData.isPresent()) {
                        extensionData.get().setZone(zone.getName());
                        extensionsRepository.save(extensionData.get());
                        isUpdated = true;
                        logger.info("User's location matches zone: " + zone.getName() + ". Extension updated.");
                        break;
                    }
                }
            }
            if (!isUpdated) {
                logger.info("No zone found for the given location. Extension not updated.");
            }
        } else {
            logger.error("No zones available in the database.");
        }
    }

    /**
     * Same polygon test as updateExtension, but it returns the matched zone name. It returns an
     * empty string when no zone contains the point, when no zones are stored, or when the
     * extension does not exist. Example: if zones A and B overlap at the point, A wins when the
     * repository lists it first.
     */
    public String updateExtensionZone(String userLatitude, String userLongitude, String extension) {
        double latitude = Double.parseDouble(userLatitude);
        double longitude = Double.parseDouble(userLongitude);
        List<UserZone> zoneList = userZoneRepository.findAll();
        if (!zoneList.isEmpty()) {
            GeometryFactory geometryFactory = new GeometryFactory();
            boolean isUpdated = false;
            for (UserZone zone : zoneList) {
                if (zone.getCoordinate() != null) {
                    List<Coordinate> areaCoordinates = new ArrayList<>();
                    for (Coordinate coordinate : zone.getCoordinate().getCoordinates()) {
                        areaCoordinates.add(new Coordinate(coordinate.x, coordinate.y));
                    }
                    Polygon zonePolygon = geometryFactory.createPolygon(areaCoordinates.toArray(new Coordinate[0]));
                    Point userPoint = geometryFactory.createPoint(new Coordinate(longitude, latitude));
                    if (zonePolygon.contains(userPoint)) {
                        Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
                        if (extensionData.isPresent()) {
                            extensionData.get().setZone(zone.getName());
                            extensionsRepository.save(extensionData.get());
                            isUpdated = true;
                            logger.info("User's location matches zone: " + zone.getName() + ". Extension updated.");
                            return zone.getName();
                        }
                    }
                }
            }
            if (!isUpdated) {
                logger.info("No zone found for the given location. Extension not updated.");
            }
        } else {
            logger.error("No zones available in the database.");
        }
        return "";
    }

    /**
     * Looks up departments by description; the repository method orders by id descending, so the
     * first entry has the highest id. A missing department and a null color both yield an empty
     * string.
     */
    public String getColorOfDepartment(String department) {
        List<Department> departments = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departments.isEmpty()) {
            Department data = departments.get(0);
            if (data.getColor() != null) {
                return data.getColor();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Same lookup as getColorOfDepartment, returning the priority instead; an empty result is what
     * excludes a row from the default tag list.
     */
    public String getPriorityOfDepartment(String department) {
        List<Department> departments = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departments.isEmpty()) {
            Department data = departments.get(0);
            if (data.getDepartmentPriority() != null) {
                return data.getDepartmentPriority();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the identifiers currently counted as registered. For provider 4 these are MCX
     * participant numbers whose keep-alive epoch is later than now minus the expiry period: with
     * now 1000 and a period of 60, only keep-alives after 940 count. Otherwise it returns the
     * union of switch location usernames and SIP users, with duplicates removed and no defined
     * order.
     */
    public List<String> getRegisteredExtension() {
        if (Constants.CONFERENCE_PROVIDER == 4) { // mcx logic
            return mcxParticipantRepository.findByKeepAliveEpochGreaterThan(
                    Instant.now().getEpochSecond() - Constants.PARTICIPANT_KEEP_ALIVE_EXPIRE_PERIOD.intValue())
                    .stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
        } else {
            List<String> locationUsers = locationRepository.findAll().stream()
                    .map(LocationInSwitch::getUsername)
                    .collect(Collectors.toList());

            List<String> sipUsers = sipRegistrationRepository.findAll().stream()
                    .map(SipRegistrations::getSipUser)
                    .collect(Collectors.toList());

            // Merge lists and remove duplicates
            Set<String> distinctUsers = Stream.concat(locationUsers.stream(), sipUsers.stream())
                    .collect(Collectors.toSet());

            return distinctUsers.stream().collect(Collectors.toList());
        }
    }
}
