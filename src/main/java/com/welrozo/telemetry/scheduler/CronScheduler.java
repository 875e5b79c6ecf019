package com.welrozo.telemetry.scheduler;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.HttpUtils;
import com.welrozo.telemetry.service.retention.RetentionService;

import java.io.File;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CronScheduler {
    
    private static final Logger logger = LogManager.getLogger(CronScheduler.class);
    
    private static final String BACKUP_DIRECTORY = "/mnt/backup";
    /**
     * Used with matches(), so the whole file name must fit. The yyyyMMdd_HHmmss group sorts as
     * text in time order, which cleanup relies on.
     */
    private static final Pattern BACKUP_FULL_PATTERN = Pattern.compile("backup_full_(\\d{8}_\\d{6})\\.tar\\.gz$");
    private static final Pattern BACKUP_CONFIG_PATTERN = Pattern.compile("backup_config_(\\d{8}_\\d{6})\\.tar\\.gz$");
    
    @Autowired
    private TaskScheduler taskScheduler;
    
    @Autowired
    private RetentionService retentionService;
    
    /**
     * One future per task id. The map is concurrent because the public methods may run on any
     * thread while tasks are registered or cancelled.
     */
    private final Map<String, ScheduledFuture<?>> scheduledTasks = new ConcurrentHashMap<>();
    
    @PostConstruct
    public void initializeScheduledTasks() {
        logger.info("Initializing CronScheduler with default tasks");
        
        // Initialize retention service
        try {
            // A failed initialize is only logged. The retention task below is still scheduled.
            retentionService.initialize();
        } catch (Exception e) {
            logger.error("Failed to initialize DbRetentionService", e);
        }
        
        // Retention always gets a schedule, falling back to 02:00 daily when the setting is
        // missing or unparsable.
        String cron = buildCronExpression(
                Constants.DB_RETENTION_CLEANUP_TIME,
                "0 0 2 * * ?"
        );
        scheduleTask("dbRetentionCleanup", cron, this::executeDbRetentionCleanup);
        
        // Backups are scheduled only when their setting has text. A blank setting means no backup
        // task at all, not a default time.
        if (StringUtils.hasText(Constants.AUTO_BACKUP_FULL)) {
            String backupFullCron = buildCronExpression(
                    Constants.AUTO_BACKUP_FULL,
                    "0 0 3 * * ?"
            );
            scheduleTask("autoBackupFull", backupFullCron, this::triggerAutoBackupFull);
        }
        
        if (StringUtils.hasText(Constants.AUTO_BACKUP_CONFIGURATION)) {
            String backupConfigCron = buildCronExpression(
                    Constants.AUTO_BACKUP_CONFIGURATION,
                    "0 0 3 * * ?"
            );
            scheduleTask("autoBackupConfiguration", backupConfigCron, this::triggerAutoBackupConfiguration);
        }
        
        logger.info("CronScheduler initialized with {} scheduled tasks", scheduledTasks.size());
    }
    
    /**
     * Schedule a task with a cron expression
     * @param taskId Unique identifier for the task
     * @param cronExpression Cron expression (e.g., "0 0 2 * * ?" for 2 AM daily)
     * @param task Runnable task to execute
     * @return true if scheduled successfully
     */
    public boolean scheduleTask(String taskId, String cronExpression, Runnable task) {
        // Scheduling an existing id replaces its task. The old one is cancelled before the trigger
        // is built, so an invalid cron leaves the id with no task and returns false.
        try {
            // Cancel existing task if any
            cancelTask(taskId);
            
            // Schedule new task
            ScheduledFuture<?> scheduledTask = taskScheduler.schedule(
                task,
                new CronTrigger(cronExpression)
            );
            
            ScheduledFuture<?> previousTask = scheduledTasks.put(taskId, scheduledTask);
            if (previousTask != null && previousTask != scheduledTask) {
                previousTask.cancel(false);
            }
            logger.info("Scheduled task '{}' with cron expression: {}", taskId, cronExpression);
            return true;
            
        } catch (Exception e) {
            logger.error("Failed to schedule task '{}' with cron: {}", taskId, cronExpression, e);
            return false;
        }
    }
    
    /**
     * Cancel a scheduled task
     * @param taskId Task identifier
     * @return true if cancelled successfully
     */
    public boolean cancelTask(String taskId) {
        ScheduledFuture<?> scheduledTask = scheduledTasks.get(taskId);
        if (scheduledTask != null) {
            // false lets a run already in progress finish instead of interrupting it.
            scheduledTask.cancel(false);
            scheduledTasks.remove(taskId, scheduledTask);
            logger.info("Cancelled scheduled task: {}", taskId);
            return true;
        }
        return false;
    }
    
    /**
     * Reschedule a task with a new cron expression
     * @param taskId Task identifier
     * @param newCronExpression New cron expression
     * @param task Runnable task to execute
     * @return true if rescheduled successfully
     */
    public boolean rescheduleTask(String taskId, String newCronExpression, Runnable task) {
        logger.info("Rescheduling task '{}' with new cron: {}", taskId, newCronExpression);
        cancelTask(taskId);
        return scheduleTask(taskId, newCronExpression, task);
    }
    
    /**
     * Get all scheduled task IDs
     * @return Array of task IDs
     */
    public String[] getScheduledTaskIds() {
        return scheduledTasks.keySet().toArray(new String[0]);
    }
    
    /**
     * Check if a task is scheduled
     * @param taskId Task identifier
     * @return true if task is scheduled
     */
    public boolean isTaskScheduled(String taskId) {
        ScheduledFuture<?> task = scheduledTasks.get(taskId);
        // Also false for an id that was never scheduled or has been cancelled.
        return task != null && !task.isCancelled() && !task.isDone();
    }
    
    /**
     * Execute database data retention cleanup
     * This method is called by the cron scheduler
     */
    private void executeDbRetentionCleanup() {
        logger.info("DB Retention Scheduler triggered");
        
        try {
            // Exceptions stay inside this method, so neither the scheduler nor a manual caller
            // sees them.
            retentionService.executeRetentionCleanup();
            logger.info("DB Retention Scheduler completed successfully");
        } catch (Exception e) {
            logger.error("Error in DB Retention Scheduler", e);
        }
    }
    
    /**
     * Manually trigger database retention cleanup
     */
    public void triggerDbRetentionCleanup() {
        logger.info("Manually triggering DB Retention cleanup");
        // Runs on the caller's thread, not through the task scheduler.
        executeDbRetentionCleanup();
    }
    
    /**
     * Trigger Auto Backup Full and cleanup old backups
     */
    public void triggerAutoBackupFull() {
        logger.info("Manually triggering Auto Backup Full");
        
        boolean success = HttpUtils.executeAutoBackupFull();
        
        // Old copies are pruned only after a successful backup, so a failed run never reduces the
        // number of copies kept.
        if (success) {
            logger.info("Auto Backup Full completed successfully, cleaning up old backups");
            cleanupOldBackups(BACKUP_FULL_PATTERN, Constants.AUTO_BACKUP_FULL_COPIES);
        } else {
            logger.error("Auto Backup Full failed, skipping cleanup");
        }
    }
    
    /**
     * Trigger Auto Backup Configuration and cleanup old backups
     */
    public void triggerAutoBackupConfiguration() {
        logger.info("Manually triggering Auto Backup Configuration");
        
        boolean success = HttpUtils.executeAutoBackupConfiguration();
        
        if (success) {
            logger.info("Auto Backup Configuration completed successfully, cleaning up old backups");
            cleanupOldBackups(BACKUP_CONFIG_PATTERN, Constants.AUTO_BACKUP_CONFIGURATION_COPIES);
        } else {
            logger.error("Auto Backup Configuration failed, skipping cleanup");
        }
    }
    
    /**
     * Clean up old backup files and their checksums, keeping only the most recent N backups
     * @param pattern The regex pattern to match backup files
     * @param copiesToKeep Number of recent backups to keep
     */
    private void cleanupOldBackups(Pattern pattern, int copiesToKeep) {
        // Zero would make the sublist below cover every match and delete them all, so values below
        // one are refused and at least one copy always stays.
        if (copiesToKeep <= 0) {
            logger.warn("Invalid copiesToKeep value: {}, skipping cleanup", copiesToKeep);
            return;
        }
        
        File backupDir = new File(BACKUP_DIRECTORY);
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            logger.warn("Backup directory does not exist: {}", BACKUP_DIRECTORY);
            return;
        }
        
        // null when the directory cannot be read.
        File[] files = backupDir.listFiles();
        if (files == null || files.length == 0) {
            logger.info("No backup files found in {}", BACKUP_DIRECTORY);
            return;
        }
        
        // Filter and sort backup files by timestamp (newest first)
        List<File> backupFiles = Arrays.stream(files)
                .filter(f -> f.isFile() && pattern.matcher(f.getName()).matches())
                .sorted(Comparator.comparing(this::extractTimestamp).reversed())
                .collect(Collectors.toList());
        
        // Only regular files matching the whole pattern are counted. Their .sha256 companions
        // never match and are removed through deleteBackupPair.
        logger.info("Found {} backup files matching pattern, keeping {} copies", backupFiles.size(), copiesToKeep);
        
        // Delete old backups beyond the retention limit
        if (backupFiles.size() > copiesToKeep) {
            // The list is newest first, so everything from index copiesToKeep on is older.
            // Example: 5 matches with copiesToKeep 3 deletes indices 3 and 4, the two oldest.
            List<File> filesToDelete = backupFiles.subList(copiesToKeep, backupFiles.size());
            for (File backupFile : filesToDelete) {
                deleteBackupPair(backupFile);
            }
            logger.info("Cleanup completed, deleted {} old backup pairs", filesToDelete.size());
        } else {
            logger.info("No old backups to delete, current count ({}) is within limit ({})", 
                    backupFiles.size(), copiesToKeep);
        }
    }
    
    /**
     * Delete a backup file and its corresponding checksum file
     * @param backupFile The backup file to delete
     */
    private void deleteBackupPair(File backupFile) {
        String backupPath = backupFile.getAbsolutePath();
        // The checksum sits beside the backup with .sha256 appended to the full path. It is
        // removed even when deleting the backup itself fails.
        File sha256File = new File(backupPath + ".sha256");
        
        // Delete backup file
        if (backupFile.delete()) {
            logger.info("Deleted old backup file: {}", backupFile.getName());
        } else {
            logger.error("Failed to delete backup file: {}", backupFile.getName());
        }
        
        // Delete checksum file
        if (sha256File.exists()) {
            if (sha256File.delete()) {
                logger.info("Deleted old backup checksum file: {}", sha256File.getName());
            } else {
                logger.error("Failed to delete backup checksum file: {}", sha256File.getName());
            }
        }
    }
    
    /**
     * Extract timestamp from backup filename for sorting
     * @param file The backup file
     * @return Timestamp string in format yyyyMMdd_HHmmss
     */
    private String extractTimestamp(File file) {
        // Both patterns are tried so one comparator serves full and configuration backups alike.
        Matcher matcher = BACKUP_FULL_PATTERN.matcher(file.getName());
        if (matcher.matches()) {
            return matcher.group(1);
        }
        
        matcher = BACKUP_CONFIG_PATTERN.matcher(file.getName());
        if (matcher.matches()) {
            return matcher.group(1);
        }
        
        return "";
    }
    
    /**
     * Schedule a custom task
     * @param taskId Unique identifier for the task
     * @param cronExpression Cron expression
     * @param taskName Task description
     * @param task Runnable task to execute
     */
    public void scheduleCustomTask(String taskId, String cronExpression, String taskName, Runnable task) {
        // Each run is logged under taskName and its exceptions are caught here, so a failing run
        // is reported with a readable name.
        Runnable wrappedTask = () -> {
            logger.info("Executing custom task: {}", taskName);
            try {
                task.run();
                logger.info("Custom task '{}' completed successfully", taskName);
            } catch (Exception e) {
                logger.error("Error executing custom task '{}'", taskName, e);
            }
        };
        
        scheduleTask(taskId, cronExpression, wrappedTask);
    }

    // Build cron expression from user-friendly schedule configuration.
    // Supports: minutely, hourly (optionally with ':minute'), "cron:EXPR", or a time of day for daily.
    private String buildCronExpression(String expr, String defaultCron) {
        // Null or empty falls back here. Whitespace-only does not; it trims to nothing and falls
        // back at the time parse below.
        if (expr == null || expr.isEmpty()) {
            logger.warn("DB Retention cleanup schedule not configured, using default cron: {}", defaultCron);
            return defaultCron;
        }

        String raw = expr.trim();
        String lower = raw.toLowerCase();

        if ("minutely".equals(lower)) {
            // Spring cron has six fields, seconds first. This fires at second 0 of every minute.
            String cron = "0 0/1 * * * ?";
            logger.info("Using minutely schedule -> cron {}", cron);
            return cron;
        }

        // Prefix match: "hourly:15" gives "0 15 * * * ?". Anything else after "hourly", or a
        // minute outside 0-59, gives minute 0.
        if (lower.startsWith("hourly")) {
            // Support optional "hourly:minute" part, default to minute 0
            int minute = 0;
            int colon = raw.indexOf(":");
            // At least one character must follow the colon, so "hourly:" keeps minute 0.
            if (colon > 0 && colon < raw.length() - 1) {
                try {
                    minute = Integer.parseInt(raw.substring(colon + 1).trim());
                    if (minute < 0 || minute > 59) {
                        throw new NumberFormatException("Minute out of range");
                    }
                } catch (NumberFormatException ex) {
                    logger.error("Invalid hourly minute '{}', using 0", raw.substring(colon + 1).trim());
                    minute = 0;
                }
            }
            String cron = String.format("0 %d * * * ?", minute);
            logger.info("Using hourly schedule {} -> cron {}", raw, cron);
            return cron;
        }

        if (lower.startsWith("cron:")) {
            // The prefix is matched case-insensitively, but the expression keeps its original
            // case. It is not validated here, so a malformed one fails later in scheduleTask.
            String cron = raw.substring(5).trim();
            if (cron.isEmpty()) {
                logger.error("Empty cron expression after 'cron:' prefix, using default {}", defaultCron);
                return defaultCron;
            }
            logger.info("Using explicit cron expression: {}", cron);
            return cron;
        }

        try {
            // ISO format needs a two-digit hour: "02:30" gives "0 30 2 * * ?", while "2:30" falls
            // back to the default. Seconds in the input are dropped.
            LocalTime time = LocalTime.parse(raw); // expects ISO time, e.g. HH:mm
            String cron = String.format("0 %d %d * * ?", time.getMinute(), time.getHour());
            logger.info("Using daily schedule {} -> cron {}", raw, cron);
            return cron;
        } catch (DateTimeParseException ex) {
            logger.error("Invalid DB Retention cleanup schedule '{}', using default cron {}", raw, defaultCron);
            return defaultCron;
        }
    }
    
    /**
     * Shutdown hook to cancel all scheduled tasks
     */
    @PreDestroy
    public void cleanup() {
        logger.info("Shutting down CronScheduler, cancelling {} tasks", scheduledTasks.size());
        // cancel(false) lets running executions finish. Clearing the map makes later
        // isTaskScheduled calls return false.
        scheduledTasks.forEach((taskId, task) -> {
            if (task != null && !task.isCancelled()) {
                task.cancel(false);
                logger.debug("Cancelled task: {}", taskId);
            }
        });
        scheduledTasks.clear();
        logger.info("CronScheduler shutdown complete");
    }
}
