/*
 * Deletes aged rows, and optionally the files those rows point to, from PostgreSQL databases
 * listed in a classpath JSON config, and empties the tables the config lists for truncation.
 * executeRetentionCleanup loads the config on first use, then runs raw-CDR deletion, processed-CDR
 * deletion and truncation in that order. Each database gets its own JdbcTemplate built from the
 * shared telemetry account. The loaded DbRetentionConfig is the only state shared between calls,
 * and reloadConfiguration replaces it. Failures are logged per table and the run goes on, except
 * that a failure while listing a table's files keeps that table's rows.
 */
package com.welrozo.telemetry.service.retention;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.model.retention.DatabaseConfig;
import com.welrozo.telemetry.model.retention.DbRetentionConfig;
import com.welrozo.telemetry.model.retention.TableConfig;
import com.welrozo.telemetry.model.retention.TruncateConfig;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service for managing database and file retention based on configuration.
 * Handles deletion of old records and associated files from various tables.
 */
@Service
public class RetentionService {

    private static final Logger logger = LogManager.getLogger(RetentionService.class);

    /**
     * Stays null until a load succeeds; a failed load or reload leaves the previous value in
     * place, because the field is assigned only after the JSON is fully read.
     */
    private DbRetentionConfig retentionConfig;

    /** The account of the program's own databases, from application.properties. */
    @Value("${spring.datasource.telemetry.username}")
    private String databaseUsername;

    @Value("${spring.datasource.telemetry.password}")
    private String databasePassword;

    /**
     * Logs and swallows every load failure, so callers must check retentionConfig afterwards
     * instead of relying on an exception.
     */
    public void initialize() {
        try {
            loadRetentionConfig();
            logger.info("DB Retention Service initialized successfully");
        } catch (Exception e) {
            logger.error("Failed to initialize DB Retention Service", e);
        }
    }

    private void loadRetentionConfig() throws IOException {
        // The config is read from the classpath, and reloadConfiguration rereads this same
        // resource path.
        ClassPathResource resource = new ClassPathResource("default-data/db-retention.json");
        try (InputStream inputStream = resource.getInputStream()) {
            ObjectMapper mapper = new ObjectMapper();
            retentionConfig = mapper.readValue(inputStream, DbRetentionConfig.class);
            logger.info("Loaded retention configuration successfully");
        }
    }

    /**
     * Execute the retention cleanup process based on configured retention periods.
     */
    public void executeRetentionCleanup() {
        // Loads the config lazily on the first run; the second null check catches a load that
        // initialize logged and swallowed.
        if (retentionConfig == null) {
            logger.warn("Retention configuration not loaded. Initializing...");
            initialize();
            if (retentionConfig == null) {
                logger.error("Unable to load retention configuration. Skipping cleanup.");
                return;
            }
        }

        logger.info("Starting DB retention cleanup process");
        Instant startTime = Instant.now();

        // The three steps run in this order inside one try, so an exception that escapes one step
        // skips the steps after it and is logged here.
        try {
            processRawCdrRetention();
            processProcessedCdrRetention();
            processTruncateTables();

            long duration = Duration.between(startTime, Instant.now()).toMillis();
            logger.info("DB retention cleanup completed in {} ms", duration);
        } catch (Exception e) {
            logger.error("Error during retention cleanup process", e);
        }
    }

    private void processRawCdrRetention() {
        // The retention period comes from Constants rather than from the JSON, which supplies only
        // the database and table names and columns.
        int retentionDays = Constants.RAW_CDR_DATA_DELETION_TIME_PERIOD;
        logger.info("Processing Raw CDR retention with {} days retention period", retentionDays);

        // A missing section or database list is skipped quietly after the start message.
        if (retentionConfig.getRawCdr() == null || retentionConfig.getRawCdr().getDatabases() == null) {
            return;
        }

        for (DatabaseConfig dbConfig : retentionConfig.getRawCdr().getDatabases()) {
            processDatabase(dbConfig, retentionDays, "Raw CDR");
        }
    }

    private void processProcessedCdrRetention() {
        int retentionDays = Constants.PROCESSED_CDR_DATA_DELETION_TIME_PERIOD;
        logger.info("Processing Processed CDR retention with {} days retention period", retentionDays);

        if (retentionConfig.getProcessedCdr() == null || retentionConfig.getProcessedCdr().getDatabases() == null) {
            return;
        }

        for (DatabaseConfig dbConfig : retentionConfig.getProcessedCdr().getDatabases()) {
            processDatabase(dbConfig, retentionDays, "Processed CDR");
        }
    }

    private void processDatabase(DatabaseConfig dbConfig, int retentionDays, String category) {
        String databaseName = dbConfig.getName();
        logger.info("Processing {} retention for database: {}", category, databaseName);

        // Each database gets a fresh JdbcTemplate, and every table in that database shares it.
        JdbcTemplate jdbcTemplate = getJdbcTemplateForDatabase(databaseName);
        if (jdbcTemplate == null) {
            logger.warn("Unable to get JDBC template for database: {}. Skipping.", databaseName);
            return;
        }

        if (dbConfig.getTables() == null) {
            return;
        }

        for (TableConfig tableConfig : dbConfig.getTables()) {
            deleteOldRecords(jdbcTemplate, databaseName, tableConfig, retentionDays, category);
        }
    }

    /**
     * Sets the cutoff to now minus (retentionDays + 1) days; for a 30-day period that is 31 ×
     * 86,400 = 2,678,400 seconds back. Rows whose epoch column is below the cutoff are removed,
     * with their files handled first and the rows second.
     */
    private void deleteOldRecords(JdbcTemplate jdbcTemplate, String databaseName,
            TableConfig tableConfig, int retentionDays, String category) {
        String tableName = tableConfig.getName();
        String epochColumn = tableConfig.getEpochColumn();
        String fileNameColumn = tableConfig.getFileName();

        // Add an extra day to the retention period as a buffer
        Instant cutoffInstant = Instant.now().minusSeconds((retentionDays + 1L) * 24 * 60 * 60);
        // Default to "seconds" if epochType is not specified
        final String epochType = (tableConfig.getEpochType() == null) ? "seconds" : tableConfig.getEpochType();

        // Any failure in either step lands in the catch below and is only logged, so the next
        // table still runs.
        try {
            // Step 1: Delete associated files if the flag is true and fileName column is
            // specified
            if (Boolean.TRUE.equals(Constants.DELETE_FILES_WITH_RECORDS) && org.springframework.util.StringUtils.hasText(fileNameColumn)) {
                // Files are listed before the rows go, because the paths exist only in those rows.
                // If listing fails, deleteAssociatedFiles throws, control reaches the catch below
                // and Step 2 never runs, so the records stay.
                deleteAssociatedFiles(jdbcTemplate, tableName, epochColumn, fileNameColumn, cutoffInstant, epochType,
                        databaseName, category);
            }

            // Step 2: Delete the database records
            String deleteSql = String.format("DELETE FROM %s WHERE %s < ?", tableName, epochColumn);

            int deletedRows;
            // Only "timestamp", in any letter case, binds a java.sql.Timestamp; every other
            // epochType, including a misspelt one, compares the column with whole epoch seconds.
            if ("timestamp".equalsIgnoreCase(epochType)) {
                deletedRows = jdbcTemplate.update(deleteSql, Timestamp.from(cutoffInstant));
            } else { // Default to "seconds"
                long cutoffEpochSeconds = cutoffInstant.getEpochSecond();
                deletedRows = jdbcTemplate.update(deleteSql, cutoffEpochSeconds);
            }

            if (deletedRows > 0) {
                logger.info("{} - Database: {}, Table: {}, Deleted {} records older than {} days",
                        category, databaseName, tableName, deletedRows, retentionDays);
            } else {
                logger.debug("{} - Database: {}, Table: {}, No records to delete", category, databaseName, tableName);
            }

        } catch (Exception e) {
            logger.error("{} - Failed to delete records from {}.{}: {}", category, databaseName, tableName,
                    e.getMessage(), e);
        }
    }

    /**
     * Uses the same cutoff and epochType rule as the DELETE, so the listed paths match the rows
     * the DELETE will target, minus rows whose file name is null or empty.
     */
    private void deleteAssociatedFiles(JdbcTemplate jdbcTemplate, String tableName, String epochColumn,
            String fileNameColumn, Instant cutoffInstant, String epochType, String databaseName, String category) {
        // First, fetch the file paths that are about to be deleted from the database
        String selectSql = String.format("SELECT %s FROM %s WHERE %s < ? AND %s IS NOT NULL AND %s != ''",
                fileNameColumn, tableName, epochColumn, fileNameColumn, fileNameColumn);

        try {
            List<String> filePaths;
            if ("timestamp".equalsIgnoreCase(epochType)) {
                filePaths = jdbcTemplate.queryForList(selectSql, String.class, Timestamp.from(cutoffInstant));
            } else { // Default to "seconds"
                long cutoffEpochSeconds = cutoffInstant.getEpochSecond();
                filePaths = jdbcTemplate.queryForList(selectSql, String.class, cutoffEpochSeconds);
            }

            if (filePaths.isEmpty()) {
                logger.debug("{} - Database: {}, Table: {}, No associated files to delete", category, databaseName,
                        tableName);
                return;
            }

            // Now, delete each file from the file system
            int deletedFiles = 0;
            int skippedFiles = 0;
            for (String filePath : filePaths) {
                // Whitespace-only paths pass the SQL filter but fail hasText here, so they count
                // neither as deleted nor as skipped.
                if (org.springframework.util.StringUtils.hasText(filePath)) { // Check if path is not null or empty
                    File file = new File(filePath);
                    if (file.exists()) {
                        // A file that exists but cannot be deleted only raises a warning and is
                        // left out of both counters; its row is still deleted in Step 2.
                        if (file.delete()) {
                            deletedFiles++;
                        } else {
                            logger.warn("{} - Failed to delete file: {}", category, filePath);
                        }
                    } else {
                        // Missing files are counted rather than treated as errors, so rows whose
                        // files are already gone still get removed.
                        skippedFiles++;
                    }
                }
            }
            logger.info("{} - Database: {}, Table: {}, Deleted {} files, Skipped {} non-existent files", category,
                    databaseName, tableName, deletedFiles, skippedFiles);

        } catch (Exception e) {
            logger.error("{} - Failed to delete associated files for {}.{}: {}", category, databaseName, tableName,
                    e.getMessage(), e);
            // Rethrowing is what stops deleteOldRecords from removing rows whose files could not
            // be listed or processed.
            throw new IllegalStateException("Associated files could not be processed; records kept", e);
        }
    }

    /**
     * Truncation ignores retention days and empties each listed table completely; a failure on one
     * table is logged and the remaining tables still run.
     */
    private void processTruncateTables() {
        if (retentionConfig.getTruncateTables() == null) {
            return;
        }

        logger.info("Processing table truncation");

        for (TruncateConfig truncateConfig : retentionConfig.getTruncateTables()) {
            String databaseName = truncateConfig.getDatabase();
            // A null template skips the whole database entry, not just one table.
            JdbcTemplate jdbcTemplate = getJdbcTemplateForDatabase(databaseName);

            if (jdbcTemplate == null) {
                logger.warn("Unable to get JDBC template for database: {}. Skipping truncation.", databaseName);
                continue;
            }

            if (truncateConfig.getTables() == null) {
                continue;
            }

            for (String tableName : truncateConfig.getTables()) {
                truncateTable(jdbcTemplate, databaseName, tableName);
            }
        }
    }

    private void truncateTable(JdbcTemplate jdbcTemplate, String databaseName, String tableName) {
        String truncateSql = String.format("TRUNCATE TABLE %s", tableName);

        try {
            jdbcTemplate.execute(truncateSql);
            logger.info("Truncated table: {}.{}", databaseName, tableName);
        } catch (Exception e) {
            logger.error("Failed to truncate table {}.{}: {}", databaseName, tableName, e.getMessage(), e);
        }
    }

    /**
     * Creates a JdbcTemplate for the specified database.
     */
    private JdbcTemplate getJdbcTemplateForDatabase(String databaseName) {
        try {
            // Always targets the local PostgreSQL server on port 5432, and only the database name
            // changes; ApplicationName labels these sessions on the server.
            String url = String.format(
                    "jdbc:postgresql://127.0.0.1:5432/%s?ApplicationName=telemetry-db-retention",
                    databaseName);

            // DriverManagerDataSource keeps no pool and opens a new connection for each
            // JdbcTemplate operation, using the same telemetry account for every database.
            DriverManagerDataSource dataSource = new DriverManagerDataSource();
            dataSource.setDriverClassName("org.postgresql.Driver");
            dataSource.setUrl(url);
            dataSource.setUsername(databaseUsername);
            dataSource.setPassword(databasePassword);

            return new JdbcTemplate(dataSource);
        } catch (Exception e) {
            logger.error("Failed to create JdbcTemplate for database: {}", databaseName, e);
            // Callers treat null as "skip this database". Setting up the data source opens no
            // connection, so connection errors surface later, inside the per-table catch blocks.
            return null;
        }
    }

    /**
     * Reload the retention configuration from file
     */
    public void reloadConfiguration() {
        // Unlike initialize, this catches only IOException, which also covers Jackson parse
        // errors; a failed reload keeps the old configuration.
        logger.info("Reloading retention configuration");
        try {
            loadRetentionConfig();
            logger.info("Retention configuration reloaded successfully");
        } catch (IOException e) {
            logger.error("Failed to reload retention configuration", e);
        }
    }
}
