package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SpringHelper;
import com.welrozo.telemetry.scheduler.CronScheduler;

/**
 * CronScheduler: the database retention of default-data/db-retention.json and the full and
 * configuration backups (made by the services stand-in in /mnt/backup) with rotation of the copies.
 */
class HousekeepingTest extends RunningProgram {

    private static final long DAY = 24 * 60 * 60;
    private static final Path BACKUPS = Paths.get("/mnt/backup");

    @Test
    void retentionDeletesRowsOlderThanTheirPeriod() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        int raw = Constants.RAW_CDR_DATA_DELETION_TIME_PERIOD;
        int processed = Constants.PROCESSED_CDR_DATA_DELETION_TIME_PERIOD;
        UUID oldCdr = cdr(now - (raw + 10) * DAY, null);
        UUID recentCdr = cdr(now - (raw - 10) * DAY, null);
        String oldMos = mos(now - (raw + 10) * DAY);
        String recentMos = mos(now - (raw - 10) * DAY);
        String oldBilling = billing(now - (processed + 10) * DAY);
        String recentBilling = billing(now - (processed - 10) * DAY);

        CronScheduler cron = SpringHelper.getBean(CronScheduler.class);
        assertTrue(cron.isTaskScheduled("dbRetentionCleanup"));
        if ("minutely".equalsIgnoreCase(Constants.DB_RETENTION_CLEANUP_TIME.trim())) {
            // The schedule itself runs the cleanup within a minute.
            long end = System.currentTimeMillis() + 90_000;
            while (cdrExists(oldCdr) && System.currentTimeMillis() < end) {
                Thread.sleep(2000);
            }
            Thread.sleep(3000);
        } else {
            cron.triggerDbRetentionCleanup();
        }

        assertFalse(cdrExists(oldCdr));
        assertTrue(cdrExists(recentCdr));
        assertEquals(0, count("switch", "billing.call_mos", "callid", oldMos));
        assertEquals(1, count("switch", "billing.call_mos", "callid", recentMos));
        assertEquals(0, count("telemetry", "billing_cdr", "uuid", oldBilling));
        assertEquals(1, count("telemetry", "billing_cdr", "uuid", recentBilling));
    }

    @Test
    void retentionKeepsOneDayMoreAndDeletesTheRecordingsOnlyWhenSet() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        int raw = Constants.RAW_CDR_DATA_DELETION_TIME_PERIOD;
        Boolean deleteFiles = Constants.DELETE_FILES_WITH_RECORDS;
        try {
            Constants.DELETE_FILES_WITH_RECORDS = true;
            Path oldFile = Files.createTempFile("cdr-old", ".wav");
            Path bufferFile = Files.createTempFile("cdr-buffer", ".wav");
            UUID withinBuffer = cdr(now - raw * DAY - DAY / 2, bufferFile.toString());
            UUID pastBuffer = cdr(now - raw * DAY - DAY * 3 / 2, oldFile.toString());
            SpringHelper.getBean(CronScheduler.class).triggerDbRetentionCleanup();
            assertTrue(cdrExists(withinBuffer));
            assertTrue(Files.exists(bufferFile));
            assertFalse(cdrExists(pastBuffer));
            assertFalse(Files.exists(oldFile));
            Files.deleteIfExists(bufferFile);

            // With the setting off (the sample's value), the row goes and its file stays.
            Constants.DELETE_FILES_WITH_RECORDS = false;
            Path keptFile = Files.createTempFile("cdr-kept", ".wav");
            UUID old = cdr(now - (raw + 10) * DAY, keptFile.toString());
            SpringHelper.getBean(CronScheduler.class).triggerDbRetentionCleanup();
            assertFalse(cdrExists(old));
            assertTrue(Files.exists(keptFile));
            Files.deleteIfExists(keptFile);
        } finally {
            Constants.DELETE_FILES_WITH_RECORDS = deleteFiles;
        }
    }

    @Test
    void backupsAreMadeAndOnlyTheNewestCopiesKept() throws Exception {
        CronScheduler cron = SpringHelper.getBean(CronScheduler.class);
        assertTrue(cron.isTaskScheduled("autoBackupFull"), "[CRON] AUTO-BACKUP-FULL is set");
        assertTrue(cron.isTaskScheduled("autoBackupConfiguration"), "[CRON] AUTO-BACKUP-CONFIGURATION is set");
        Files.createDirectories(BACKUPS);
        String started = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
        Path notABackup = BACKUPS.resolve("backup_full_20000101_000000.tar.gz.part");
        Files.writeString(notABackup, "partial");
        for (String prefix : List.of("backup_full_", "backup_config_")) {
            for (String stamp : List.of("20000101_000000", "20000102_000000")) {
                Files.writeString(BACKUPS.resolve(prefix + stamp + ".tar.gz"), "old");
                Files.writeString(BACKUPS.resolve(prefix + stamp + ".tar.gz.sha256"), "old");
            }
        }

        cron.triggerAutoBackupFull();
        cron.triggerAutoBackupConfiguration();

        assertKept("backup_full_", Constants.AUTO_BACKUP_FULL_COPIES, started);
        assertKept("backup_config_", Constants.AUTO_BACKUP_CONFIGURATION_COPIES, started);
        assertTrue(Files.exists(notABackup));
        Files.delete(notABackup);
    }

    /** The newest copies stay, each with its checksum; the made-up old ones are gone with theirs. */
    private static void assertKept(String prefix, int copies, String started) {
        List<String> backups = Arrays.stream(BACKUPS.toFile().listFiles()).map(File::getName)
                .filter(name -> name.matches(prefix + "\\d{8}_\\d{6}\\.tar\\.gz")).sorted().collect(Collectors.toList());
        assertEquals(copies, backups.size(), backups.toString());
        String newest = backups.get(backups.size() - 1);
        assertTrue(newest.compareTo(prefix + started) >= 0, newest + " is the backup just made");
        assertTrue(Files.exists(BACKUPS.resolve(newest + ".sha256")));
        assertFalse(Files.exists(BACKUPS.resolve(prefix + "20000101_000000.tar.gz.sha256")));
        assertFalse(Files.exists(BACKUPS.resolve(prefix + "20000102_000000.tar.gz")));
    }

    /** A row of coralapps pbx.t_cdr (raw CDR) that started at the given epoch second. */
    private static UUID cdr(long startEpoch, String recording) {
        UUID uuid = UUID.randomUUID();
        db("coralapps").update("INSERT INTO pbx.t_cdr (uuid, start_epoch, cc_record_filename) VALUES (?, ?, ?)",
                uuid, startEpoch, recording);
        return uuid;
    }

    private static boolean cdrExists(UUID uuid) {
        return db("coralapps").queryForObject("SELECT count(*) FROM pbx.t_cdr WHERE uuid = ?", Integer.class, uuid) > 0;
    }

    /** A row of switch billing.call_mos (raw) created at the given epoch second. */
    private static String mos(long createdOn) {
        String callId = "retention-" + UUID.randomUUID();
        db("switch").update("INSERT INTO billing.call_mos (callid, createdon) VALUES (?, ?)", callId, createdOn);
        return callId;
    }

    /** A row of telemetry billing_cdr (processed CDR) that started at the given epoch second. */
    private static String billing(long startEpoch) {
        String uuid = UUID.randomUUID().toString();
        db("telemetry").update("INSERT INTO billing_cdr (uuid, start_epoch) VALUES (?, ?)", uuid, startEpoch);
        return uuid;
    }

    private static int count(String database, String table, String column, String value) {
        return db(database).queryForObject("SELECT count(*) FROM " + table + " WHERE " + column + " = ?", Integer.class, value);
    }

    private static JdbcTemplate db(String database) {
        return new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", ""));
    }
}
