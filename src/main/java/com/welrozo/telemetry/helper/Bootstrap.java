/*
 * Prepares the local PostgreSQL server and file system before the application runs. It creates
 * missing databases, schemas and extensions, then runs classpath SQL scripts against the
 * telemetry, switch and apps databases in filename order. Each database method builds its own
 * DriverManagerDataSource and JdbcTemplate for a fixed localhost database, so calls share no
 * connection state. The switch method also seeds default command rows and fills static fields in
 * Constants that other code reads: the broker address, the billing cache days and the billing
 * peers. A failing script stops the JVM, while most other failures are only logged. Separate
 * helpers check or install PostGIS through a marker file and shell commands, and copy bundled
 * files into a folder under /etc.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.BillingPeer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class Bootstrap {

    private static final Logger logger = LogManager.getLogger(Bootstrap.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private Bootstrap() {
    }

    /**
     * Checks the existence of telemetry and trunkgateway databases.
     * If they do not exist, they will be created automatically.
     *
     */
    public static void checkTelemetryDatabase() {
        // Connects to the postgres maintenance database, because the databases being checked may
        // not exist yet and so cannot be connected to.
        DriverManagerDataSource dbTelemetry = new DriverManagerDataSource();
        dbTelemetry.setDriverClassName("org.postgresql.Driver");
        dbTelemetry.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
        dbTelemetry.setUsername("postgres");
        dbTelemetry.setPassword("");

        try {
            JdbcTemplate jdbcConnection = new JdbcTemplate(dbTelemetry);
            String sqlCheckAndCreateTelemetry = "SELECT count(*) as cnt FROM pg_database WHERE datname = 'telemetry'";
            // count(*) on pg_database gives 0 or 1 for a name, so the zero test alone decides
            // creation; the null test only guards unboxing.
            Integer telemetryCount = jdbcConnection.queryForObject(sqlCheckAndCreateTelemetry, Integer.class);
            if (telemetryCount == null || telemetryCount == 0) {
                jdbcConnection.update("CREATE DATABASE telemetry");
            }
            String sqlCheckAndCreateTrunkGateway = "SELECT count(*) as cnt FROM pg_database WHERE datname = 'trunkgateway'";
            Integer trunkgatewayCount = jdbcConnection.queryForObject(sqlCheckAndCreateTrunkGateway, Integer.class);
            if (trunkgatewayCount == null || trunkgatewayCount == 0) {
                jdbcConnection.update("CREATE DATABASE trunkgateway");
            }
        } catch (Exception e) {
            // Any failure, including a refused connection, is logged and swallowed, so the caller
            // gets no signal that either database is still missing.
            logger.error("Error while checking/creating telemetry and trunkgateway databases: ", e);
        }
    }

    /**
     * Creates the coralnms schema in the telemetry database.
     * hint: This method will also create necessary extensions
     *
     */
    public static void createCoralNMSSchema(ApplicationContext context, String subFolder) {
        DriverManagerDataSource dbTelemetry = new DriverManagerDataSource();
        dbTelemetry.setDriverClassName("org.postgresql.Driver");
        // This connects to the telemetry database itself, so checkTelemetryDatabase has to have
        // run first, or the count query below fails.
        dbTelemetry.setUrl("jdbc:postgresql://127.0.0.1:5432/telemetry");
        dbTelemetry.setUsername("postgres");
        dbTelemetry.setPassword("");

        JdbcTemplate jdbcConnection = new JdbcTemplate(dbTelemetry);
        String sql = "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'coralnms'";
        // This query sits outside any try block, so a connection failure here propagates to the
        // caller before any extension or script is touched.
        Integer count = jdbcConnection.queryForObject(sql, Integer.class);

        try {
            // Each extension gets its own try, so a missing PostGIS install does not stop pgcrypto
            // or the scripts; IF NOT EXISTS turns reruns into no-ops.
            jdbcConnection.update("create EXTENSION IF NOT EXISTS \"postgis\"");
        } catch (Exception e) {
            logger.error("PostGIS extension could not be created. Please check your PostGIS installation.", e);
        }

        try {
            jdbcConnection.update("create EXTENSION IF NOT EXISTS \"pgcrypto\"");
        } catch (Exception e) {
            logger.error("pgcrypto extension could not be created. Please check your PostgreSQL installation.", e);
        }

        if (count == null || count == 0) {
            // The schema is created before any script runs, so scripts can place objects in it
            // without creating it themselves.
            jdbcConnection.update("CREATE SCHEMA coralnms");
        }

        // Create/alter tables in natural order (001, 002, 003, ...)
        try {
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            // subFolder selects a folder under schema/telemetry on the classpath, for example
            // tables or views; only .sql files directly inside that folder match.
            Resource[] resources = resolver.getResources("classpath:schema/telemetry/" + subFolder + "/*.sql");
            // Sort by filename for natural execution order
            java.util.Arrays.sort(resources, java.util.Comparator.comparing(Resource::getFilename));
            for (Resource resource : resources) {
                logger.info("Processing file: telemetry/{}/{}", subFolder, resource.getFilename());
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
                    // Filter out comment lines
                    String sqlScript = reader.lines()
                            .filter(line -> !line.trim().startsWith("--"))
                            .collect(Collectors.joining("\n"));
                    if (!sqlScript.trim().isEmpty()) {
                        // The whole file goes to the server in one execute call, so a file can
                        // hold several semicolon-separated statements that run together.
                        jdbcConnection.execute(sqlScript);
                        logger.info("Executed: {}", resource.getFilename());
                    }
                } catch (Exception e) {
                    // A failing file ends startup: the Spring context is closed with exit code -1
                    // when one was passed, then the JVM exits, so no later file runs.
                    logger.error("Error at file: telemetry /{}/{}", subFolder, resource.getFilename());
                    logger.error("Error while executing telemetry schema scripts: ", e);
                    if (context != null) {
                        SpringApplication.exit(context, () -> -1);
                    }
                    System.exit(-1);
                }
            }
        } catch (Exception e) {
            // Reached when the resource lookup or sort fails; that case is only logged and the
            // method returns normally.
            logger.error("Error while executing telemetry schema scripts: ", e);
        }
    }

    /**
     * Creates the switch schema in the switch database.
     * hint: This method creates tables / views / triggers for switch schema
     *
     */
    public static void createSwitchSchemas(ApplicationContext context, String subFolder) {
        DriverManagerDataSource dsSwitch = new DriverManagerDataSource();
        dsSwitch.setDriverClassName("org.postgresql.Driver");
        // Neither database-creating method here makes the switch database, so it has to exist
        // before this runs.
        dsSwitch.setUrl("jdbc:postgresql://127.0.0.1:5432/switch");
        dsSwitch.setUsername("postgres");
        dsSwitch.setPassword("");
        JdbcTemplate jdbcConnection = new JdbcTemplate(dsSwitch);
        // do these operations only for create/alter tables script. ignore for views.
        if (subFolder.equalsIgnoreCase("tables")) {
            // insert the default data if not present
            insertMCommandsFromJson(jdbcConnection);
            String sql = "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'billing'";
            Integer count = jdbcConnection.queryForObject(sql, Integer.class);
            if (count == null || count == 0) {
                jdbcConnection.update("CREATE SCHEMA billing");
            }
            // max() makes the query return exactly one row even when no node matches, so
            // queryForObject does not fail on an empty result; with no row for this host the value
            // is 127.0.0.1.
            String nodeIPQuery = "select coalesce(max(nodeip),'127.0.0.1') from pbx.m_nodeconfiguration where nodename = ?";
            Constants.ACTIVEMQ_IP_ADDRESS = jdbcConnection.queryForObject(nodeIPQuery, String.class, Constants.hostName);
            // Catches a matching row whose nodeip is an empty string, which coalesce passes
            // through unchanged.
            if (Constants.ACTIVEMQ_IP_ADDRESS == null || Constants.ACTIVEMQ_IP_ADDRESS.isEmpty()) {
                Constants.ACTIVEMQ_IP_ADDRESS = "127.0.0.1";
            }

            // The same aggregate pattern: a missing schedule row or a null column value yields 90.
            String cacheQuery = "select coalesce(max(realtimedatadays_billing), 90) from archiving.m_archivingschedule";
            Constants.BILLING_CACHE_DAYS = jdbcConnection.queryForObject(cacheQuery, Integer.class);
            // Zero or negative configured days also fall back to 90, so the field holds a positive
            // number once this block ends.
            if (Constants.BILLING_CACHE_DAYS == null || Constants.BILLING_CACHE_DAYS <= 0) {
                Constants.BILLING_CACHE_DAYS = 90;
            }

            // Load list of billing-enabled peer nodes (excluding current host) into Constants.
            Constants.BILLING_PEERS = getBillingPeersByNodeName(jdbcConnection);

            // count is reused for each schema check, and the same check-then-create step repeats
            // for complaint, pbx and uc.
            sql = "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'complaint'";
            count = jdbcConnection.queryForObject(sql, Integer.class);
            if (count == null || count == 0) {
                jdbcConnection.update("CREATE SCHEMA complaint");
            }
            sql = "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'pbx'";
            count = jdbcConnection.queryForObject(sql, Integer.class);
            if (count == null || count == 0) {
                jdbcConnection.update("CREATE SCHEMA pbx");
            }
            sql = "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'uc'";
            count = jdbcConnection.queryForObject(sql, Integer.class);
            if (count == null || count == 0) {
                jdbcConnection.update("CREATE SCHEMA uc");
            }
             // If pbx.m_featurecode still has a column named code it is dropped before the scripts
             // run; once the column is gone the check finds nothing and the step is a no-op.
             sql = "SELECT count(*) FROM information_schema.columns WHERE table_schema = 'pbx' AND table_name = 'm_featurecode' AND column_name = 'code'";
            Integer columnExists = jdbcConnection.queryForObject(sql, Integer.class);
            if (columnExists != null && columnExists > 0) {
                String dropColumnSQL = "ALTER TABLE pbx.m_featurecode DROP COLUMN code";
                jdbcConnection.execute(dropColumnSQL);
            }

        }

        // Create/alter tables in natural order (001, 002, 003, ...)
        try {
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            // The same load, sort, comment-filter and execute sequence as the telemetry method,
            // read from schema/switch.
            Resource[] resources = resolver.getResources("classpath:schema/switch/" + subFolder + "/*.sql");
            // Sort by filename for natural execution order
            java.util.Arrays.sort(resources, java.util.Comparator.comparing(Resource::getFilename));
            for (Resource resource : resources) {
                logger.info("Processing file: switch/{}/{}", subFolder, resource.getFilename());
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
                    // Filter out comment lines
                    String sqlScript = reader.lines()
                            .filter(line -> !line.trim().startsWith("--"))
                            .collect(Collectors.joining("\n"));
                    if (!sqlScript.trim().isEmpty()) {
                        jdbcConnection.execute(sqlScript);
                        logger.info("Executed: {}", resource.getFilename());
                    }
                } catch (Exception e) {
                    logger.error("Error at file: switch/{}/{}", subFolder, resource.getFilename());
                    logger.error("Error while executing switch schema scripts: ", e);
                    if (context != null) {
                        SpringApplication.exit(context, () -> -1);
                    }
                    System.exit(-1);
                }
            }
        } catch (Exception e) {
            logger.error("Error while executing switch schema scripts: ", e);
        }
    }

    /**
     * Fetches the list of billing-enabled nodes (HA peers) from the database.
     * Excludes the current host node (Constants.hostName).
     */
    public static List<BillingPeer> getBillingPeersByNodeName(JdbcTemplate jdbcConnection) {
        // Constants.hostName is bound as the only parameter, so it must be set before this runs;
        // if it were null, nodename <> NULL would match no row.
        String sql = "select nodeip, nodename from pbx.m_nodeconfiguration where isbillingenabled = 1 and nodename <> ?";
        // JdbcTemplate.query returns an empty list, not null, when no peer matches, so callers can
        // iterate the result directly.
        return jdbcConnection.query(sql, (rs, rowNum) -> {
            // One BillingPeer per row, filled from the nodeip and nodename columns.
            BillingPeer peer = new BillingPeer();
            peer.setNodeIP(rs.getString("nodeip"));
            peer.setNodeName(rs.getString("nodename"));
            return peer;
        }, Constants.hostName);
    }

    /**
     * Creates the coralapps schema in the coralapps database.
     * executes the create table scripts located in
     * resources/schema/coralapps/{subFolder} in natural filename order.
     *
     */
    public static void createCoralAppsSchemas(ApplicationContext context, String subFolder) {
        DriverManagerDataSource dsCoralApps = new DriverManagerDataSource();
        dsCoralApps.setDriverClassName("org.postgresql.Driver");
        // Nothing here creates this database, and no schema is created or data seeded before its
        // scripts run.
        dsCoralApps.setUrl("jdbc:postgresql://127.0.0.1:5432/coralapps");
        dsCoralApps.setUsername("postgres");
        dsCoralApps.setPassword("");
        JdbcTemplate jdbcConnection = new JdbcTemplate(dsCoralApps);
        // Create/alter tables in natural order (001, 002, 003, ...)
        try {
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            // subFolder picks the folder under schema/apps-style path schema/coralapps; files are
            // sorted and run exactly as in the other two script methods.
            Resource[] resources = resolver.getResources("classpath:schema/coralapps/" + subFolder + "/*.sql");
            // Sort by filename for natural execution order
            java.util.Arrays.sort(resources, java.util.Comparator.comparing(Resource::getFilename));
            for (Resource resource : resources) {
                logger.info("Processing file: coralapps/{}/{}", subFolder, resource.getFilename());
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
                    // Filter out comment lines
                    String sqlScript = reader.lines()
                            .filter(line -> !line.trim().startsWith("--"))
                            .collect(Collectors.joining("\n"));
                    if (!sqlScript.trim().isEmpty()) {
                        jdbcConnection.execute(sqlScript);
                        logger.info("Executed: {}", resource.getFilename());
                    }
                } catch (Exception e) {
                    logger.error("Error at file: coralapps/{}/{}", subFolder, resource.getFilename());
                    logger.error("Error while executing coralapps schema scripts: ", e);
                    if (context != null) {
                        SpringApplication.exit(context, () -> -1);
                    }
                    System.exit(-1);
                }
            }
        } catch (Exception e) {
            logger.error("Error while executing coralapps schema scripts: ", e);
        }
    }

    /**
     * The trimmed content of a marker file decides the action. false means the database is probed
     * and PostGIS is installed only if the probe fails; true skips everything; any other content
     * is logged as missing library files.
     */
    public static void validateAndInstallPostGIS() {
        String logFilePath = "/var/log/postgis/postgisinstall.log";
        File file = new File(logFilePath);
        // Without the marker file the method returns at once, with no probe and no install.
        if (!file.exists()) {
            logger.error("PostGIS log file does not exist: " + logFilePath);
            return;
        }
        try {
            // The whole file is read and trimmed, so a trailing newline after true or false still
            // matches, and the comparison below ignores case.
            String result = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            if ("false".equalsIgnoreCase(result)) {
                if (isPostGISInstalled()) {
                    logger.info("PostGIS is already installed. No action needed.");
                } else {
                    logger.info("PostGIS not installed. Installing now...");
                    installPostGIS();
                }
            } else if ("true".equalsIgnoreCase(result)) {
                logger.info("PostGIS is already installed. Skip installation.");
            } else {
                logger.error("PostGIS library files not found. Please upgrade the system with PostGIS support.");
            }
        } catch (IOException e) {
            logger.error("Error reading PostGIS log file: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Reports installed only when PostGIS_full_version() returns a non-empty string. Any
     * exception, such as an unknown function or an unreachable database, counts as not installed.
     */
    private static boolean isPostGISInstalled() {
        try {
            DriverManagerDataSource ds = new DriverManagerDataSource();
            ds.setDriverClassName("org.postgresql.Driver");
            ds.setUrl("jdbc:postgresql://127.0.0.1:5432/telemetry");
            ds.setUsername("postgres");
            ds.setPassword("");
            JdbcTemplate jdbc = new JdbcTemplate(ds);
            String version = jdbc.queryForObject("SELECT PostGIS_full_version();", String.class);
            return version != null && !version.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }


    private static void installPostGIS() {
        try {
            // bash -c is used so the shell expands the *.deb pattern; ProcessBuilder on its own
            // would pass the asterisk through literally.
            ProcessBuilder pb = new ProcessBuilder(
                    "bash", "-c", "dpkg -i /usr/share/welrozo/postgis/*.deb"
            );
            // Merging stderr into stdout lets one reader drain both streams, so the child cannot
            // block on a full error pipe while this loop reads stdout.
            pb.redirectErrorStream(true);
            Process process = pb.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logger.info("[PostGIS Install] " + line);
            }
            // waitFor is reached only after stdout hits end of stream, which happens once the
            // process closes its output.
            int code = process.waitFor();
            if (code == 0) {
                logger.info("PostGIS installed successfully.");
                // --- Run the check script after installation ---
                logger.info("Running checkpostgis.sh script...");
                // The check script runs only after dpkg exits with 0; its output and exit code are
                // logged the same way.
                ProcessBuilder checkPB = new ProcessBuilder(
                        "bash", "-c", "/usr/share/welrozo/postgis/checkpostgis.sh"
                );
                checkPB.redirectErrorStream(true);
                Process checkProcess = checkPB.start();
                BufferedReader checkReader = new BufferedReader(new InputStreamReader(checkProcess.getInputStream()));
                String checkLine;
                while ((checkLine = checkReader.readLine()) != null) {
                    logger.info("[checkpostgis.sh] " + checkLine);
                }
                int checkExit = checkProcess.waitFor();
                if (checkExit == 0) {
                    logger.info("checkpostgis.sh executed successfully.");
                } else {
                    logger.error("checkpostgis.sh failed with exit code: " + checkExit);
                }
            } else {
                logger.error("PostGIS installation failed with exit code: " + code);
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown, so a failed install never stops the caller.
            logger.error("Error while installing PostGIS: " + e.getMessage(), e);
        }
    }

    /**
     * Copies every readable resource under local-files on all classpath roots, jars included, into
     * /etc/welrozo. Relative paths are kept and existing files are overwritten.
     */
    public static void deployFiles() {
        try {
            File destDir = new File("/etc/welrozo");
            String resourceBasePath = "local-files";
            logger.info("Deploying local files to {}", destDir.getAbsolutePath());
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            Resource[] resources = resolver.getResources("classpath*:" + resourceBasePath + "/**");

            for (Resource resource : resources) {
                // Skips entries that can't be opened as files, including folder entries whose name
                // ends with a slash.
                if (!resource.exists() || !resource.isReadable() || resource.getFilename().endsWith("/")) {
                    continue;
                }

                // The URL path is decoded so escapes such as %20 become real characters in the
                // target name; for a jar entry the path is the jar location followed by
                // !/local-files/ and the entry path.
                String decodedPath = java.net.URLDecoder.decode(resource.getURL().getPath(), "UTF-8");
                int baseIndex = decodedPath.indexOf(resourceBasePath);
                if (baseIndex < 0) continue;

                // Everything after the first occurrence of the base folder name becomes the
                // relative path: .../local-files/conf/app.yml gives /conf/app.yml, and the step
                // below strips the leading slash to leave conf/app.yml.
                String relativePath = decodedPath.substring(baseIndex + resourceBasePath.length());
                if (relativePath.startsWith("/") || relativePath.startsWith("\\")) {
                    relativePath = relativePath.substring(1);
                }

                File targetFile = new File(destDir, relativePath);
                File parentDir = targetFile.getParentFile();
                // Parent folders are created per file, because a file can be reached before any
                // entry for its folder.
                if (!parentDir.exists()) parentDir.mkdirs();

                logger.info("Deploying file: {} to {}", relativePath, targetFile.getAbsolutePath());
                try (java.io.InputStream in = resource.getInputStream()) {
                    // REPLACE_EXISTING makes every run overwrite files already in the target
                    // folder with the bundled copies.
                    Files.copy(in, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            logger.info("All files deployed successfully.");
        } catch (IOException e) {
            // Only IOException is caught here, and one failing copy ends the loop, so the
            // remaining files are not deployed.
            logger.error("Error while deploying files: ", e);
        }
    }

    /**
     * Inserts default commands from JSON file into m_commands table.
     * Only inserts if the command doesn't already exist (based on basecommand, crudoption, subcommand, option1 - option5).
     */
    private static void insertMCommandsFromJson(JdbcTemplate jdbcConnection) {
        try {
            ClassPathResource resource = new ClassPathResource("default-data/m_commands.json");
            ObjectMapper objectMapper = new ObjectMapper();
            // Each JSON element becomes a map keyed by column name. Only the eight keys read below
            // are used, and each value must be a string or absent, since it is cast to String.
            List<Map<String, Object>> commands = objectMapper.readValue(
                resource.getInputStream(),
                new TypeReference<List<Map<String, Object>>>() {}
            );

            // Reset sequence to max(id) + 1 to ensure new inserts don't conflict with existing IDs
            String sequenceResetSql = "SELECT setval('pbx.m_commands_id_seq', COALESCE((SELECT MAX(id) FROM pbx.m_commands), 0) + 1, false)";
            // setval with is_called false makes the next nextval return exactly MAX(id)+1, for
            // example 42 when the highest id is 41 and 1 for an empty table, so new rows don't
            // collide with ids written without the sequence.
            jdbcConnection.execute(sequenceResetSql);

            // COALESCE on both sides treats null and an empty string as equal, so a field that is
            // absent in the JSON matches a stored empty value and the reverse; plain = would never
            // match a null.
            String checkSql = "SELECT COUNT(*) FROM pbx.m_commands WHERE " +
                    "COALESCE(basecommand, '') = COALESCE(?, '') AND " +
                    "COALESCE(crudoption, '') = COALESCE(?, '') AND " +
                    "COALESCE(subcommand, '') = COALESCE(?, '') AND " +
                    "COALESCE(option1, '') = COALESCE(?, '') AND " +
                    "COALESCE(option2, '') = COALESCE(?, '') AND " +
                    "COALESCE(option3, '') = COALESCE(?, '') AND " +
                    "COALESCE(option4, '') = COALESCE(?, '') AND " +
                    "COALESCE(option5, '') = COALESCE(?, '')";
            String insertSql = "INSERT INTO pbx.m_commands (basecommand, crudoption, subcommand, option1, option2, option3, option4, option5) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

            int insertedCount = 0;
            int skippedCount = 0;

            for (Map<String, Object> command : commands) {
                String basecommand = (String) command.get("basecommand");
                String crudoption = (String) command.get("crudoption");
                String subcommand = (String) command.get("subcommand");
                String option1 = (String) command.get("option1");
                String option2 = (String) command.get("option2");
                String option3 = (String) command.get("option3");
                String option4 = (String) command.get("option4");
                String option5 = (String) command.get("option5");

                // Check if command already exists
                Integer count = jdbcConnection.queryForObject(checkSql, Integer.class,
                        basecommand, crudoption, subcommand, option1, option2, option3, option4, option5);

                // A row is inserted only when no stored row matches all eight fields. Duplicates
                // inside the JSON are skipped too, because the first copy is already in the table
                // when the next one is checked.
                if (count == null || count == 0) {
                    jdbcConnection.update(insertSql, basecommand, crudoption, subcommand,
                            option1, option2, option3, option4, option5);
                    insertedCount++;
                } else {
                    skippedCount++;
                }
            }

            logger.info("m_commands: Inserted {} records, skipped {} existing records", insertedCount, skippedCount);
        } catch (Exception e) {
            // Any failure, such as a missing resource, is logged and the caller goes on with its
            // schema work.
            logger.error("Error while inserting m_commands from JSON: ", e);
        }
    }
}
