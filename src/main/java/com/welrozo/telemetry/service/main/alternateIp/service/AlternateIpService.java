/*
 * Manages alternate IP entries: listing, creating, updating, deleting and reading by id. Each
 * method works against AlternateIpRepository, copies between the AlternateIp entity and
 * AlternateIpModel field by field, and reports the result in a RequestResponse whose status is 0
 * on success and -1 on most failures. The creator and creation time are set from the caller's name
 * and the current clock rather than taken from the request.
 */
package com.welrozo.telemetry.service.main.alternateIp.service;

import com.welrozo.telemetry.db.telemetry.main.entity.AlternateIp;
import com.welrozo.telemetry.db.telemetry.main.repository.AlternateIpRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.alternateIp.model.AlternateIpModel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlternateIpService {

	@Autowired
	private AlternateIpRepository alternateIpRepository;

	private static final Logger logger = LogManager.getLogger(AlternateIpService.class);

	public RequestResponse getAll() {
		// Loads every stored entry with no filtering or paging, so an empty table yields status 0
		// with an empty list.
		List<AlternateIp> listOfAlternateIps = alternateIpRepository.findAll();
		List<AlternateIpModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (AlternateIp alternateIp : listOfAlternateIps) {
			AlternateIpModel data = new AlternateIpModel();
			data.setAliasIpAddress(alternateIp.getAliasIpAddress());
			data.setId(alternateIp.getId());
			data.setIpAddress(alternateIp.getIpAddress());
			data.setCreatedBy(alternateIp.getCreatedBy());
			data.setCreatedOn(alternateIp.getCreatedOn());
			addValue.add(data);
		}
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public RequestResponse createData(AlternateIpModel data, String userName) {
		logger.debug("alternteIp create new alert : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			// The duplicate check runs only when an id is supplied, and a duplicate returns issue
			// ERROR with status -1 without saving.
			if (data.getId() != null && alternateIpRepository.existsById(data.getId())) {
				returnValue.setIssue(Constants.NodeStatus.ERROR);
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to create AlternateIp");
				returnValue.setMessageDetail("AlternateIp already exists");
				logger.error(returnValue.getMessageDetail());
				return returnValue;
			}
			AlternateIp alternateIp = new AlternateIp();
			alternateIp.setAliasIpAddress(data.getAliasIpAddress());
			alternateIp.setCreatedBy(userName);
			// Creation time is stored as whole seconds since the Unix epoch, not milliseconds.
			alternateIp.setCreatedOn(Instant.now().getEpochSecond());
			alternateIp.setId(data.getId());
			alternateIp.setIpAddress(data.getIpAddress());
			alternateIpRepository.save(alternateIp);
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("AlternateIp created successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception raised by the check or the save ends here with status -1 and the
			// BAD_CREDENTIAL issue code.
			returnValue.setStatus(-1);
			returnValue.setIssue(Constants.NodeStatus.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create AlternateIp");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;

	}

	public RequestResponse updateById(AlternateIpModel data, String userName) {
		logger.debug("Update AlternateIp {}", data);
		RequestResponse returnValue = new RequestResponse();
		// The record is looked up by the id in the body. Spring Data's findById throws
		// IllegalArgumentException for a null id, and that exception is not caught in this method.
		Optional<AlternateIp> alternateIpById = alternateIpRepository.findById(data.getId());
		if (!alternateIpById.isPresent()) {
			returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("AlternateIp not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		} else {
			// Only non-null fields change the stored record, so a field left out of the request
			// keeps its stored value.
			if (data.getAliasIpAddress() != null) {
				alternateIpById.get().setAliasIpAddress(data.getAliasIpAddress());
			}
			// createdBy and createdOn in the request act only as triggers: sending any value sets
			// the creator to the caller's name and the time to now. For example, createdOn 0 still
			// stores the current epoch second.
			if (data.getCreatedBy() != null) {
				alternateIpById.get().setCreatedBy(userName);
			}
			if (data.getCreatedOn() != null) {
				alternateIpById.get().setCreatedOn(Instant.now().getEpochSecond());
			}
			// The id written back equals the id the record was found by, so the stored key is
			// unchanged by this step.
			if (data.getId() != null) {
				alternateIpById.get().setId(data.getId());
			}
			if (data.getIpAddress() != null) {
				alternateIpById.get().setIpAddress(data.getIpAddress());
			}
			alternateIpRepository.save(alternateIpById.get());
			returnValue.setStatus(0);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("AlternateIp Updated successfully");
			logger.info(returnValue.getMessage());
		}

		return returnValue;

	}

	/**
	 * To delete Alternate ip
	 * 
	 * @param id
	 * @return RequestResponse
	 */
	public RequestResponse deleteById(String id) {
		logger.debug("Delete alert id {}", id);
		RequestResponse returnValue = new RequestResponse();
		// Existence is checked first, so a missing id returns status -1 with "Record Not found"
		// and deleteById is never called for it.
		Optional<AlternateIp> alternateIpById = alternateIpRepository.findById(id);
		if (alternateIpById.isPresent()) {
			try {
				alternateIpRepository.deleteById(id);
				returnValue.setStatus(0);
				returnValue.setMessage("AlternateIp deleted");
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
	 * read AlternateIp api
	 * 
	 * @param id
	 * @return RequestResponse
	 */
	public RequestResponse getById(String id) {
		RequestResponse returnValue = new RequestResponse();
		// Absence yields status -1 with "Records not found", and any exception from the lookup is
		// turned into status -1 with a generic message.
		try {
			Optional<AlternateIp> alternateIpById = alternateIpRepository.findById(id);
			if (alternateIpById.isPresent()) {
				AlternateIpModel data = new AlternateIpModel();
				data.setId(alternateIpById.get().getId());
				data.setAliasIpAddress(alternateIpById.get().getAliasIpAddress());
				data.setCreatedBy(alternateIpById.get().getCreatedBy());
				data.setCreatedOn(alternateIpById.get().getCreatedOn());
				data.setIpAddress(alternateIpById.get().getIpAddress());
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
