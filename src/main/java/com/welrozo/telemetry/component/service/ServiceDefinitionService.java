/*
 * Reports, for each service listed in a bundled JSON file, its systemd active, enabled and load
 * states and the root log level found in its logging configuration. The constructor reads the
 * definitions into serviceDefs, and any later call to readServiceListJson replaces that list.
 * listServicesStatusWithLogLevel walks the list, runs systemctl three times per unit, then calls
 * detectLogLevelForService. Log level detection reads .properties files line by line and .xml
 * files as DOM trees, trying the destination path before the source path.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.helper.JsonUtils;
import com.welrozo.telemetry.model.OldServiceDefModel;
import com.welrozo.telemetry.model.ServiceStatusResponseModel;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@Service
public class ServiceDefinitionService {

    private static final Logger logger =
            LogManager.getLogger(ServiceDefinitionService.class);

    /**
     * Replaced as a whole by readServiceListJson, never appended to; the status listing iterates
     * whatever list is current.
     */
    private List<OldServiceDefModel> serviceDefs = Collections.emptyList();

    public ServiceDefinitionService() {
        // Loading happens in the constructor, so the definitions are in place as soon as the bean
        // exists.
        readServiceListJson();
    }

    public void readServiceListJson() {
        String jsonPath = "default-data/services_list.json";
        logger.info("📖 Loading service definitions from {}", jsonPath);

        serviceDefs = JsonUtils.readListFromJson(jsonPath, new TypeReference<List<OldServiceDefModel>>() {
        });

        if (serviceDefs.isEmpty()) {
            logger.warn("⚠️ No service definitions loaded from {}", jsonPath);
        } else {
            logger.info("✅ Loaded {} service definitions from {}", serviceDefs.size(), jsonPath);
        }
    }

    /**
     * Returns one response per definition, in list order. Log level detection runs after the
     * systemctl block, so it is filled in even when systemctl fails.
     */
    public List<ServiceStatusResponseModel> listServicesStatusWithLogLevel() {
        List<ServiceStatusResponseModel> statusList = new ArrayList<>();

        for (OldServiceDefModel def : serviceDefs) {
            // The unit handed to systemctl is the last path component of the definition's systemd
            // entry, so /lib/systemd/system/foo.service becomes foo.service and a bare name is
            // kept as is.
            ServiceStatusResponseModel res = new ServiceStatusResponseModel();

            // Extract proper unit name
            String unitName = new File(def.getSystemd()).getName();

            res.setService(def.getService());
            res.setUnit(unitName);

            try {
                // Active state
                Process isActiveProc = new ProcessBuilder("systemctl", "is-active", unitName)
                        .redirectErrorStream(true)
                        .start();
                // Only the exit status of is-active is used: 0 maps to active and any other code
                // to inactive.
                int exitCode = isActiveProc.waitFor();
                res.setActive(exitCode == 0 ? "active" : "inactive");

                // Enabled state
                Process isEnabledProc = new ProcessBuilder("systemctl", "is-enabled", unitName)
                        .redirectErrorStream(true)
                        .start();
                // stderr was merged into this stream, so error text is read together with the
                // state word and checked below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(isEnabledProc.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                String enabledOutput = sb.toString().trim();
                // Output containing the not-found text maps to not-found and empty output to
                // unknown. Anything else, such as enabled or disabled, is stored trimmed.
                if (enabledOutput.contains("No such file or directory")) {
                    res.setEnabled("not-found");
                } else if (enabledOutput.isEmpty()) {
                    res.setEnabled("unknown");
                } else {
                    res.setEnabled(enabledOutput);
                }

                // Fetch full load state
                Process loadStateProc = new ProcessBuilder("systemctl", "show", "-p", "LoadState", unitName)
                        .redirectErrorStream(true)
                        .start();
                reader = new BufferedReader(new InputStreamReader(loadStateProc.getInputStream()));
                sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();

                // Kept when no LoadState= line appears; otherwise the first such line wins, so
                // LoadState=loaded yields loaded.
                String loadState = "not-found";
                for (String part : sb.toString().split("\n")) {
                    if (part.startsWith("LoadState=")) {
                        loadState = part.replace("LoadState=", "").trim();
                        break;
                    }
                }
                res.setLoaded(loadState);

            } catch (Exception e) {
                // Any failure in the three steps, such as an interrupted wait or a missing
                // systemctl, overwrites all three systemd fields, including ones already set
                // before the failure.
                res.setActive("inactive");
                res.setLoaded("not-found");
                res.setEnabled("unknown");
                logger.warn("⚠️ Failed to fetch systemd info for {}: {}", def.getService(), e.getMessage());
            }

            // Detect log level
            String logLevel = detectLogLevelForService(def);
            res.setLogLevel(logLevel);

            statusList.add(res);
        }

        return statusList;
    }

    /**
     * The first path yielding a level decides, and the level is returned upper-cased. Missing
     * files and names ending in neither .properties nor .xml are passed over. A parse error is
     * logged and the next path is tried. With no usable path, the result is UNKNOWN.
     */
    private String detectLogLevelForService(OldServiceDefModel def) {
        String logSource = def.getLogSource();
        String logDestination = def.getLogDestination();

        List<String> paths = new ArrayList<>();
        if (logDestination != null && !logDestination.isEmpty()) {
            paths.add(logDestination);
        }
        if (logSource != null && !logSource.isEmpty()) {
            paths.add(logSource);
        }

        for (String pathStr : paths) {
            File file = new File(pathStr);
            if (!file.exists()) {
                logger.warn("⚠️ Log config not found: {}", pathStr);
                continue;
            }
            logger.info("🔍 Reading log config: {}", pathStr);

            try {
                // Only lines starting, in any case, with log4j.rootlogger or loglevel count. The
                // level is the text between the first '=' and the next '=' or comma, so
                // log4j.rootLogger=info, stdout gives INFO. A line with nothing after '=' is
                // skipped.
                if (pathStr.toLowerCase().endsWith(".properties")) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            line = line.trim();
                            if (line.toLowerCase().startsWith("log4j.rootlogger") || line.toLowerCase().startsWith("loglevel")) {
                                String[] parts = line.split("=");
                                if (parts.length > 1) {
                                    String lvl = parts[1].trim().split(",")[0];
                                    if (!lvl.isEmpty()) {
                                        logger.info("✅ Detected log level '{}' from .properties: {}", lvl, pathStr);
                                        return lvl.toUpperCase();
                                    }
                                }
                            }
                        }
                    }
                } else if (pathStr.toLowerCase().endsWith(".xml")) {
                    // The parser does not validate and turns off external DTD loading and external
                    // general and parameter entities. The entity resolver below answers any
                    // remaining lookup with empty input instead of fetching it.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    factory.setValidating(false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    DocumentBuilder builder = factory.newDocumentBuilder();
                    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                    Document doc = builder.parse(file);
                    doc.getDocumentElement().normalize();

                    // ✅ Check <Root level="...">
                    NodeList rootNodes = doc.getElementsByTagNameNS("*", "Root");
                    // Namespace-aware parsing lets the wildcard lookup match Root in any
                    // namespace; the plain-name lookup is a second try when it finds none.
                    if (rootNodes.getLength() == 0) {
                        rootNodes = doc.getElementsByTagName("Root");
                    }
                    // The first Root with a non-blank level attribute decides. XML names are
                    // case-sensitive, so Root here and root below are different elements.
                    for (int i = 0; i < rootNodes.getLength(); i++) {
                        Element root = (Element) rootNodes.item(i);
                        if (root.hasAttribute("level")) {
                            String lvl = root.getAttribute("level").trim();
                            if (!lvl.isEmpty()) {
                                logger.info("✅ Detected log level '{}' from <Root level> in {}", lvl, pathStr);
                                return lvl.toUpperCase();
                            }
                        }
                    }

                    // ✅ Check <root><level value="..."/></root>
                    NodeList log4j1RootNodes = doc.getElementsByTagNameNS("*", "root");
                    if (log4j1RootNodes.getLength() == 0) {
                        log4j1RootNodes = doc.getElementsByTagName("root");
                    }
                    // Each root is searched for level elements at any depth below it, and the
                    // first non-blank value attribute wins.
                    for (int i = 0; i < log4j1RootNodes.getLength(); i++) {
                        Element root = (Element) log4j1RootNodes.item(i);
                        NodeList levels = root.getElementsByTagNameNS("*", "level");
                        if (levels.getLength() == 0) {
                            levels = root.getElementsByTagName("level");
                        }
                        for (int j = 0; j < levels.getLength(); j++) {
                            Element levelEl = (Element) levels.item(j);
                            if (levelEl.hasAttribute("value")) {
                                String lvl = levelEl.getAttribute("value").trim();
                                if (!lvl.isEmpty()) {
                                    logger.info("✅ Detected log level '{}' from <root><level value> in {}", lvl, pathStr);
                                    return lvl.toUpperCase();
                                }
                            }
                        }
                    }

                    // ✅ <Configuration> without a Root level: Log4j2 defaults the root logger to ERROR
                    // (the status attribute only sets the internal status logger level)
                    NodeList configNodes = doc.getElementsByTagName("Configuration");
                    // Reached only when neither root form gave a level. The loop returns on its
                    // first element, so any Configuration element yields ERROR; this lookup uses
                    // the plain name only.
                    for (int i = 0; i < configNodes.getLength(); i++) {
                        logger.info("✅ Using default log level 'ERROR' for <Configuration> without Root level in {}", pathStr);
                        return "ERROR";
                    }
                }
            } catch (Exception e) {
                logger.warn("⚠️ Failed to parse {}: {}", pathStr, e.getMessage());
            }
        }
        logger.warn("⚠️ Could not detect log level, returning 'UNKNOWN'");
        return "UNKNOWN";
    }
}
