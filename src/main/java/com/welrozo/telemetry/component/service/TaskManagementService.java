/*
 * Builds dashboard task statistics from every stored task, which it loads fresh through the
 * repository on each call. taskDetails turns the overall counts into six fixed chart points, while
 * the group and agent summaries keep the same counts per assigned group or per assigned user. All
 * three paths classify a task the same way: one status bucket chosen from its current status, plus
 * a separate delay check against the current epoch second. Each public method catches any
 * exception and reports it as status -1 with the exception message instead of throwing.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Task;
import com.welrozo.telemetry.db.telemetry.main.repository.TaskRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.AgentTaskModel;
import com.welrozo.telemetry.model.GraphDataPointModel;
import com.welrozo.telemetry.model.GroupTaskModel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TaskManagementService {

	private static final Logger logger = LogManager.getLogger(TaskManagementService.class);

	@Autowired
	private TaskRepository taskRepository;

	public RequestResponse taskDetails() {
		RequestResponse returnValue = new RequestResponse();

		try {
			List<GraphDataPointModel> lstValue = new ArrayList<>();
			List<Task> taskDetailsList = taskRepository.findAll();

			// An empty repository still yields the six chart points, all set to zero, so the chart
			// keeps the same shape.
			if (taskDetailsList.isEmpty()) {
				logger.info("Task list is empty");
				// Add empty values when there are no tasks.
				addEmptyTaskData(lstValue);
				returnValue.setMessageDetail("No tasks available.");
				returnValue.setData(lstValue);
			} else {
				Map<String, Integer> taskCounts = calculateTaskCounts(taskDetailsList);
				addTaskData(lstValue, taskCounts);
				returnValue.setMessageDetail("Task details retrieved successfully.");
				returnValue.setData(lstValue);
			}

			// Reached only if no step above threw. On failure the catch sets status -1 and the
			// exception text as detail, and it sets no data.
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
		} catch (Exception e) {
			returnValue.setStatus(-1);
			returnValue.setMessageDetail(e.getMessage());
			logger.error("Error while fetching task details: {}", e.getMessage(), e);
		}

		return returnValue;
	}

	/**
	 * Seeds all six keys with zero first, because each increment below calls get and unboxes the
	 * result, and a missing key would throw. Every task raises totalTask, at most one status
	 * bucket, and separately delayedTask. So a late completed task counts in both completedTask
	 * and delayedTask.
	 */
	private Map<String, Integer> calculateTaskCounts(List<Task> taskDetailsList) {
		Map<String, Integer> counts = new HashMap<>();
		counts.put("totalTask", 0);
		counts.put("pendingTask", 0);
		counts.put("inProgress", 0);
		counts.put("pendingForApproval", 0);
		counts.put("completedTask", 0);
		counts.put("delayedTask", 0);

		// Read once before the loop so every task is judged against the same instant. It is in
		// epoch seconds, so expected dates must use the same unit for the comparison to hold.
		Long currentTime = Instant.now().getEpochSecond();

		for (Task task : taskDetailsList) {
			// Increment total task count
			counts.put("totalTask", counts.get("totalTask") + 1);

			// Increment the count for the task's status
			if ("New".equalsIgnoreCase(task.getCurrentStats())) {
				// Status matching ignores case, so "NEW" or "new" also counts as pending.
				counts.put("pendingTask", counts.get("pendingTask") + 1);
			} else if (!"New".equalsIgnoreCase(task.getCurrentStats())
					&& !"pending for approval".equalsIgnoreCase(task.getCurrentStats())
					&& !"Completed".equalsIgnoreCase(task.getCurrentStats())) {
				// Catch-all for any status other than the three named ones. A null status also
				// lands here, because equalsIgnoreCase(null) is false; "Assigned", for example,
				// counts as in progress.
				counts.put("inProgress", counts.get("inProgress") + 1);
			} else if ("pending for approval".equalsIgnoreCase(task.getCurrentStats())) {
				counts.put("pendingForApproval", counts.get("pendingForApproval") + 1);
			} else if ("Completed".equalsIgnoreCase(task.getCurrentStats()) && Boolean.TRUE.equals(task.getIsTaskCompleted())
					&& task.getTaskCompletedOn() != null) {
				// A Completed status counts here only when the completion flag is TRUE and a
				// completion time is set. Otherwise the task falls into no status bucket, so the
				// buckets can sum to less than totalTask.
				counts.put("completedTask", counts.get("completedTask") + 1);
			}

			// Check for delayed tasks
			Long taskCompletionDate = task.getTaskCompletedOn();
			// Delay rule with an expected date of 1000: completed at 1200 is delayed, completed at
			// 1000 is not because the test is strict, and never completed is delayed once the
			// current second passes 1000. The expected date must be non-null, or unboxing throws
			// and the caller returns status -1.
			Long expectedDate = task.getExpectedCompletionDate();
			if ((taskCompletionDate != null && taskCompletionDate > expectedDate)
					|| (taskCompletionDate == null && expectedDate < currentTime)) {
				counts.put("delayedTask", counts.get("delayedTask") + 1);
			}
		}
		return counts;
	}

	/**
	 * Group version of the counts. Tasks with a null, empty or whitespace-only group are skipped,
	 * even for the total. Groups come back in HashMap order, so the list order is not stable. An
	 * empty repository gives an empty list with status 0.
	 */
	public RequestResponse getGroupTaskSummary() {
	    RequestResponse returnValue = new RequestResponse();
	    Map<String, GroupTaskModel> summaryMap = new HashMap<>();

	    try {
	        List<Task> tasks = taskRepository.findAll();

	        // Group tasks by assigned group and calculate task details
	        groupTasksByGroup(tasks, summaryMap);

	        // Convert summaryMap to a List
	        List<GroupTaskModel> summaryList = new ArrayList<>(summaryMap.values());

	        // Set the response status and data
	        returnValue.setStatus(0);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Task details retrieved successfully.");
	        returnValue.setData(summaryList);
	    } catch (Exception e) {
	        returnValue.setStatus(-1);
	        returnValue.setMessageDetail(e.getMessage());
	        logger.error("Error while fetching group task details: {}", e.getMessage(), e);
	    }

	    return returnValue;
	}

	/**
	 * Works like the group summary but is keyed by assigned user. Blank users are dropped before
	 * counting, and a user appears only if at least one task names them.
	 */
	public RequestResponse getAgentTaskSummary() {
	    RequestResponse returnValue = new RequestResponse();
	    Map<String, AgentTaskModel> summaryMap = new HashMap<>();

	    try {
	        List<Task> tasks = taskRepository.findAll();

	        // Group tasks by assigned user and calculate task details
	        groupTasksByAgent(tasks, summaryMap);

	        // Convert summaryMap to a List
	        List<AgentTaskModel> summaryList = new ArrayList<>(summaryMap.values());

	        // Set the response status and data
	        returnValue.setStatus(0);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Agent task details retrieved successfully.");
	        returnValue.setData(summaryList);
	        
	    } catch (Exception e) {
	        returnValue.setStatus(-1);
	        returnValue.setMessageDetail(e.getMessage());
	        logger.error("Error while fetching agent task details: {}", e.getMessage(), e);
	    }

	    return returnValue;
	}

	/**
	 * Fixed six-point layout for when no tasks exist. Its labels, colors, icons and order must
	 * match addTaskData, so the chart keeps one shape whether it is empty or filled.
	 */
	private void addEmptyTaskData(List<GraphDataPointModel> lstValue) {
		lstValue.add(new GraphDataPointModel("Total Task", 0.0, "cyan", null, "calendar_view_day", true));
		lstValue.add(new GraphDataPointModel("Pending Task", 0.0, "skyblue", null, "add_chart", true));
		lstValue.add(new GraphDataPointModel("In Progress", 0.0, "orange", null, "access_time", true));
		lstValue.add(new GraphDataPointModel("Pending for Approval", 0.0, "deeppink", null, "autorenew", true));
		lstValue.add(new GraphDataPointModel("Completed Task", 0.0, "green", null, "closed_caption_disabled", true));
		lstValue.add(new GraphDataPointModel("Delayed", 0.0, "red", null, "hourglass_empty", true));

	}

	/**
	 * Maps each count key to its chart point in a fixed order. Every key must already be in
	 * taskCounts, as calculateTaskCounts ensures; otherwise get returns null and doubleValue
	 * throws.
	 */
	private void addTaskData(List<GraphDataPointModel> lstValue, Map<String, Integer> taskCounts) {
		lstValue.add(new GraphDataPointModel("Total Task", taskCounts.get("totalTask").doubleValue(), "cyan", null,
				"calendar_view_day", true));
		lstValue.add(new GraphDataPointModel("Pending Task", taskCounts.get("pendingTask").doubleValue(), "skyblue",
				null, "add_chart", true));
		lstValue.add(new GraphDataPointModel("In Progress", taskCounts.get("inProgress").doubleValue(), "orange", null,
				"access_time", true));
		lstValue.add(new GraphDataPointModel("Pending for Approval", taskCounts.get("pendingForApproval").doubleValue(),
				"deeppink", null, "autorenew", true));
		lstValue.add(new GraphDataPointModel("Completed Task", taskCounts.get("completedTask").doubleValue(), "green",
				null, "closed_caption_disabled", true));
		lstValue.add(new GraphDataPointModel("Delayed", taskCounts.get("delayedTask").doubleValue(), "red", null,
				"hourglass_empty", true));
	}

	/**
	 * Applies the calculateTaskCounts rules to each group and fills the caller's map in place.
	 * Keys are the raw group strings, so "Ops" and "ops" become two separate summaries.
	 */
	private void groupTasksByGroup(List<Task> tasks, Map<String, GroupTaskModel> summaryMap) {
	    Long currentTime = Instant.now().getEpochSecond();

	    for (Task task : tasks) {
	        String group = task.getAssignedGroup();
	        if (!StringUtils.hasText(group)) {
	            continue;
	        }

	        // Create or get the summary for the group
	        GroupTaskModel summary = summaryMap.computeIfAbsent(group, k -> {
	            // The first task of a group creates its summary with every counter set to zero, so
	            // each increment below reads a counter that has already been set.
	            GroupTaskModel newSummary = new GroupTaskModel();
	            newSummary.setAssignedGroup(group);
	            newSummary.setTotalTask(0);
	            newSummary.setPendingTask(0);
	            newSummary.setDelayedTask(0);
	            newSummary.setInProgress(0);
	            newSummary.setPendingForApproval(0);
	            newSummary.setCompletedTask(0);
	            return newSummary;
	        });

	        // Increment total task count
	        summary.setTotalTask(summary.getTotalTask() + 1);

	        // Increment task statuses, similar to calculateTaskCounts method
	        if ("New".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setPendingTask(summary.getPendingTask() + 1);
	        } else if (!"New".equalsIgnoreCase(task.getCurrentStats()) && 
	                   !"pending for approval".equalsIgnoreCase(task.getCurrentStats()) && 
	                   !"Completed".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setInProgress(summary.getInProgress() + 1);
	        } else if ("pending for approval".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setPendingForApproval(summary.getPendingForApproval() + 1);
	        } else if ("Completed".equalsIgnoreCase(task.getCurrentStats()) && 
	                   Boolean.TRUE.equals(task.getIsTaskCompleted()) && 
	                   task.getTaskCompletedOn() != null) {
	            summary.setCompletedTask(summary.getCompletedTask() + 1);
	        }

	        // Check for delayed tasks
	        Long taskCompletionDate = task.getTaskCompletedOn();
	        // Same delay test as calculateTaskCounts, checked against the single timestamp taken
	        // before the loop.
	        Long expectedDate = task.getExpectedCompletionDate();
	        if ((taskCompletionDate != null && taskCompletionDate > expectedDate) ||
	            (taskCompletionDate == null && expectedDate < currentTime)) {
	            summary.setDelayedTask(summary.getDelayedTask() + 1);
	        }
	    }
	}
	
	/**
	 * Same as groupTasksByGroup but keyed by assigned user. Any change to the classification rules
	 * must be made in all three counting methods, or the dashboard totals will disagree.
	 */
	private void groupTasksByAgent(List<Task> tasks, Map<String, AgentTaskModel> summaryMap) {
	    Long currentTime = Instant.now().getEpochSecond();

	    for (Task task : tasks) {
	        String user = task.getAssignedUser();
	        if (!StringUtils.hasText(user)) {
	            continue;
	        }

	        // Create or get the summary for the user
	        AgentTaskModel summary = summaryMap.computeIfAbsent(user, k -> {
	        	// A user's counters are set to zero on first sight, as for groups.
	        	AgentTaskModel newSummary = new AgentTaskModel();
	            newSummary.setAssignedUser(user);
	            newSummary.setTotalTask(0);
	            newSummary.setPendingTask(0);
	            newSummary.setDelayedTask(0);
	            newSummary.setInProgress(0);
	            newSummary.setPendingForApproval(0);
	            newSummary.setCompletedTask(0);
	            return newSummary;
	        });

	        // Increment total task count
	        summary.setTotalTask(summary.getTotalTask() + 1);

	        // Increment task statuses, similar to calculateTaskCounts method
	        if ("New".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setPendingTask(summary.getPendingTask() + 1);
	        } else if (!"New".equalsIgnoreCase(task.getCurrentStats()) && 
	                   !"pending for approval".equalsIgnoreCase(task.getCurrentStats()) && 
	                   !"Completed".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setInProgress(summary.getInProgress() + 1);
	        } else if ("pending for approval".equalsIgnoreCase(task.getCurrentStats())) {
	            summary.setPendingForApproval(summary.getPendingForApproval() + 1);
	        } else if ("Completed".equalsIgnoreCase(task.getCurrentStats()) && 
	                   Boolean.TRUE.equals(task.getIsTaskCompleted()) && 
	                   task.getTaskCompletedOn() != null) {
	            summary.setCompletedTask(summary.getCompletedTask() + 1);
	        }

	        // Check for delayed tasks
	        Long taskCompletionDate = task.getTaskCompletedOn();
	        Long expectedDate = task.getExpectedCompletionDate();
	        if ((taskCompletionDate != null && taskCompletionDate > expectedDate) ||
	            (taskCompletionDate == null && expectedDate < currentTime)) {
	            summary.setDelayedTask(summary.getDelayedTask() + 1);
	        }
	    }
	}
}
