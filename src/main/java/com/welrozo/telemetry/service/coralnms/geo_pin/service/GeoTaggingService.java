/*
 * Keeps IMSI records in step with position reports, builds the tag lists a map client draws, and
 * manages geo pins, emergency flags and zone alerts. A position update resolves the zone from the
 * first UserZone whose area matches the coordinates and the department from the matching Extension
 * record, then updates the IMSI or creates one through addIMSI. Tag lists put IMSI rows first and
 * GeoPIN rows after them, and several are filtered by device type or by the caller's zone, found
 * by chaining getExtensionOfUser and getZoneOfUser. All state lives in the repositories, and most
 * methods report through a RequestResponse where 0 means success and -1 failure.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.GeoPIN;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.GeoPINRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;
import com.welrozo.telemetry.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.HTTPHelper;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ImsiZoneDeptartmentModel;
import com.welrozo.telemetry.model.geospatial.IMSIGeoTagModel;
import com.welrozo.telemetry.model.geospatial.TagModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.ChannelMessage;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.DeviceInformationModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.GeoPinModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.IMSIDataModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.RadioLinkModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.RadioUpdateDataModel;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.ZoneMessageModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring singleton bean whose only fields are the logger and the injected repositories, so calls
 * share state only through the database.
 */
@Service
public class GeoTaggingService {
    private static final Logger logger = LogManager.getLogger(GeoTaggingService.class);
    /**
     * Field injection into non-final, package-private fields, so these stay null if the class is
     * built with new instead of by Spring.
     */
    @Autowired
    IMSIRepository imsiRepository;
    @Autowired
    GeoPINRepository geoPINRepository;
    @Autowired
    ExtensionRepository extensionRepository;
    /**
     * Used only by addIMSI, which reads the asset with id 1 and uses it as the default asset for
     * new records.
     */
    @Autowired
    SCADAAssetRepository scAdaAssetRepository;
    @Autowired
    UserRepository userRepository;
    /**
     * Supplies getZone for coordinate lookups and findByDescription for the caller's zone in
     * getGeoTagListCabRadioCoordinates.
     */
    @Autowired
    UserZoneRepository userZoneRepository;
    /**
     * Emergency flags are kept on UserCoordinate rows, not on IMSI records, so the emergency
     * methods work only through this repository.
     */
    @Autowired
    UserCoordinateRepository userCoordinateRepository;
    /**
     * Applies a position report keyed by IMSI number, updating the stored IMSI or creating one,
     * and returns the resolved zone and department. When the report arrives while updates are
     * disabled, only the extension fallback at the end can fill the response data.
     */
    public RequestResponse updateIMSICoordinates(IMSIGeoTagModel data){
        RequestResponse returnValue = new RequestResponse();
        // Declared outside the try so the fallback after the catch can still read whatever zone
        // was resolved before a failure.
        ImsiZoneDeptartmentModel imsiZoneDeptartmentValue = new ImsiZoneDeptartmentModel();

        try{

            // Boolean.FALSE.equals is false for both TRUE and null, so updates run only when the
            // constant is exactly FALSE.
            if(Boolean.FALSE.equals(Constants.DISABLE_IMSI_LOCATION_UPDATE)) {

                Optional<IMSI> imsi = imsiRepository.findById(data.getImsi());
                String currentZone="";
                String currentDepartment = "";
                // When several zones match, the first row returned wins; when none match,
                // currentZone stays empty and that empty value is stored on the record.
                List<UserZone> userZone=userZoneRepository.getZone(data.getGeoX(),data.getGeoY());
                if(!userZone.isEmpty()){
                    currentZone=userZone.get(0).getCode();
                }
                if(imsi.isPresent()) {
                    IMSI dataToSave = imsi.get();
                    dataToSave.setGeoX(data.getGeoX());
                    dataToSave.setGeoY(data.getGeoY());
                    dataToSave.setAlias(data.getAlias());
                    dataToSave.setDirection(data.getDirection());
                    dataToSave.setDeviceType(data.getDeviceType());
                    // Every field is overwritten without a null check, so a report that leaves
                    // alias or direction out clears the stored value.
                    dataToSave.setUserName(data.getUserName());

                    // Set Zone & Department here
                    dataToSave.setZone(currentZone);

                    // Set Current Time for Link Status Purpose.
                    dataToSave.setRadioLinkEpoch(System.currentTimeMillis());

                    // Set Radio Link Status.
                    dataToSave.setRLinkStatus(data.getLinkStatus()!=null?data.getLinkStatus():false);

                    // Department comes from the extension matching the stored extension number,
                    // not the request value; with no match the department is set to empty,
                    // replacing any earlier value.
                    Optional<Extension> extension = extensionRepository.findByExtension(dataToSave.getExtensionNumber());
                    if(extension.isPresent()){
                        currentDepartment = extension.get().getDepartment();
                    }
                    dataToSave.setDepartment(currentDepartment);
                    // The response copies zone and department from the entity after they are set,
                    // so it matches what is saved.
                    imsiZoneDeptartmentValue.setImsiZone(dataToSave.getZone());
                    imsiZoneDeptartmentValue.setImsiDepartment(dataToSave.getDepartment());

                    // Only this update branch broadcasts; it sends the raw request model, not the
                    // saved entity, to the destination "/app/v2/messaging/topic/geoTagUpdate".
                    imsiRepository.save(dataToSave);

                    returnValue.setData(imsiZoneDeptartmentValue);

                    Messaging.getMessagingTemplate().convertAndSend(
                            String.format("/app/v2/messaging/topic/%s", "geoTagUpdate"),
                            data
                    );
                } else {
                    // The request value is looked up as an extension number here because addIMSI
                    // stores it as both the IMSI number and the extension number.
                    Optional<Extension> extension = extensionRepository.findByExtension(data.getImsi());
                    if(extension.isPresent()){
                        currentDepartment = extension.get().getDepartment();
                    }
                    // addIMSI catches its own errors and returns a model with whatever it set, so
                    // a failed insert does not reach the catch below.
                    imsiZoneDeptartmentValue = addIMSI(data, currentZone,currentDepartment);
                    returnValue.setData(imsiZoneDeptartmentValue);
                }
                // Status 0 is set in both branches, including after an addIMSI call that logged an
                // error.
                returnValue.setStatus(0);
                returnValue.setMessage("Imsi Zone and Department Values :")
                ;
            }
        } catch (Exception e){
            // Any exception from the lookups, save or broadcast lands here; the zone read so far,
            // if any, stays in imsiZoneDeptartmentValue.
            returnValue.setStatus(-1);
            returnValue.setMessage("Error while finding Zone and Department of IMSI.");
            e.printStackTrace();
            logger.error("Error while finding Zone and Department of IMSI: {} {}",e.getMessage(),e);
        }
        // Runs after the try, whether it succeeded, failed or was skipped by the flag. Example:
        // coordinates outside every zone give zone "", the extension row has zone "Z2", so the
        // response reports "Z2" while the saved IMSI keeps "". hasText treats null and whitespace
        // as blank.
        if(!StringUtils.hasText(imsiZoneDeptartmentValue.getImsiZone())){
            /*
                If Zone is still blank, fall back to the zone of the Extension Table
             */
            Optional<Extension> extension = extensionRepository.findByExtension(data.getImsi());
            if(extension.isPresent()){
                imsiZoneDeptartmentValue.setImsiZone(extension.get().getZone());
                // Data is set again because, on the disabled or error paths, returnValue may not
                // hold this model yet.
                returnValue.setData(imsiZoneDeptartmentValue);
            }
        }
        return returnValue;
    }
    /**
     * Same flow as updateIMSICoordinates, but finds the IMSI by extension number and records
     * updatedBy. It does not touch the radio link epoch or link status, and has no extension
     * fallback after the catch.
     */
    public RequestResponse updateExtensionCoordinates(IMSIGeoTagModel data){
        RequestResponse returnValue = new RequestResponse();
        try{

            // Declared inside the try, so on an exception the response carries no data at all.
            ImsiZoneDeptartmentModel imsiZoneDeptartmentValue = new ImsiZoneDeptartmentModel();

            if(Boolean.FALSE.equals(Constants.DISABLE_IMSI_LOCATION_UPDATE)) {

                // The request's imsi field is matched against the stored extension number here,
                // not the IMSI primary key.
                Optional<IMSI> imsi = imsiRepository.findByExtensionNumber(data.getImsi());
                String currentZone="";
                String currentDepartment = "";
                List<UserZone> userZone=userZoneRepository.getZone(data.getGeoX(),data.getGeoY());
                if(!userZone.isEmpty()){
                    currentZone=userZone.get(0).getCode();
                }
                if(imsi.isPresent()) {
                    IMSI dataToSave = imsi.get();
                    dataToSave.setGeoX(data.getGeoX());
                    dataToSave.setGeoY(data.getGeoY());
                    dataToSave.setAlias(data.getAlias());
                    dataToSave.setDirection(data.getDirection());
                    dataToSave.setDeviceType(data.getDeviceType());
                    dataToSave.setUserName(data.getUserName());

                    // Set Zone & Department here
                    dataToSave.setZone(currentZone);
                    // Stores the reporting username as the last updater, in addition to the
                    // userName field set above.
                    dataToSave.setUpdatedBy(data.getUserName());

                    Optional<Extension> extension = extensionRepository.findByExtension(dataToSave.getExtensionNumber());
                    if(extension.isPresent()){
                        currentDepartment = extension.get().getDepartment();
                    }
                    dataToSave.setDepartment(currentDepartment);

                    imsiZoneDeptartmentValue.setImsiZone(dataToSave.getZone());
                    imsiZoneDeptartmentValue.setImsiDepartment(dataToSave.getDepartment());
                    imsiRepository.save(dataToSave);
                    returnValue.setData(imsiZoneDeptartmentValue);
                    Messaging.getMessagingTemplate().convertAndSend(
                            String.format("/app/v2/messaging/topic/%s", "geoTagUpdate"),
                            data
                    );
                } else {
                    // With no IMSI for this extension, addIMSI creates one whose IMSI number and
                    // extension number are both this request value.
                    Optional<Extension> extension = extensionRepository.findByExtension(data.getImsi());
                    if(extension.isPresent()){
                        currentDepartment = extension.get().getDepartment();
                    }
                    imsiZoneDeptartmentValue = addIMSI(data, currentZone,currentDepartment);
                    returnValue.setData(imsiZoneDeptartmentValue);
                }
                returnValue.setStatus(0);
                returnValue.setMessage("Imsi Zone and Department Values :");
            }
        } catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Error while finding Zone and Department of IMSI.");
            e.printStackTrace();
            logger.error("Error while finding Zone and Department of IMSI: {} {}",e.getMessage(),e);
        }
        return returnValue;
    }

    /**
     * Builds the full map list: one "imsi" TagModel per IMSI record, then one "pin" TagModel per
     * GeoPIN. Nothing is caught, so a repository failure propagates to the caller, and no status
     * or message is set on success.
     */
    public RequestResponse getGeoTagList(){
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
        List<IMSI>imsiList = imsiRepository.findAll();
        for(IMSI imsi: imsiList){
            TagModel row = new TagModel();
            row.setTagType("imsi");
            row.setId(imsi.getImsiNumber());
            // String.format renders null fields as "null", e.g. a missing name with extension 1001
            // gives "null - 1001".
            row.setName(String.format("%s - %s", imsi.getExtensionName(), imsi.getExtensionNumber()));
            row.setExtensionNumber(imsi.getExtensionNumber());
            row.setGeoX(imsi.getGeoX());
            row.setGeoY(imsi.getGeoY());
            row.setStatus(imsi.getConnected());
            row.setEmergencyStatus(imsi.getEmergencyStatus());
            row.setZone(imsi.getZone());
            row.setDepartment(imsi.getDepartment());
            row.setCreatedOn(imsi.getCreatedOn());
            row.setDeviceType(imsi.getDeviceType());
            // The data column holds JSON parsed into IMSIDataModel; a parse error is swallowed and
            // the row is still added without data.
            if(imsi.getData()!=null && !imsi.getData().isEmpty()){
                try{
                    ObjectMapper om = new ObjectMapper();
                    IMSIDataModel imsiData = om.readValue(imsi.getData(), IMSIDataModel.class);
                    row.setData(imsiData);
                }catch (Exception ignored){

                }
            }
            // Resolves the username from the users table by contact number, which costs one extra
            // query per IMSI row.
            if(imsi.getExtensionNumber()!=null && StringUtils.hasText(imsi.getExtensionNumber())){
                row.setUserName(getUserByExtension(imsi.getExtensionNumber()));
            }
            data.add(row);
        }
        List<GeoPIN>geoPinList = geoPINRepository.findAll();
        for(GeoPIN pin: geoPinList){
            TagModel row = new TagModel();
            row.setTagType("pin");
            // Pins carry a fixed status of true and an empty emergency status, and their id is
            // turned into a string so it shares a field with IMSI numbers.
            row.setId(pin.getId().toString());
            row.setName(pin.getName());
            row.setGeoX(pin.getGeoX());
            row.setGeoY(pin.getGeoY());
            row.setStatus(true);
            row.setEmergencyStatus("");
            data.add(row);
        }
        returnValue.setData(data);

        return returnValue;
    }

    /**
     * Persists a new pin from the name and coordinates; the id is left for the repository to
     * assign. Any save failure becomes status -1 with the issue code below.
     */
    public RequestResponse createGeoPIN(GeoPinModel data){
        logger.debug("create new geoPin : {} ",data);
        RequestResponse returnValue = new RequestResponse();
        try {
            GeoPIN geoPIN = new GeoPIN();
            geoPIN.setName(data.getName());
            geoPIN.setGeoX(data.getGeoX());
            geoPIN.setGeoY(data.getGeoY());
            geoPINRepository.save(geoPIN);
            returnValue.setStatus(0);
            returnValue.setMessage(("OK"));
            returnValue.setMessageDetail("GeoPIN created successfully");
            logger.info(returnValue.getMessage());
        }catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create geoPin");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }
    /**
     * Partial update: only non-null fields replace stored values. Example: {id 5, name "Gate"}
     * renames pin 5 and keeps its coordinates. An unknown id returns status -1 early, and save
     * errors are not caught here.
     */
    public RequestResponse updateById(GeoPinModel data){
        logger.debug("Update GeoPin {}",data);
        RequestResponse returnValue = new RequestResponse();
        Optional<GeoPIN> geoPin =geoPINRepository.findById(data.getId());
        if(!geoPin.isPresent()){
            returnValue.setStatus(-1);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("GeoPin not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }else{
            if(data.getGeoX()!=null) {
                geoPin.get().setGeoX(data.getGeoX());
            } if(data.getGeoY()!=null) {
                geoPin.get().setGeoY(data.getGeoY());
            } if(data.getName()!=null) {
                geoPin.get().setName(data.getName());
            }
            geoPINRepository.save(geoPin.get());
            returnValue.setStatus(0);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("GeoPin Updated successfully");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }
    /**
     * Despite the parameter name, the value is matched against UserCoordinate extension numbers.
     * Only the first matching row is flagged and timestamped, and the success path sets no status
     * or message, so the caller gets the RequestResponse defaults.
     */
    public RequestResponse enableEmergency(String imsi){
        logger.debug("Enable emergency for imsi {}",imsi);
        RequestResponse returnValue = new RequestResponse();
        List<UserCoordinate> userCoordinateRow=userCoordinateRepository.findByExtensionNumber(imsi);
        if(!userCoordinateRow.isEmpty()){
            try {
                userCoordinateRow.get(0).setEmergencyStatus("Emergency");
                // This timestamp becomes createdOn in getEmergentStatusList.
                userCoordinateRow.get(0).setEmergencyCreatedOn(LocalDateTime.now());
                userCoordinateRepository.save(userCoordinateRow.get(0));
                logger.info(returnValue.getMessage());
            } catch (Exception ex) {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to Mark Emergency");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.error(returnValue.getMessageDetail(), ex);
            }
        }else{
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to Mark Emergency");
            returnValue.setMessageDetail("Record Not found");
            logger.error(returnValue.getMessageDetail());
        }
        return returnValue;
    }
    /**
     * Clears the flag on every matching row, unlike enableEmergency, which flags only the first.
     * The emergency timestamp is left as it was.
     */
    public RequestResponse clearEmergency(String extensionNumber){
        logger.debug("Enable emergency for extensionNumber {}",extensionNumber);
        RequestResponse returnValue = new RequestResponse();
        List<UserCoordinate> userCoordinates =userCoordinateRepository.findByExtensionNumber(extensionNumber);
        if(!userCoordinates.isEmpty()){
            try {
                 // Rows are saved one at a time, so an exception part way through leaves earlier
                 // rows cleared and later ones still flagged.
                 for(UserCoordinate row:userCoordinates){
                     row.setEmergencyStatus("");
                     userCoordinateRepository.save(row);
                 }
                logger.info(returnValue.getMessage());
            } catch (Exception ex) {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to Clear Emergency");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.error(returnValue.getMessageDetail(), ex);
            }
        }else{
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to Clear Emergency");
            returnValue.setMessageDetail("Record Not found");
            logger.error(returnValue.getMessageDetail());
        }
        return returnValue;
    }
    /**
     * The existence check comes first so an unknown id reports "Record Not found" instead of
     * failing inside deleteById.
     */
    public RequestResponse deleteGeoPin(Long id) {
        logger.debug("Delete geoPin id {}",id);
        RequestResponse returnValue = new RequestResponse();
        Optional<GeoPIN> geoPIN =geoPINRepository.findById(id);
        if(geoPIN.isPresent()){
            try {
                geoPINRepository.deleteById(id);
                returnValue.setStatus(0);
                returnValue.setMessage("geoPin deleted");
                logger.info(returnValue.getMessage());
            } catch (Exception ex) {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to delete geoPin");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.error(returnValue.getMessageDetail(), ex);
            }
        }else{
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to delete record");
            returnValue.setMessageDetail("Record Not found");
            logger.error(returnValue.getMessageDetail());
        }
        return returnValue;
    }
    /**
     * Sends one WebSocket alert per IMSI stored in the given zone; a zone with no records sends
     * nothing. The returned response is never filled in.
     */
    public RequestResponse sendZoneMessage(ZoneMessageModel data){
        RequestResponse returnValue = new RequestResponse();
        List<IMSI> dataToSendMessages = imsiRepository.findAllByZone(data.getZone());

        for(IMSI imsi: dataToSendMessages){
            ChannelMessage message = new ChannelMessage();
            // Each device gets its own topic built from its extension number, e.g. extension 2045
            // gives "dm_2045_alert".
            message.setTopic(String.format("dm_%s_alert", imsi.getExtensionNumber()));
            message.setSubTopic(data.getZone());
            message.setNumber(imsi.getExtensionNumber());
            // The alert text travels in the name field of ChannelMessage, with the zone as
            // sub-topic.
            message.setName(data.getMessage());
            HTTPHelper.sendToWebSocket(message);
        }
        return returnValue;
    }
    /**
     * Creates an IMSI whose IMSI number and extension number are both the request value, marked
     * connected, with name and default asset filled only when found. Errors are logged, not
     * rethrown, so callers cannot tell a failed insert from a successful one.
     */
    public ImsiZoneDeptartmentModel addIMSI(IMSIGeoTagModel data, String currentZone, String currentDepartment){
        logger.info("data for imsi creation:{}",data);
        String extensionName = "";
        ImsiZoneDeptartmentModel returnValue = new ImsiZoneDeptartmentModel();
        try{

            Optional<Extension> extensionData = extensionRepository.findByExtension(data.getImsi());
            // Asset id 1 is used as the default asset; when it does not exist the new record has
            // no asset.
            Optional<SCADAAsset> defaultAsset= scAdaAssetRepository.findById(1L);
            if(extensionData.isPresent() && extensionData.get().getName()!=null){
                extensionName = extensionData.get().getName();
            }
            IMSI newRecord = new IMSI();
            newRecord.setImsiNumber(data.getImsi());
            // The same fixed cell id value is written on every record created here.
            newRecord.setCellId("0x0000000");
            newRecord.setConnected(true);
            if(defaultAsset.isPresent()){
                newRecord.setAsset(defaultAsset.get());
            }
            newRecord.setExtensionName(extensionName);
            newRecord.setExtensionNumber(data.getImsi());
            newRecord.setGeoX(data.getGeoX());
            newRecord.setGeoY(data.getGeoY());
            newRecord.setAlias(data.getAlias());
            newRecord.setDirection(data.getDirection());
            newRecord.setDeviceType(data.getDeviceType());
            newRecord.setUserName(data.getUserName());

            //save value
            newRecord.setZone(currentZone);
            newRecord.setDepartment(currentDepartment);

            // The response is filled before save, so if save throws the caller still gets the zone
            // and department although nothing was stored.
            returnValue.setImsiZone(newRecord.getZone());
            returnValue.setImsiDepartment(newRecord.getDepartment());

            imsiRepository.save(newRecord);
        } catch (Exception e){
            e.printStackTrace();
            logger.error("Error while adding new Imsi : {} {} ",e.getMessage(),e);
        }
        return returnValue;
    }
    /**
     * Same shape as getGeoTagList, but only for records whose device type is "CAB Radio". Alias,
     * direction and username come from the IMSI record itself rather than the users table.
     */
    public RequestResponse getGeoTagListCabRadio(){
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
        List<IMSI>imsiList = imsiRepository.findByDeviceType("CAB Radio");
        for(IMSI imsi: imsiList){
            TagModel row = new TagModel();
            row.setTagType("imsi");
            row.setId(imsi.getImsiNumber());
            row.setName(String.format("%s - %s", imsi.getExtensionName(), imsi.getExtensionNumber()));
            row.setExtensionNumber(imsi.getExtensionNumber());
            row.setGeoX(imsi.getGeoX());
            row.setGeoY(imsi.getGeoY());
            row.setStatus(imsi.getConnected());
            row.setEmergencyStatus(imsi.getEmergencyStatus());
            row.setAlias(imsi.getAlias());
            row.setDeviceType(imsi.getDeviceType());
            row.setUserName(imsi.getUserName());
            row.setDirection(imsi.getDirection());
            row.setCreatedOn(imsi.getCreatedOn());
            row.setDeviceType(imsi.getDeviceType());

            if(imsi.getData()!=null && !imsi.getData().isEmpty()){
                try{
                    ObjectMapper om = new ObjectMapper();
                    IMSIDataModel imsiData = om.readValue(imsi.getData(), IMSIDataModel.class);
                    row.setData(imsiData);
                }catch (Exception ignored){

                }
            }
            data.add(row);
        }
        List<GeoPIN>geoPinList = geoPINRepository.findAll();
        for(GeoPIN pin: geoPinList){
            TagModel row = new TagModel();
            row.setTagType("pin");
            row.setId(pin.getId().toString());
            row.setName(pin.getName());
            row.setGeoX(pin.getGeoX());
            row.setGeoY(pin.getGeoY());
            row.setStatus(true);
            row.setEmergencyStatus("");
            data.add(row);
        }
        returnValue.setData(data);
        return returnValue;
    }
    /**
     * Chains username to extension to Extension.zone, returning "" when any step finds nothing.
     */
    public String getZoneOfUser(String username) {
        String extension = getExtensionOfUser(username);
        if (extension != null && StringUtils.hasText(extension)) {
            Optional<Extension> extensionData = extensionRepository.findByExtension(extension);
            if (extensionData.isPresent()) {
                return extensionData.get().getZone();
            }
        }
        return "";
    }
    /**
     * Returns the user's contact number when it is a known extension of type "phone" or "agent".
     * Otherwise it falls back to the extension assigned to the username with type "phone".
     * Example: contact 3001 of type "radio" gives "", while a contact number with no extension row
     * falls through to the assigned phone.
     */
    public String getExtensionOfUser(String username) {
        Optional<User> user = userRepository.findByUsername(username);
        if (user.isPresent()) {
            String contactNo=user.get().getContactNo();
            Optional<Extension> data = extensionRepository.findByExtension(contactNo);
            // The found extension must also equal the contact number exactly; if it does not, it
            // is handled as no match and the assigned-phone fallback applies.
            if (!data.isPresent() || !contactNo.equals(data.get().getExtension())) {
                // Contact number is not a known extension: fall back to the phone assigned to the user
                Optional<Extension> extension = extensionRepository.findByAssignedUserAndExtensionType(username,"phone");
                if(extension.isPresent()){
                    return extension.get().getExtension();
                }
                return "";
            } else {
                String extensionType= data.get().getExtensionType();
                if("phone".equals(extensionType) || "agent".equals(extensionType)){
                    return contactNo;
                } else {
                    return "";
                }
            }
        }
        return "";
    }
    /**
     * Requires a non-null principal. If no UserZone has the user's zone as its description, the
     * response gets no data at all, pins included.
     */
    public RequestResponse getGeoTagListCabRadioCoordinates(Principal principal){
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
        List<IMSI>imsiList = imsiRepository.findByDeviceType("CAB Radio");
        String zoneOfUser=getZoneOfUser(principal.getName());
        List<UserZone> allDirection = userZoneRepository.findByDescription(zoneOfUser);
        logger.info("Current data of UserZone Master is:{}",allDirection.size());
        if(!allDirection.isEmpty()){
            UserZone activeZone=allDirection.get(0);
            for(IMSI imsi: imsiList){
                // This test does not depend on the record being looped over, so it admits either
                // every CAB Radio record or none of them.
                if(activeZone.getDescription().equals(zoneOfUser)){
                    TagModel row = new TagModel();
                    row.setTagType("imsi");
                    row.setId(imsi.getImsiNumber());
                    row.setName(String.format("%s - %s", imsi.getExtensionName(), imsi.getExtensionNumber()));
                    row.setExtensionNumber(imsi.getExtensionNumber());
                    row.setGeoX(imsi.getGeoX());
                    row.setGeoY(imsi.getGeoY());
                    row.setStatus(imsi.getConnected());
                    row.setEmergencyStatus(imsi.getEmergencyStatus());
                    row.setAlias(imsi.getAlias());
                    row.setDeviceType(imsi.getDeviceType());
                    row.setUserName(imsi.getUserName());
                    row.setDirection(imsi.getDirection());
                    row.setCreatedOn(imsi.getCreatedOn());
                    row.setDeviceType(imsi.getDeviceType());
                    if(imsi.getData()!=null && !imsi.getData().isEmpty()){
                        try{
                            ObjectMapper om = new ObjectMapper();
                            IMSIDataModel imsiData = om.readValue(imsi.getData(), IMSIDataModel.class);
                            row.setData(imsiData);
                        }catch (Exception ignored){

                        }
                    }
                    data.add(row);
                }
            }
            // Pins are added whenever a zone row was found, even if no IMSI row passed the test
            // above.
            List<GeoPIN>geoPinList = geoPINRepository.findAll();
            for(GeoPIN pin: geoPinList){
                TagModel row = new TagModel();
                row.setTagType("pin");
                row.setId(pin.getId().toString());
                row.setName(pin.getName());
                row.setGeoX(pin.getGeoX());
                row.setGeoY(pin.getGeoY());
                row.setStatus(true);
                row.setEmergencyStatus("");
                data.add(row);
            }
            returnValue.setData(data);
        }
        return returnValue;
    }
    /**
     * Lists the rows returned by getALLEmergency as "user-coordinate" tags with status 0. An empty
     * result gives status 2, not -1, so callers can tell "none active" from a failure.
     */
    public RequestResponse getEmergentStatusList(){
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
         List<UserCoordinate>emergencies = userCoordinateRepository.getALLEmergency();
         if(!emergencies.isEmpty()){
             for(UserCoordinate userCoordinate: emergencies){
                 TagModel row = new TagModel();
                 row.setTagType("user-coordinate");
                 // The row is identified by the UserCoordinate id in its own field, not by the
                 // shared id used for IMSI and pin tags.
                 row.setUserCoordinateId(userCoordinate.getId());
                 row.setName(String.format("%s - %s", userCoordinate.getUsername(), userCoordinate.getExtensionNumber()));
                 row.setExtensionNumber(userCoordinate.getExtensionNumber());
                 row.setGeoX(userCoordinate.getGeoX());
                 row.setGeoY(userCoordinate.getGeoY());
                 row.setStatus(userCoordinate.getConnected());
                 row.setEmergencyStatus(userCoordinate.getEmergencyStatus());
                 row.setAlias(userCoordinate.getAlias());
                 row.setDeviceType(userCoordinate.getDeviceType());
                 row.setUserName(userCoordinate.getUsername());
                 row.setDirection(userCoordinate.getDirection());
                 // createdOn carries the time the emergency was raised, not the time the row was
                 // created.
                 row.setCreatedOn(userCoordinate.getEmergencyCreatedOn());
                 data.add(row);
             }
              returnValue.setData(data);
              returnValue.setStatus(0);
              returnValue.setMessage("list of emergency");
              return returnValue;
         }else{
             logger.error("there is no any emergency");
             returnValue.setStatus(2);
             returnValue.setMessage("No Any Active emergency");
             return returnValue;
         }
    }
    /**
     * Returns IMSI rows stored under the caller's zone plus every pin. When the user's zone cannot
     * be resolved, the query runs with an empty zone string.
     */
    public RequestResponse getGeoTagByZone(Principal principal){
        RequestResponse returnValue = new RequestResponse();
        List<TagModel> data = new ArrayList<>();
        String zoneOfUser=getZoneOfUser(principal.getName());
        List<IMSI>imsiList = imsiRepository.findAllByZone(zoneOfUser);
        for(IMSI imsi: imsiList){
            TagModel row = new TagModel();
            row.setTagType("imsi");
            row.setId(imsi.getImsiNumber());
            row.setName(String.format("%s - %s", imsi.getExtensionName(), imsi.getExtensionNumber()));
            row.setExtensionNumber(imsi.getExtensionNumber());
            row.setGeoX(imsi.getGeoX());
            row.setGeoY(imsi.getGeoY());
            row.setStatus(imsi.getConnected());
            row.setEmergencyStatus(imsi.getEmergencyStatus());
            row.setAlias(imsi.getAlias());
            row.setDeviceType(imsi.getDeviceType());
            row.setUserName(imsi.getUserName());
            row.setDirection(imsi.getDirection());
            row.setCreatedOn(imsi.getCreatedOn());

            if(imsi.getData()!=null && !imsi.getData().isEmpty()){
                try{
                    ObjectMapper om = new ObjectMapper();
                    IMSIDataModel imsiData = om.readValue(imsi.getData(), IMSIDataModel.class);
                    row.setData(imsiData);
                }catch (Exception ignored){

                }
            }
            data.add(row);
        }
        List<GeoPIN>geoPinList = geoPINRepository.findAll();
        for(GeoPIN pin: geoPinList){
            TagModel row = new TagModel();
            row.setTagType("pin");
            row.setId(pin.getId().toString());
            row.setName(pin.getName());
            row.setGeoX(pin.getGeoX());
            row.setGeoY(pin.getGeoY());
            row.setStatus(true);
            row.setEmergencyStatus("");
            data.add(row);
        }
        returnValue.setData(data);
        return returnValue;
    }
    /**
     * Stores the train number and refreshes the radio link epoch on the IMSI found by primary key.
     * It then reports the stored link state of each radio listed in the request, looked up by
     * extension number; radios with no IMSI are skipped.
     */
    public RequestResponse updateIMSI(RadioLinkModel data){
        RequestResponse returnValue = new RequestResponse();
        List<RadioUpdateDataModel> radioUpdateData=new ArrayList<>();
        try{

            Optional<IMSI> imsi = imsiRepository.findById(data.getImsi());
            if(imsi.isPresent()) {
                IMSI dataToSave = imsi.get();
                dataToSave.setTrainNumber(data.getTrainNumber());
                dataToSave.setRadioLinkEpoch(System.currentTimeMillis());
                // The save comes before the loop, so a failure while reading the list, such as a
                // null list, returns status -1 even though the train number was already stored.
                imsiRepository.save(dataToSave);
                returnValue.setStatus(0);
                returnValue.setMessage("IMSI updated successfully");
                for (RadioUpdateDataModel radioData : data.getRadioUpdateData()) {
                    Optional<IMSI> radioIMSI = imsiRepository.findByExtensionNumber(radioData.getExtNumber());
                    if(radioIMSI.isPresent()){
                        IMSI radioRecord = radioIMSI.get();
                        RadioUpdateDataModel radioUpdate = new RadioUpdateDataModel();
                        radioUpdate.setImsi(radioRecord.getImsiNumber());
                        radioUpdate.setExtNumber(radioRecord.getExtensionNumber());
                        radioUpdate.setRadioLinkEpoch(radioRecord.getRadioLinkEpoch());
                        // A null stored link status is reported as false.
                        radioUpdate.setRLinkStatus(radioRecord.getRLinkStatus() != null ? radioRecord.getRLinkStatus() : false);
                        radioUpdateData.add(radioUpdate);
                    }
                }
                returnValue.setData(radioUpdateData);
            } else {
                returnValue.setStatus(-1);
                returnValue.setMessage("IMSI not found");
            }
        } catch (Exception e){
            returnValue.setStatus(-1);
            returnValue.setMessage("Error while finding IMSI.");
            e.printStackTrace();
            logger.error("Error while findingIMSI: {},{}",e.getMessage(),e);
        }
        return returnValue;
    }
    /**
     * Returns null both when no record matches and when the query fails, so callers must
     * null-check.
     */
    public IMSI getImsiByExtension(String extension){
        try{
            return imsiRepository.findByExtensionNumber(extension).orElse(null);
        }catch (Exception e){
            logger.error("Error fetching IMSI by extension: " + extension, e);
            return null;
        }
    }
    /**
     * When several users share the contact number, the first row returned wins; no match gives "".
     */
    public String getUserByExtension(String extension){
        List<User>userList=userRepository.findByContactNo(extension);
        if(!userList.isEmpty()){
            return userList.get(0).getUsername();
        }
        return "";
    }
    /**
     * Applies a device report to the IMSI found by device id; an unknown device id is ignored
     * silently. Each field, including each SIM's RSRP value on its own, is written only when
     * present, so a report carrying only a battery level leaves the other fields unchanged.
     */
    public void updateDeviceUser(DeviceInformationModel data) {
        logger.info("Device Information for imsi:{}",data);
        Optional<IMSI>imSiData=imsiRepository.findByDeviceId(data.getDeviceId());
        if(imSiData.isPresent()){

            // deviceID
            if(data.getDeviceId()!=null){
                imSiData.get().setDeviceId(data.getDeviceId());
            }

            // Battery Percentage
            if(data.getBatteryPercentage()!=null){
                imSiData.get().setBatteryPercentage(data.getBatteryPercentage());
            }

            // RSRP Data
            if(data.getRsrpData()!=null){
                if(data.getRsrpData().getSim1()!=null){
                    imSiData.get().setRsRpSim1(data.getRsrpData().getSim1());
                }
                if(data.getRsrpData().getSim2()!=null){
                    imSiData.get().setRsRpSim2(data.getRsrpData().getSim2());
                }

            }
            // Username
            if(data.getUsername()!=null){
                imSiData.get().setUserName(data.getUsername());
            }
            // A single save persists all the changes made above.
            imsiRepository.save(imSiData.get());
        }
    }
}
