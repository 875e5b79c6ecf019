/*
 * Manages SNMP rule records for SnmpRulesController: listing, create, partial update, delete and
 * read by id. Each method goes through SnmpRulesRepository and converts between the SnmpRules
 * entity and SnmpRulesModel field by field. Every method reports its outcome in a fresh
 * RequestResponse, where status 0 with a message marks success and -1 marks most failures.
 * createdBy always comes from the caller's user name and createdOn from the clock, never from the
 * values in the request. The entity-model copies appear in four places, so a new rule field has to
 * be added to each of them.
 */
package com.welrozo.telemetry.service.main.snmpRules.service;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpRules;
import com.welrozo.telemetry.db.telemetry.main.repository.SnmpRulesRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.snmpRules.model.SnmpRulesModel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SnmpRulesService {

    /**
     * This is the only state the service holds, and all five methods use it, so the calls need no
     * particular order.
     */
    @Autowired
    private SnmpRulesRepository snmpRulesRepository;

    private static final Logger logger = LogManager.getLogger(SnmpRulesService.class);


    public RequestResponse getAll() {
        // All rules are loaded at once with no paging or filtering. An empty table gives an empty
        // list and still status 0.
        List<SnmpRules> listOfSnmpRules = (List<SnmpRules>) snmpRulesRepository.findAll();

        List<SnmpRulesModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        // Each entity becomes a new model with all nineteen fields copied, including createdBy and
        // createdOn, so the response carries exactly what is stored.
        for (SnmpRules snmpRules : listOfSnmpRules) {
            SnmpRulesModel data = new SnmpRulesModel();
            data.setAlias(snmpRules.getAlias());
            data.setCreatedBy(snmpRules.getCreatedBy());
            data.setCreatedOn(snmpRules.getCreatedOn());
            data.setId(snmpRules.getId());
            data.setFailureServiceCodeValue(snmpRules.getFailureServiceCodeValue());
            data.setFailureServiceCodeVariable(snmpRules.getFailureServiceCodeVariable());
            data.setRulePriority(snmpRules.getRulePriority());
            data.setServiceCode(snmpRules.getServiceCode());
            data.setSeverity(snmpRules.getSeverity());
            data.setSlot(snmpRules.getSlot());
            data.setSnmpVersion(snmpRules.getSnmpVersion());
            data.setStatusDetailFailure(snmpRules.getStatusDetailFailure());
            data.setStatusDetailSuccess(snmpRules.getStatusDetailSuccess());
            data.setSuccessServiceCodeValue(snmpRules.getSuccessServiceCodeValue());
            data.setSuccessServiceCodeVariable(snmpRules.getSuccessServiceCodeVariable());
            data.setSuccessValue(snmpRules.getSuccessValue());
            data.setSuccessVariable(snmpRules.getSuccessVariable());
            data.setTrapId(snmpRules.getTrapId());
            data.setTrapIdType(snmpRules.getTrapIdType());

            addValue.add(data);
        }
        // Status 0 is set once after the loop; this method has no failure branch of its own.
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    //create the snmp data
    public RequestResponse createData(SnmpRulesModel data, String userName) {
        // A null id skips the existence check and is passed to save as it is. A non-null id that
        // already exists is refused before anything is written.
        logger.debug("snmp create new alert : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            // The null check comes first so that existsById is only called with a non-null id. For
            // example, an id "r7" that is already stored returns status -1, issue ERROR and
            // message "Unable to create snmp record", and nothing is saved.
            if (data.getId() != null && snmpRulesRepository.existsById(data.getId())) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to create snmp record");
                returnValue.setMessageDetail("snmp record already exists");
                logger.error(returnValue.getMessageDetail());
                return returnValue;
            }
            SnmpRules snmpRules = new SnmpRules();
            snmpRules.setAlias(data.getAlias());
            // The createdBy and createdOn sent in the body are ignored here; the caller's name and
            // the current time are stored instead.
            snmpRules.setCreatedBy(userName);
            // The time is stored in epoch seconds, not milliseconds. For example, an instant of
            // 1,700,000,000,500 ms is stored as 1,700,000,000.
            snmpRules.setCreatedOn(Instant.now().getEpochSecond());
            snmpRules.setFailureServiceCodeValue(data.getFailureServiceCodeValue());
            snmpRules.setFailureServiceCodeVariable(data.getFailureServiceCodeVariable());
            // The id comes from the client; an id that already exists is refused above, so the
            // existing record is kept.
            snmpRules.setId(data.getId());
            snmpRules.setRulePriority(data.getRulePriority());
            snmpRules.setServiceCode(data.getServiceCode());
            snmpRules.setSeverity(data.getSeverity());
            snmpRules.setSlot(data.getSlot());
            snmpRules.setSnmpVersion(data.getSnmpVersion());
            snmpRules.setStatusDetailFailure(data.getStatusDetailFailure());
            snmpRules.setStatusDetailSuccess(data.getStatusDetailSuccess());
            snmpRules.setSuccessServiceCodeValue(data.getSuccessServiceCodeValue());
            snmpRules.setSuccessValue(data.getSuccessValue());
            snmpRules.setSuccessServiceCodeVariable(data.getSuccessServiceCodeVariable());
            snmpRules.setSuccessVariable(data.getSuccessVariable());
            snmpRules.setTrapId(data.getTrapId());
            snmpRules.setTrapIdType(data.getTrapIdType());
            // An exception from this save, or from the existsById call above, falls through to the
            // catch below.
            snmpRulesRepository.save(snmpRules);
            // The success path leaves the issue field untouched; only the duplicate and exception
            // paths set it.
            returnValue.setStatus(0);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("snmp created successfully");

            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(-1);
            // Any exception is reported with issue BAD_CREDENTIAL and a generic message. The
            // exception itself goes to the log and is not returned to the caller.
            returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create snmp record");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }


    //Update the snmp data by ID
    public RequestResponse updateById(SnmpRulesModel data, String userName) {
        // This is a partial update. It finds the stored rule by the request's id and overwrites
        // only the fields that are non-null in the request. For example, sending id "r1" with
        // severity 3 changes severity to 3 and keeps every other stored value.
        logger.debug("Update snmp {}", data);
        RequestResponse returnValue = new RequestResponse();
        // This lookup is outside any try block, so a repository exception propagates to the caller
        // instead of becoming a RequestResponse.
        Optional<SnmpRules> snmpRulesById = snmpRulesRepository.findById(data.getId());
        if (!snmpRulesById.isPresent()) {
            // The not-found path sets the issue, message and detail, but no status.
            returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("snmpRules not found");

            logger.info(returnValue.getMessage());
            return returnValue;
        } else {
            if (data.getAlias() != null) {
                snmpRulesById.get().setAlias(data.getAlias());
            }
            // A createdBy in the request only acts as a trigger: when it is non-null, the stored
            // value becomes userName, whatever string was sent.
            if (data.getCreatedBy() != null) {
                snmpRulesById.get().setCreatedBy(userName);
            }
            // Likewise, a non-null createdOn resets the stored time to the current epoch second
            // rather than to the value sent. Sending null keeps the original creation time.
            if (data.getCreatedOn() != null) {
                snmpRulesById.get().setCreatedOn(Instant.now().getEpochSecond());
            }
            // The lookup used this same id, so this step writes the id back with its own value.
            if (data.getId() != null) {
                snmpRulesById.get().setId(data.getId());
            }

            if (data.getFailureServiceCodeValue() != null) {
                snmpRulesById.get().setFailureServiceCodeValue(data.getFailureServiceCodeValue());
            }
            if (data.getFailureServiceCodeVariable() != null) {
                snmpRulesById.get().setFailureServiceCodeVariable(data.getFailureServiceCodeVariable());
            }

            if (data.getRulePriority() != null) {
                snmpRulesById.get().setRulePriority(data.getRulePriority());
            }

            if (data.getSuccessServiceCodeVariable() != null) {
                snmpRulesById.get().setSuccessServiceCodeVariable(data.getSuccessServiceCodeVariable());
            }

            if (data.getServiceCode() != null) {
                snmpRulesById.get().setServiceCode(data.getServiceCode());
            }
            if (data.getSeverity() != null) {
                snmpRulesById.get().setSeverity(data.getSeverity());
            }
            if (data.getSlot() != null) {
                snmpRulesById.get().setSlot(data.getSlot());
            }
            if (data.getSnmpVersion() != null) {
                snmpRulesById.get().setSnmpVersion(data.getSnmpVersion());
            }
            if (data.getStatusDetailFailure() != null) {
                snmpRulesById.get().setStatusDetailFailure(data.getStatusDetailFailure());
            }
            if (data.getStatusDetailSuccess() != null) {
                snmpRulesById.get().setStatusDetailSuccess(data.getStatusDetailSuccess());
            }
            if (data.getSuccessServiceCodeValue() != null) {
                snmpRulesById.get().setSuccessServiceCodeValue(data.getSuccessServiceCodeValue());
            }
            if (data.getSuccessValue() != null) {
                snmpRulesById.get().setSuccessValue(data.getSuccessValue());
            }
            if (data.getSuccessVariable() != null) {
                snmpRulesById.get().setSuccessVariable(data.getSuccessVariable());
            }
            if (data.getTrapId() != null) {
                snmpRulesById.get().setTrapId(data.getTrapId());
            }
            if (data.getTrapIdType() != null) {
                snmpRulesById.get().setTrapIdType(data.getTrapIdType());
            }

            // All changes are made on the single entity inside the Optional and are written with
            // one save.
            snmpRulesRepository.save(snmpRulesById.get());

            // Status 0 and "Updated" are set only in this branch. The log line below prints
            // whichever message was set on either path.
            returnValue.setStatus(0);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("snmpRules Updated successfully");

        }
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    //delete the snmp rule by id
    public RequestResponse deleteById(String id) {
        // The id is looked up first, so an unknown id gives status -1 with "Record Not found"
        // instead of reaching deleteById. Only the delete itself is inside the try; the lookup is
        // not.
        logger.debug("Delete alert id {}", id);
        RequestResponse returnValue = new RequestResponse();

        Optional<SnmpRules> snmpRulesById = snmpRulesRepository.findById(id);
        if (snmpRulesById.isPresent()) {
            try {
                snmpRulesRepository.deleteById(id);
                returnValue.setStatus(0);
                // Success sets no messageDetail and no issue.
                returnValue.setMessage("snmp record deleted");

                logger.info(returnValue.getMessage());
            } catch (Exception ex) {
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to delete snmp");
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

    //reading the records based on id
    public RequestResponse getById(String id) {
        // Reads one rule and copies all nineteen fields into a model that is returned as data. A
        // missing record and an exception both give status -1 with message "Unable to return
        // value"; only messageDetail tells them apart.
        RequestResponse returnValue = new RequestResponse();
        try {
            // Unlike update and delete, this lookup sits inside the try, so a repository failure
            // here becomes a RequestResponse.
            Optional<SnmpRules> snmpRulesById = snmpRulesRepository.findById(id);

            if (snmpRulesById.isPresent()) {

                // The data here is a single model object, not a list as in getAll.
                SnmpRulesModel data = new SnmpRulesModel();
                data.setAlias(snmpRulesById.get().getAlias());
                data.setCreatedBy(snmpRulesById.get().getCreatedBy());
                data.setCreatedOn(snmpRulesById.get().getCreatedOn());
                data.setFailureServiceCodeValue(snmpRulesById.get().getFailureServiceCodeValue());
                data.setFailureServiceCodeVariable(snmpRulesById.get().getFailureServiceCodeVariable());
                data.setId(snmpRulesById.get().getId());
                data.setRulePriority(snmpRulesById.get().getRulePriority());
                data.setServiceCode(snmpRulesById.get().getServiceCode());
                data.setSeverity(snmpRulesById.get().getSeverity());
                data.setSlot(snmpRulesById.get().getSlot());
                data.setSnmpVersion(snmpRulesById.get().getSnmpVersion());
                data.setStatusDetailFailure(snmpRulesById.get().getStatusDetailFailure());
                data.setStatusDetailSuccess(snmpRulesById.get().getStatusDetailSuccess());
                data.setSuccessServiceCodeValue(snmpRulesById.get().getSuccessServiceCodeValue());
                data.setSuccessServiceCodeVariable(snmpRulesById.get().getSuccessServiceCodeVariable());
                data.setSuccessValue(snmpRulesById.get().getSuccessValue());
                data.setSuccessVariable(snmpRulesById.get().getSuccessVariable());
                data.setTrapId(snmpRulesById.get().getTrapId());
                data.setTrapIdType(snmpRulesById.get().getTrapIdType());

                returnValue.setStatus(0);
                returnValue.setMessage("OK");
                returnValue.setData(data);
            } else {
                // A missing record is not logged, unlike the exception path below.
                returnValue.setStatus(-1);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
            }
        } catch (Exception e) {
            returnValue.setStatus(-1);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }


}
