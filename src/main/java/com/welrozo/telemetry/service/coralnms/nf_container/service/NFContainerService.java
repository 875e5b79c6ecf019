/*
 * Reports the state of ten fixed network-function containers by running `docker ps -a --no-trunc`,
 * parsing each output row into an NFContainerModel and matching the rows to the expected names.
 * getNFContainersStatus drives the flow: executeDockerPs runs the process and collects rows
 * through parseDockerPsLine, then findContainerByName picks one row per expected name. Each
 * expected name yields exactly one entry, either the matched row or an "N/A" placeholder, so the
 * result has ten entries in the fixed order of the list. A failure from the command becomes an
 * error response rather than an exception escaping to the caller.
 */
package com.welrozo.telemetry.service.coralnms.nf_container.service;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.nf_container.model.NFContainerModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class NFContainerService {



    private static final Logger logger = LogManager.getLogger(NFContainerService.class);

    // Expected containers list
    private static final List<String> EXPECTED_CONTAINERS = Arrays.asList(
            "udr", "udm", "smf", "scp", "pcf", "nssf", "nrf", "bsf", "ausf", "amf"
    );

    /**
     * Get status of all 10 NF containers
     * Returns ACTIVE for running containers, INACTIVE for stopped/missing containers
     */
    public RequestResponse getNFContainersStatus() {
        // The response starts empty, and one of the two branches below fills it: status 0 with OK
        // on success, or status 1 with ERROR and the exception message on any exception.
        RequestResponse response = new RequestResponse();

        try {
            logger.info("Fetching NF containers status from Docker");

            // Get all containers (both running and stopped)
            List<NFContainerModel> allContainers = executeDockerPs(true);

            List<NFContainerModel> nfContainers = new ArrayList<>();

            // Check each expected container
            for (String expectedName : EXPECTED_CONTAINERS) {
                // Matching ignores case and takes the first row in docker ps order, so a second
                // container with the same name is ignored. Containers whose names are not in the
                // expected list never reach the result.
                NFContainerModel container = findContainerByName(allContainers, expectedName);

                // A found row gets its health recomputed with the same "up" prefix rule used
                // during parsing; for example, "Up 3 hours" gives ACTIVE and "Exited (0) 5 minutes
                // ago" gives INACTIVE.
                if (container != null) {
                    // Container exists - check if it's running
                    if (container.getStatus().toLowerCase().startsWith("up")) {
                        container.setHealthStatus("ACTIVE");
                    } else {
                        container.setHealthStatus("INACTIVE");
                    }
                    nfContainers.add(container);
                } else {
                    // Container not found - mark as INACTIVE
                    NFContainerModel inactiveContainer = new NFContainerModel();
                    // An expected name with no matching row gets a placeholder whose status is
                    // "Not Found" and whose other text fields are "N/A", so callers still see all
                    // ten names when no such container exists.
                    inactiveContainer.setContainerName(expectedName);
                    inactiveContainer.setHealthStatus("INACTIVE");
                    inactiveContainer.setStatus("Not Found");
                    inactiveContainer.setContainerId("N/A");
                    inactiveContainer.setImage("N/A");
                    inactiveContainer.setCommand("N/A");
                    inactiveContainer.setCreated("N/A");
                    inactiveContainer.setPorts("N/A");
                    inactiveContainer.setUptime("N/A");
                    nfContainers.add(inactiveContainer);
                }
            }

            response.setData(nfContainers);
            response.setIssue(Constants.NodeStatus.OK);
            response.setStatus(0);

            logger.info("Retrieved {} NF containers status", nfContainers.size());

        } catch (Exception e) {
            logger.error("Error getting NF containers status: {}", e.getMessage(), e);
            response.setMessage("Failed to retrieve NF containers status: " + e.getMessage());
            response.setIssue(Constants.NodeStatus.ERROR);
            response.setStatus(1);
        }

        return response;
    }

    /**
     * Execute docker ps command
     * @param showAll true to show all containers (-a), false for running only
     * @return List of NFContainerModel
     */
    private List<NFContainerModel> executeDockerPs(boolean showAll) throws Exception {
        List<NFContainerModel> containers = new ArrayList<>();

        // Build command: docker ps [-a] --no-trunc
        String command = showAll ? "docker ps -a --no-trunc" : "docker ps --no-trunc";
        logger.debug("Executing command: {}", command);

        // exec splits the command string on whitespace. The flag only decides whether -a is added,
        // which lists stopped containers as well as running ones.
        Process process = Runtime.getRuntime().exec(command);

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        try {

        String line;
        boolean isFirstLine = true;

        // Standard output is read to the end first, then standard error, and only then is the exit
        // code awaited. The first stdout line is the column header and is skipped.
        while ((line = reader.readLine()) != null) {
            // Skip header line
            if (isFirstLine) {
                isFirstLine = false;
                continue;
            }

            // Parse docker ps output
            NFContainerModel container = parseDockerPsLine(line);
            // Rows that fail to parse come back as null and are dropped, so a malformed line
            // shortens the list instead of aborting the call.
            if (container != null) {
                containers.add(container);
            }
        }

        // Check for errors
        StringBuilder errorOutput = new StringBuilder();
        while ((line = errorReader.readLine()) != null) {
            errorOutput.append(line).append("\n");
        }

        int exitCode = process.waitFor();

        // A nonzero exit throws with the collected stderr text, and the finally block still closes
        // both readers. getNFContainersStatus turns the exception into an error response.
        if (exitCode != 0) {
            logger.error("Docker command failed with exit code {}: {}", exitCode, errorOutput.toString());
            throw new Exception("Docker command failed: " + errorOutput.toString());
        }

        } finally {
            reader.close();
            errorReader.close();
        }

        return containers;
    }

    /**
     * Parse single line of docker ps output
     * Expected format (with --no-trunc):
     * CONTAINER_ID IMAGE COMMAND CREATED STATUS PORTS NAMES
     */
    private NFContainerModel parseDockerPsLine(String line) {
        try {
            // Split by multiple spaces
            String[] parts = line.trim().split("\\s{2,}");

            // Fewer than six parts cannot supply the five fixed columns plus a name, so the row is
            // logged and skipped.
            if (parts.length < 6) {
                logger.warn("Unexpected docker ps output format: {}", line);
                return null;
            }

            NFContainerModel container = new NFContainerModel();
            container.setContainerId(parts[0].trim());
            container.setImage(parts[1].trim());
            container.setCommand(parts[2].trim());
            container.setCreated(parts[3].trim());
            container.setStatus(parts[4].trim());

            // PORTS and NAMES might be empty
            if (parts.length == 6) {
                // No ports column, last is name
                container.setPorts("");
                // With six parts, the sixth is taken as the name and ports stay empty. With seven
                // or more, the sixth is ports, the seventh is the name, and any further parts are
                // ignored.
                container.setContainerName(parts[5].trim());
            } else if (parts.length >= 7) {
                container.setPorts(parts[5].trim());
                container.setContainerName(parts[6].trim());
            }

            // Uptime is taken from the status column
            container.setUptime(parts[4].trim());

            // Set health status based on container status
            if (parts[4].toLowerCase().startsWith("up")) {
                container.setHealthStatus("ACTIVE");
            } else {
                container.setHealthStatus("INACTIVE");
            }

            return container;

        } catch (Exception e) {
            logger.error("Error parsing docker ps line: {}", line, e);
            return null;
        }
    }

    /**
     * Find container by name in the list
     */
    private NFContainerModel findContainerByName(List<NFContainerModel> containers, String name) {
        // Returns null when no row matches, which the caller treats as a missing container.
        return containers.stream()
                .filter(c -> c.getContainerName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

}
