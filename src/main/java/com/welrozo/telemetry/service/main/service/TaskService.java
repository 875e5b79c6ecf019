/*
 * Turns a service status report for an asset into task changes, keyed on the alert found by asset
 * id and service code. A "Down" status with an existing alert creates one new task, assigned to a
 * fixed receiver and due 24 hours later, with times in epoch seconds. Any other status with an
 * existing alert completes every task linked to that alert's UUID and records one TaskDetails
 * entry. When no alert exists, nothing happens. Failures are caught and logged only; the method
 * returns void, so the caller learns nothing of them.
 */
package com.welrozo.telemetry.service.main.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.entity.Task;
import com.welrozo.telemetry.db.telemetry.main.entity.TaskDetails;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.TaskRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskService {
	private static final Logger logger = LogManager.getLogger(TaskService.class);

	@Autowired
	TaskRepository taskRepository;
	@Autowired
	AlertRepository alertRepository;
	@Autowired
	TaskDetailsRepository taskDetailsRepository;

	public void createTask(Long assetId, String status, String serviceCode, String category, String ipAddress,
			String severityName) {
		logger.info("Creating new task: {} {} {} {} {} ", status, serviceCode, category, ipAddress, severityName);

		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Alert> alertDetail = alertRepository.findByAssetIdAndServiceCode(assetId, serviceCode);
			// The match is exact and case-sensitive, and putting the literal first keeps a null
			// status from throwing; null or "down" takes the completion branch.
			if (alertDetail.isPresent() && "Down".equals(status)) {
				Task task = new Task();
				task.setAssignedUser(Constants.TASK_ALERT_RECEIVER);
				task.setCreatedOn(System.currentTimeMillis() / 1000);
				task.setCreatedBy("system");
				task.setTasksName(serviceCode + ":" + category + "-" + alertDetail.get().getIpAddress());
				task.setTaskDescription("Alert Generated Task");
				task.setTaskType(category);
				task.setTaskPriority(severityName);

				Long assignedOn = (System.currentTimeMillis() / 1000);
			    logger.info("assignedOn:{}", assignedOn);
				task.setAssignedOn(assignedOn);

				// Expected completion (24 hr)
				Long expectedCompletion = assignedOn + 86400;
				logger.info("assignedOn:{}", assignedOn);
				// 86400 is 24×60×60 seconds. For example, assignedOn 1700000000 gives a due time
				// of 1700086400.
				task.setExpectedCompletionDate(expectedCompletion);

				task.setCurrentStats("New");
				// Links the task to the alert by its UUID, which is what the completion branch
				// later looks tasks up by.
				task.setAlertUuId(alertDetail.get().getUuid());
				task.setIsTaskCompleted(false);

				taskRepository.save(task);

				returnValue.setStatus(0);
				returnValue.setMessage("created successfully");
				returnValue.setMessageDetail("Task created successfully");

				logger.info("Task saved: {}", returnValue.getMessage());

			} else if (alertDetail.isPresent()) {
				// Fetch all tasks related to the alert
				List<Task> taskList = taskRepository.findByAlertUuId(alertDetail.get().getUuid());

				// With no linked tasks, nothing is updated and no TaskDetails entry is written.
				if (!taskList.isEmpty()) {
					Task firstTask = taskList.get(0);

					// Update all tasks related to the alert
					for (Task row : taskList) {
						// Each task is saved on its own, and epoch is read again for each row.
						// Rows in one batch can therefore carry completion times a second apart.
						row.setCurrentStats("Completed");
						row.setIsTaskCompleted(true);
						// Calculate the current epoch time in seconds
						Long epoch = System.currentTimeMillis() / 1000;
						logger.info("epoch value:{}", epoch);
						row.setChangedCompletionOn(epoch);
						// set actual completion
						row.setExpectedCompletionDate(epoch);
						row.setTaskCompletedOn(epoch);
						// set updatedBy
						row.setUpdatedBy("System");
						row.setRemarks("System");
						taskRepository.save(row);
						logger.info("changedCompletionOn:{}", row.getChangedCompletionOn());
					}

					// Create a single TaskDetails entry for the first task
					TaskDetails taskDetails = new TaskDetails();
					// Only one audit entry is written, tied to whichever task the repository
					// returned first, even when several tasks were closed.
					taskDetails.setTaskId(firstTask.getId()); // Use the ID of the first task
					taskDetails.setStatusUpdatedBy("System");
					taskDetails.setStatusUpdatedOn(System.currentTimeMillis() / 1000);
					taskDetails.setRemarks("Task automatically closed by system");
					taskDetailsRepository.save(taskDetails);

					logger.info("Task ID: {}  , statusUpdatedOn: {}", taskDetails.getId(),
							taskDetails.getStatusUpdatedOn());
				}
			}
		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to create task");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
	}
}
