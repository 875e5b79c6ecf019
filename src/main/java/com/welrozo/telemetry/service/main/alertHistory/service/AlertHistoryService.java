/*
 * Deletes alert history records listed by id through the repository and reports the outcome in a
 * RequestResponse. Ids are looked up one at a time in request order, and the first id with no
 * stored record stops the loop and returns a RECORDS_NOT_FOUND response.
 */
package com.welrozo.telemetry.service.main.alertHistory.service;

import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistory;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.InputIdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlertHistoryService {
	private static final Logger logger = LogManager.getLogger(AlertHistoryService.class);

	@Autowired
	AlertHistoryRepository alertHistoryRepository;

	/**
	 * To delete the alert history records by id
	 * 
	 * @param data
	 * @return RequestResponse
	 */
	public RequestResponse deleteAlertHistoryById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<AlertHistory> addValue = new ArrayList<>();
		for (Long ids : data.getIds()) {
			// Records matched before a missing id have already been passed to deleteAll when the
			// not-found response is returned, so a request can end as not found after part of its
			// ids were deleted.
			Optional<AlertHistory> alertHistory = alertHistoryRepository.findById(ids);
			if (alertHistory.isPresent()) {
				addValue.add(alertHistory.get());
				alertHistoryRepository.deleteAll(addValue);
				continue;
			} else {
				returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// An empty id list skips the loop and still reports status 0 with "OK".
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("records has been deleted");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
