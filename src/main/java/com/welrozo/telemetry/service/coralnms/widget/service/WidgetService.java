/*
 * Serves dashboard and widget data from widget list rows, JSON layout files and a classpath role
 * file, and moves widget master data between the database and a JSON file. getUserDashboards and
 * getUserDashboardsV2 both use getMatchedRoleNode to pick the caller's role entry, then use
 * matchesDashboard to test each dashboard widget against that entry's dashboards.
 * getDashboardLayout reads a layout file, and getWidgetInfo then rewrites each placeholder widget
 * id in it to a real widget code. storeDataIntoFile exports widgets flagged for export to a JSON
 * file, and retrieveDataFromFileAndStore reads that file back and upserts each row by id through
 * JDBC. widgetFileUpload stores an uploaded image under a random name and records that name on the
 * widget row.
 */
package com.welrozo.telemetry.service.coralnms.widget.service;

import com.welrozo.telemetry.bootstrap.JwtUserDetailConfiguration;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.API;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.UserDashboard;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Widget;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.APIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.LayoutSectionRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.LayoutSectionWidgetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SensorRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.UserDashboardRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.DashboardGroup;
import com.welrozo.telemetry.db.telemetry.main.repository.DashboardGroupRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.DashboardLayoutWidgetModel;
import com.welrozo.telemetry.model.UserDashboardLayout;
import com.welrozo.telemetry.service.coralnms.dashboard.model.Dashboard;
import com.welrozo.telemetry.service.coralnms.dashboard.model.DashboardLayout;
import com.welrozo.telemetry.service.coralnms.dashboard.model.LayoutSectionModel;
import com.welrozo.telemetry.service.coralnms.dashboard.model.UserDashboards;
import com.welrozo.telemetry.service.coralnms.dashboard.model.UserDashboardsGroupModel;
import com.welrozo.telemetry.service.coralnms.widget.model.WidgetFileListModel;
import com.welrozo.telemetry.service.coralnms.widget.model.WidgetListModel;
import com.welrozo.telemetry.service.coralnms.widget.model.WidgetModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds no state besides injected collaborators and the logger. Every method builds its own
 * ObjectMapper and rereads tables and files on each call, so edits to layout, role or master files
 * take effect on the next request.
 */
@Service
public class WidgetService {

    private static final Logger logger = LogManager.getLogger(WidgetService.class);

    @Autowired
    WidgetListRepository widgetListRepository;

    @Autowired
    WidgetRepository widgetRepository;

    @Autowired
    LayoutSectionRepository layoutSectionRepository;

    @Autowired
    LayoutSectionWidgetRepository layoutSectionWidgetRepository;

    @Autowired
    UserDashboardRepository userDashboardRepository;

    @Autowired
    SCADAAssetRepository scadaAssetRepository;

    @Autowired
    SensorRepository sensorRepository;

    @Autowired
    WidgetTypeRepository widgetTypeRepository;

    @Autowired
    APIRepository apiRepository;

    /**
     * Used only by retrieveDataFromFileAndStore, which writes widget rows with explicit ids
     * through plain SQL instead of through the repositories.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Supplies the groups that getUserDashboardsV2 walks. Each group's id is compared with a
     * widget's dashboard group value.
     */
    @Autowired
    DashboardGroupRepository dashboardGroupRepo;

    /**
     * Provides the hasRole checks behind the system-widget rule in getWidgets and the role lookup
     * in getMatchedRoleNode.
     */
    @Autowired
    JwtUserDetailConfiguration userDetailConfiguration;

    /**
     * Lists the dashboards bound to one asset for a caller with no user context: the user name is
     * empty and the admin flag is fixed at true. An unknown asset id yields an empty dashboard
     * list rather than an error.
     */
    public UserDashboards getAssetDashboard(Long assetId) {
        UserDashboards returnValue = new UserDashboards();
        returnValue.setUserName("");
        returnValue.setIsAdmin(true);
        returnValue.setDashboards(new ArrayList<>());
        // A WidgetType carrying only the dashboard type id serves as the query argument, so only
        // widget list rows of the dashboard type are returned.
        WidgetType widgetType = new WidgetType();
        widgetType.setId(Constants.DASHBOARD_ID);
        Optional<SCADAAsset> asset = scadaAssetRepository.findById(assetId);
        Dashboard row;
        if (asset.isPresent()) {
            // Default dashboards are queried and appended first, so they always precede the
            // asset's other dashboards in the result.
            List<WidgetList> widgets = widgetListRepository.findByWidgetTypeAndAssetIdAndIsDefaultDashboard(widgetType, assetId, true);
            for (WidgetList widget : widgets) {
                row = new Dashboard();
                row.setWidgetId(widget.getCode());
                row.setDashboardType(widget.getWidgetType().getCode());
                row.setDashboardName(widget.getName());
                returnValue.getDashboards().add(row);
            }

            // Same query with the default flag false. Rows with a null default flag match neither
            // query and are left out.
            widgets = widgetListRepository.findByWidgetTypeAndAssetIdAndIsDefaultDashboard(widgetType, assetId, false);
            for (WidgetList widget : widgets) {
                row = new Dashboard();
                row.setWidgetId(widget.getCode());
                row.setDashboardType(widget.getWidgetType().getCode());
                row.setDashboardName(widget.getName());
                returnValue.getDashboards().add(row);
            }

        }
        return returnValue;
    }

    /**
     * Builds the layout for one dashboard widget from a JSON file, attaches the user's saved
     * layout when one exists, and then resolves the widget ids in every section of the default
     * layout. If no widget has the given code, the empty layout set up at the start is what gets
     * resolved and returned.
     */
    public UserDashboardLayout getDashboardLayout(String userName, String widgetId) {
        UserDashboardLayout returnValue = new UserDashboardLayout();
        String layoutType = "";
        returnValue.setDefaultLayout(new DashboardLayout());
        Optional<WidgetList> dashboardWidget = widgetListRepository.findByCode(widgetId);
        String widgetPrefix = "";
        if (dashboardWidget.isPresent()) {
            ObjectMapper defaultDashboard = new ObjectMapper();
            widgetPrefix = dashboardWidget.get().getWidgetPrefix();
            // The file is normally named after the dashboard's widget code. A non-empty layout
            // type switches to a shared template file named after that type, and marks the layout
            // as a template so getWidgetInfo keeps unresolved entries.
            String fileName = "/etc/welrozo/dashboards/" + dashboardWidget.get().getWidgetCode() + ".json";
            if (StringUtils.hasLength(dashboardWidget.get().getDashboardLayoutType())) {
                layoutType = "template";
                fileName = "/etc/welrozo/dashboards/" + dashboardWidget.get().getDashboardLayoutType() + ".json";
            }
            logger.info("Read dashboard layout from {}", fileName);
            try {
                // A missing or malformed file is logged and replaced by an empty DashboardLayout,
                // so the caller still receives a layout object.
                returnValue.setDefaultLayout(defaultDashboard.readValue(new File(fileName), DashboardLayout.class));
            } catch (Exception e) {
                logger.error("Error while reading information from : {}", fileName, e);
                returnValue.setDefaultLayout(new DashboardLayout());
            }

            // The saved layout is keyed by user name and the dashboard's code. It is parsed into a
            // generic Object and returned as stored, with no merge into the default layout.
            Optional<UserDashboard> uDB = userDashboardRepository.findByUserNameAndWidgetId(userName, dashboardWidget.get().getCode());
            if (uDB.isPresent()) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // A null or empty stored value leaves customLayout unset. JSON that fails to
                    // parse also leaves it unset and the call still succeeds.
                    if (uDB.get().getDashboard() != null && !uDB.get().getDashboard().isEmpty()) {
                        Object db = objectMapper.readValue(uDB.get().getDashboard(), Object.class);
                        returnValue.setCustomLayout(db);
                    }
                } catch (JsonProcessingException e) {
                }
            }
        }
        // All nine sections go through the same resolution. The prefix is empty when no dashboard
        // was found, so placeholders then become ids beginning with an underscore.
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getHeader());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getFooter());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getLeftSidebar());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getRightSidebar());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getInnerHeader());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getInnerFooter());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getInnerLeftSidebar());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getInnerRightSidebar());
        getWidgetInfo(layoutType, widgetPrefix, returnValue.getDefaultLayout().getCenter());

        return returnValue;
    }

    /**
     * Replaces each placeholder widget id in the sections with the real widget's code, name and
     * type code, editing the section models in place. For non-template layouts it then prunes what
     * could not be resolved. layoutType is only ever empty or "template" here.
     */
    private void getWidgetInfo(String layoutType, String widgetPrefix, List<LayoutSectionModel> layouts) {
        for (LayoutSectionModel layoutSection : layouts) {
            for (DashboardLayoutWidgetModel widgetModel : layoutSection.getWidgetIds()) {
                // "$$" marks where the dashboard's prefix goes. With prefix "site1", the id
                // "$$cpu" becomes "site1_cpu", which is looked up by base code. An id without "$$"
                // is looked up unchanged.
                String widgetCode = widgetModel.getId().replace("$$", widgetPrefix + "_");
                Optional<WidgetList> widget = widgetListRepository.findByBaseCode(widgetCode);
                if (widget.isPresent()) {
                    widgetModel.setId(widget.get().getCode());
                    widgetModel.setName(widget.get().getName());
                    widgetModel.setWidgetType(widget.get().getWidgetType().getCode());
                }
            }
            // Drops entries whose widget type is still null. That includes every id the lookup
            // above did not resolve, unless the layout file already supplied a type.
            if (!layoutType.contains("template")) {
                layoutSection.getWidgetIds().removeIf(widget -> widget.getWidgetType() == null);
            }
        }
        // After pruning, sections with no widgets left are removed too. Templates keep empty
        // sections and unresolved entries so their structure stays intact.
        if (!layoutType.contains("template")) {
            layouts.removeIf(layoutSection -> layoutSection.getWidgetIds() == null || layoutSection.getWidgetIds().isEmpty());
        }
    }

    /**
     * Returns a JsonNode only for a value that starts with "{" or "[" after trimming. Any other
     * value is returned as the trimmed string, and null stays null. For example, ["a","b"] becomes
     * an array node, "name" stays "name", and "{bad" stays "{bad" because parsing fails.
     */
    private Object parseStringToJSON(String value) {
        if (value == null) return null;
        value = value.trim();
        if (!value.startsWith("{") && !value.startsWith("[")) {
            return value; // It's a simple string, not JSON
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readTree(value);
        } catch (JsonProcessingException e) {
            return value;
        }
    }

    /**
     * Assembles the client-side configuration of one widget from its widget list row. It returns
     * null when no row has the given code.
     */
    public WidgetModel getWidget(String id) {
        WidgetModel returnValue = null;

        Optional<WidgetList> widget = widgetListRepository.findByCode(id);
        if (widget.isPresent()) {
            returnValue = new WidgetModel();
            returnValue.setPrimaryLabel(widget.get().getName());
            returnValue.setGetDataURL(widget.get().getApiURL());
            if (widget.get().getApi() != null) {
                // The widget's own URL wins. The API's URL is used only when the widget's URL is
                // null or empty, while the API's code, websocket flag and refresh interval always
                // replace the widget's values when an API is linked.
                if (returnValue.getGetDataURL() == null || returnValue.getGetDataURL().isEmpty()) {
                    returnValue.setGetDataURL(widget.get().getApi().getUrl());
                }
                returnValue.setApiCode(widget.get().getApi().getCode());
                returnValue.setHasWebSocketUpdate(widget.get().getApi().getHasWebSocketUpdate());
                returnValue.setRefreshInterval(widget.get().getApi().getRefreshInterval());
            } else {
                returnValue.setRefreshInterval(widget.get().getRefreshInterval());
            }
            // For sensor widgets the URL is extended with the sensor's provisioning id and the
            // chosen attribute. For example, base "/api/metrics", provisioning id "abc" and
            // attribute "temp" give "/api/metrics/abc/temp".
            if (widget.get().getSensor() != null) {
                returnValue.setGetDataURL(returnValue.getGetDataURL() + "/" + widget.get().getSensor().getProvisioningId() + "/" + widget.get().getSensorAttribute());
            }
            returnValue.setThresholdLower(widget.get().getThresholdLower());
            returnValue.setThresholdUpper(widget.get().getThresholdUpper());
            returnValue.setLocation(widget.get().getLocation());
            returnValue.setLegendField(widget.get().getLegendField());
            returnValue.setValueField(widget.get().getValueField());
            // Columns and actions are stored as text and are sent as parsed JSON when they look
            // like JSON, and as plain text otherwise.
            returnValue.setColumns(parseStringToJSON(widget.get().getColumns()));
            returnValue.setActions(parseStringToJSON(widget.get().getActions()));
            returnValue.setLegendFieldDataType(widget.get().getLegendFieldDataType());
            returnValue.setValueFieldDataType(widget.get().getValueFieldDataType());
            if (widget.get().getWidgetType() != null) {
                returnValue.setWidgetType(widget.get().getWidgetType().getCode());
            }
            returnValue.setShowLegends(widget.get().getShowLegends());
            returnValue.setImageName(widget.get().getImageName());
            returnValue.setHeight(widget.get().getHeight());
            returnValue.setWidth(widget.get().getWidth());
            returnValue.setMin(widget.get().getMinValue());
            returnValue.setMax(widget.get().getMaxValue());
            // The category comes from the sensor's asset, so widgets without a sensor are returned
            // with no category.
            if (widget.get().getSensor() != null) {
                returnValue.setCategory(widget.get().getSensor().getAsset().getCategory());
            }
        }
        return returnValue;
    }

    /**
     * Lists the widgets the user may pick, with display defaults filled in. System widgets depend
     * on the user's roles, and every other widget is shown only to the user who created it.
     */
    public List<WidgetListModel> getWidgets(String userName) {
        // Holding any one of the four roles is enough to see system widgets.
        boolean showSystemDashboards = userDetailConfiguration.hasRole(userName, "ROLE_NMS_USER")
                || userDetailConfiguration.hasRole(userName, "ROLE_ADMIN") || userDetailConfiguration.hasRole(userName, "ROLE_NMSADMIN")
                || userDetailConfiguration.hasRole(userName, "ROLE_NMS_VIEWER");

        List<WidgetListModel> returnValue = new ArrayList<>();
        List<WidgetList> widgets = widgetListRepository.findAll();
        Boolean showDashboard;
        for (WidgetList widget : widgets) {
            // Only enabled widgets with a type are listed. The dashboard type (DASHBOARD_ID) is
            // never listed.
            showDashboard = (widget.getEnabled() != null) && widget.getEnabled() && (widget.getWidgetType() != null)
                    && (widget.getWidgetType().getId() != Constants.DASHBOARD_ID.intValue());

            if (Boolean.TRUE.equals(showDashboard)) {
                // Only a system flag of exactly TRUE takes this branch. A null flag is treated as
                // a user-created widget.
                if (Boolean.TRUE.equals(widget.getIsSystemWidget())) {
                    showDashboard = showSystemDashboards;
                } else {
                    // Ownership is an exact, case-sensitive match between the creator and the user
                    // name.
                    if (widget.getCreatedBy().equals(userName)) {
                        showDashboard = true;
                    } else {
                        showDashboard = false;
                    }
                }
            }

            if (Boolean.TRUE.equals(showDashboard)) {
                // An empty node name is shown as "Standalone" and an empty category name as
                // "General", so the list can always be grouped by both.
                WidgetListModel row = new WidgetListModel(widget.getCode(), widget.getName(), widget.getMetricsName(),
                        StringUtils.hasLength(widget.getNodeName()) ? widget.getNodeName() : "Standalone", widget.getWidgetName()
                        , StringUtils.hasLength(widget.getCategoryName()) ? widget.getCategoryName() : "General");
                returnValue.add(row);
            }
        }
        return returnValue;

    }

    /**
     * Exports every widget flagged for export to a JSON master file. Entity references are written
     * as plain ids so the file can be read back by retrieveDataFromFileAndStore. Failures are
     * reported through the returned RequestResponse rather than thrown.
     */
    public RequestResponse storeDataIntoFile() throws IOException {
        RequestResponse returnValue = new RequestResponse();
        List<Widget> list = widgetRepository.findAll();
        List<WidgetFileListModel> addValue = new ArrayList<>();
        ObjectMapper objectMapper = new ObjectMapper();
        String filePath = "/etc/welrozo/masters/widget.json";
        try {
            File file = new File(filePath);
            // Missing parent directories and the file itself are created first. An existing file
            // is overwritten in full by the write below.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                logger.info("New File Created Successfully");

            } else {
                logger.info("File Already Exists");
            }
            for (Widget widget : list) {
                // Widgets not flagged for export are skipped. An empty selection still writes
                // "[]", replacing the earlier contents.
                if (widget.isExport()) {
                    WidgetFileListModel data = new WidgetFileListModel();
                    data.setId(widget.getId());
                    // API, sensor and widget type are reduced to their ids, or null when absent.
                    // The import resolves those ids again against its own tables.
                    data.setApi(widget.getApi() != null ? widget.getApi().getId() : null);
                    data.setApiURL(widget.getApiURL());
                    data.setCategory(widget.getCategory());
                    data.setChartType(widget.getChartType());
                    data.setCode(widget.getCode());
                    data.setHeight(widget.getHeight());
                    data.setImageName(widget.getImageName());
                    data.setIsDefaultDashboard(widget.getIsDefaultDashboard());
                    data.setLegendField(widget.getLegendField());
                    data.setLegendFieldDataType(widget.getLegendFieldDataType());
                    data.setLocation(widget.getLocation());
                    data.setMaxValue(widget.getMaxValue());
                    data.setMetricsDataDivision(widget.getMetricsDataDivision());
                    data.setMetricsDataDuration(widget.getMetricsDataDuration());
                    data.setMetricsInstanceName(widget.getMetricsInstanceName());
                    data.setMetricsInvertValue(widget.getMetricsInvertValue());
                    data.setMetricsName(widget.getMetricsName());
                    data.setMinValue(widget.getMinValue());
                    data.setName(widget.getName());
                    data.setRefreshInterval(widget.getRefreshInterval());
                    data.setSensor(widget.getSensor() != null ? widget.getSensor().getId() : null);
                    data.setSensorAttribute(widget.getSensorAttribute());
                    data.setShowLegends(widget.getShowLegends());
                    data.setThresholdLower(widget.getThresholdLower());
                    data.setThresholdUpper(widget.getThresholdUpper());
                    data.setValueField(widget.getValueField());
                    data.setValueFieldDataType(widget.getValueFieldDataType());
                    data.setWidgetType(widget.getWidgetType() != null ? widget.getWidgetType().getId() : null);
                    data.setWidth(widget.getWidth());
                    data.setExport(widget.isExport());
                    data.setEnabled(widget.getEnabled());
                    addValue.add(data);
                }
            }

            String dataReceived = objectMapper.writeValueAsString(addValue);
            try (FileWriter fileWriter = new FileWriter(filePath)) {
                fileWriter.write(dataReceived);
            }
            // On success only the status field is set. The error branches set the issue code
            // instead.
            returnValue.setStatus(0);
            returnValue.setMessage("Stored ");
            returnValue.setMessageDetail("Data Stored Successfully");
            logger.info("Data Have Been Stored Successfully ");

        } catch (FileNotFoundException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present At The Server.");
            logger.error("Error while saving data logs ", e);
        } catch (IOException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Error while Storing Data Into File. ");
            returnValue.setMessageDetail("Unable To Store Data Into File");
            logger.error("Error while saving data logs::", e);
        }
        return returnValue;

    }

    private boolean doesWidgetExist(Integer id) {
        return widgetRepository.existsById(id);
    }


    /**
     * Imports the master file written by storeDataIntoFile and upserts each entry by its id with
     * plain SQL. Entries are processed in file order, and a failure on one entry stops the rest.
     */
    public RequestResponse retrieveDataFromFileAndStore() throws IOException {
        RequestResponse returnValue = new RequestResponse();
        String filePath = "/etc/welrozo/masters/widget.json";
        try {
            File file = new File(filePath);
            // A missing file returns an error response at once, before any parsing or database
            // write.
            if (!file.exists()) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setMessage("File Not Found");
                returnValue.setMessageDetail("File Not Present at the Server");
                logger.error("File not found");
                return returnValue;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            // The file must hold a JSON array of widget entries. A malformed file lands in the
            // IOException branch below.
            WidgetFileListModel[] data = objectMapper.readValue(file, WidgetFileListModel[].class);
            for (WidgetFileListModel widgetFileListModel : data) {
                Integer id = widgetFileListModel.getId();
                Widget widget = new Widget();
                widget.setId(id);
                widget.setApiURL(widgetFileListModel.getApiURL());
                widget.setCategory(widgetFileListModel.getCategory());
                widget.setChartType(widgetFileListModel.getChartType());
                widget.setCode(widgetFileListModel.getCode());
                widget.setHeight(widgetFileListModel.getHeight());
                widget.setImageName(widgetFileListModel.getImageName());
                widget.setIsDefaultDashboard(widgetFileListModel.getIsDefaultDashboard());
                widget.setLegendField(widgetFileListModel.getLegendField());
                widget.setLegendFieldDataType(widgetFileListModel.getLegendFieldDataType());
                widget.setLocation(widgetFileListModel.getLocation());
                widget.setMaxValue(widgetFileListModel.getMaxValue());
                widget.setMetricsDataDivision(widgetFileListModel.getMetricsDataDivision());
                widget.setMetricsDataDuration(widgetFileListModel.getMetricsDataDuration());
                widget.setMetricsInstanceName(widgetFileListModel.getMetricsInstanceName());
                widget.setMetricsInvertValue(widgetFileListModel.getMetricsInvertValue());
                widget.setMetricsName(widgetFileListModel.getMetricsName());
                widget.setMinValue(widgetFileListModel.getMinValue());
                widget.setName(widgetFileListModel.getName());
                widget.setRefreshInterval(widgetFileListModel.getRefreshInterval());
                widget.setSensorAttribute(widgetFileListModel.getSensorAttribute());
                widget.setShowLegends(widgetFileListModel.getShowLegends());
                widget.setThresholdLower(widgetFileListModel.getThresholdLower());
                widget.setThresholdUpper(widgetFileListModel.getThresholdUpper());
                widget.setValueField(widgetFileListModel.getValueField());
                widget.setValueFieldDataType(widgetFileListModel.getValueFieldDataType());
                widget.setWidth(widgetFileListModel.getWidth());
                widget.setEnabled(widgetFileListModel.getEnabled());
                // An export value that is absent defaults to true, so imported widgets are
                // exported again on the next store.
                if (widgetFileListModel.getExport() != null && !widgetFileListModel.getExport().equals("")) {
                    widget.setExport(widgetFileListModel.getExport());
                } else {
                    widget.setExport(true);
                }

                Integer widgetTypeId = widgetFileListModel.getWidgetType();
                if (widgetTypeId != null) {
                    // A type id that is not in the table sets a reference with a null id.
                    Optional<WidgetType> widgetType = widgetTypeRepository.findById(widgetTypeId);
                    if (widgetType.isPresent()) {
                        widget.setWidgetType(widgetType.get());
                    } else {
                        widget.setWidgetType(new WidgetType());
                    }
                } else {
                    WidgetType obj = new WidgetType();
                    obj.setId(null);
                    widget.setWidgetType(obj);
                }
                // When no API is found, or the id is null, a placeholder API object is set instead
                // of null. That lets the SQL below call getApi().getId() without a null check, and
                // the same pattern applies to sensors.
                Integer apiId = widgetFileListModel.getApi();
                if (apiId != null) {
                    Optional<API> api = apiRepository.findById(apiId);
                    if (api.isPresent()) {
                        widget.setApi(api.get());
                    } else {
                        widget.setApi(new API());
                    }
                } else {
                    API obj = new API();
                    obj.setId(null);
                    widget.setApi(obj);
                }
                Long sensorId = widgetFileListModel.getSensor();
                if (sensorId != null) {
                    Optional<Sensor> sensor = sensorRepository.findById(sensorId);
                    if (sensor.isPresent()) {
                        widget.setSensor(sensor.get());
                    } else {
                        widget.setSensor(new Sensor());
                    }
                } else {
                    Sensor obj = new Sensor();
                    obj.setId(null);
                    widget.setSensor(obj);
                }

                // Existence is checked by id through the repository, and then the row is written
                // with JDBC so the id from the file is kept as the primary key.
                if (doesWidgetExist(id)) {
                    // The update writes every imported column except enabled, so an existing row
                    // keeps its enabled state. The parameters follow the column order, with the id
                    // last for the WHERE clause.
                    String updateSql = "UPDATE coralnms.widget SET apiurl=?, category=?, chart_type=?, code=?, height=?, image_name=?, is_default_dashboard=?, legend_field=?, legend_field_data_type=?, location=?, max_value=?, metrics_data_division=?, metrics_data_duration=?, metrics_instance_name=?, metrics_invert_value=?, metrics_name=?, min_value=?, name=?, refresh_interval=?, sensor_attribute=?, show_legends=?, threshold_lower=?, threshold_upper=?, value_field=?, value_field_data_type=?, width=?, export=?, widget_type_id=?, api_id=?, sensor_id=? WHERE id=?";
                    jdbcTemplate.update(updateSql, widget.getApiURL(), widget.getCategory(), widget.getChartType(), widget.getCode(),
                            widget.getHeight(), widget.getImageName(), widget.getIsDefaultDashboard(), widget.getLegendField(),
                            widget.getLegendFieldDataType(), widget.getLocation(), widget.getMaxValue(), widget.getMetricsDataDivision(),
                            widget.getMetricsDataDuration(), widget.getMetricsInstanceName(), widget.getMetricsInvertValue(), widget.getMetricsName(),
                            widget.getMinValue(), widget.getName(), widget.getRefreshInterval(), widget.getSensorAttribute(), widget.getShowLegends(),
                            widget.getThresholdLower(), widget.getThresholdUpper(), widget.getValueField(), widget.getValueFieldDataType(),
                            widget.getWidth(), widget.isExport(),
                            widget.getWidgetType().getId(), widget.getApi().getId(), widget.getSensor().getId(), widget.getId());
                } else {
                    // The insert also writes enabled and the explicit id. The 32 placeholders
                    // match the 32 listed columns and the 32 arguments in the same order.
                    String insertSql = "INSERT INTO coralnms.widget (apiurl, category, chart_type, code, height, image_name, is_default_dashboard, legend_field, legend_field_data_type, location, max_value, metrics_data_division, metrics_data_duration, metrics_instance_name, metrics_invert_value, metrics_name, min_value, name, refresh_interval, sensor_attribute, show_legends, threshold_lower, threshold_upper, value_field, value_field_data_type, width, export, widget_type_id, api_id, sensor_id,enabled, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                    jdbcTemplate.update(insertSql, widget.getApiURL(), widget.getCategory(), widget.getChartType(), widget.getCode(),
                            widget.getHeight(), widget.getImageName(), widget.getIsDefaultDashboard(), widget.getLegendField(),
                            widget.getLegendFieldDataType(), widget.getLocation(), widget.getMaxValue(), widget.getMetricsDataDivision(),
                            widget.getMetricsDataDuration(), widget.getMetricsInstanceName(), widget.getMetricsInvertValue(), widget.getMetricsName(),
                            widget.getMinValue(), widget.getName(), widget.getRefreshInterval(), widget.getSensorAttribute(), widget.getShowLegends(),
                            widget.getThresholdLower(), widget.getThresholdUpper(), widget.getValueField(), widget.getValueFieldDataType(),
                            widget.getWidth(), widget.isExport(),
                            widget.getWidgetType().getId(), widget.getApi().getId(), widget.getSensor().getId(),
                            widget.getEnabled(), widget.getId());
                }

            }

            returnValue.setIssue(Constants.NodeStatus.OK);
            returnValue.setMessage("Data Retrieved and Stored");
            returnValue.setMessageDetail("Data Retrieved from File and Stored into Table Successfully");
            logger.info("Data Retrieved and Stored Successfully");
        } catch (FileNotFoundException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present at the Server");
            logger.error("Error while retrieving data from file", e);

        } catch (IOException e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Error while Retrieving Data from File");
            returnValue.setMessageDetail("Unable to Retrieve Data from File");
            logger.error("Error while retrieving data from file", e);
        }
        return returnValue;
    }

    /**
     * Stores an uploaded image for the widget list row with the given code and records the stored
     * file name on the linked widget row. An empty upload for an existing widget returns the
     * response without setting any status or message.
     */
    public RequestResponse widgetFileUpload(MultipartFile file, String id) {
        logger.debug("upload file : {}", file);
        RequestResponse returnValue = new RequestResponse();
        String filename = "";
        String pathToUpload = "/var/www/html/images/widgets";

        Path uploadPath = Paths.get(pathToUpload);
        String message = "";
        try {
            Optional<WidgetList> widget = widgetListRepository.findByCode(id);
            if (widget.isPresent()) {
                logger.info("Uploading Image for Widget List ID : {}, Widget ID {}", id, widget.get().getWidgetId());
                if (!file.isEmpty()) {
                    // The target directory is created on first use. If that fails, the response
                    // says the path does not exist and nothing is written.
                    if (!Files.exists(uploadPath)) {
                        try {
                            Files.createDirectories(uploadPath);
                        } catch (IOException e) {
                            returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                            returnValue.setMessage("Not Found");
                            returnValue.setMessageDetail("Path Does Not Exist, Where File Has To Be Uploaded");
                            message = MessageFormat.format("Path Does Not Exist, Where File Has To Be Uploaded: {0}", pathToUpload);
                            logger.error(message);
                            return returnValue;
                        }
                    }
                    // Check if the file is an image
                    String contentType = file.getContentType();
                    // The declared content type is only a first filter. The file's bytes are then
                    // checked by imageFileExtension, and the upload is rejected when no image
                    // reader recognizes them.
                    if (contentType != null && contentType.startsWith("image/")) {
                        String fileExtension = imageFileExtension(file); // Extension of the detected image format
                        if (fileExtension == null) {
                            returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                            returnValue.setMessage("Select Image File Only");
                            returnValue.setMessageDetail("Format Issue");
                            logger.info(returnValue.getMessage());
                            return returnValue;
                        }

                        // The stored name is a random UUID plus the detected extension, so the
                        // uploaded file's name never becomes part of the path and earlier uploads
                        // are not overwritten.
                        filename = UUID.randomUUID().toString() + fileExtension;

                        Path filePath = uploadPath.resolve(filename);
                        try (InputStream in = file.getInputStream()) {
                            Files.copy(in, filePath, StandardCopyOption.REPLACE_EXISTING);
                        }

                        // Make the file read-only
                        Set<PosixFilePermission> readOnlyPermissions = PosixFilePermissions.fromString("r--r--r--");
                        Files.setPosixFilePermissions(filePath, readOnlyPermissions);
                        // The image name goes on the widget row that the widget list row points
                        // to, not on the widget list row itself.
                        Optional<Widget> row = widgetRepository.findById(widget.get().getWidgetId());
                        if (row.isPresent()) {
                            row.get().setImageName(filename);
                            widgetRepository.save(row.get());
                        } else {
                            returnValue.setIssue(Constants.NodeStatus.ERROR);
                            returnValue.setMessage("Unable To Process");
                            returnValue.setMessageDetail("Please Contact Administrator");
                            return returnValue;
                        }
                        returnValue.setIssue(Constants.NodeStatus.OK);
                        returnValue.setMessage("Uploaded");
                        returnValue.setMessageDetail("File Uploaded Successfully");
                        returnValue.setData(filename);
                        logger.info(returnValue.getMessageDetail());
                    } else {
                        returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                        returnValue.setMessage("Select Image File Only");
                        returnValue.setMessageDetail("Format Issue");
                        logger.info(returnValue.getMessage());
                    }
                }
            } else {
                returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("widget not found");
                logger.info(returnValue.getMessage());
            }
        } catch (NullPointerException e) {
            returnValue.setMessage("File Can Not Be Empty");
            returnValue.setMessageDetail("kindly upload the Image");
            logger.error(returnValue.getMessageDetail(), e);

        } catch (Exception e) {
            returnValue.setIssue(Constants.NodeStatus.ERROR);
            returnValue.setMessage("Unable To Process");
            returnValue.setMessageDetail("Please Contact Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }


    /**
     * Finds an extension for the upload from its content: ImageIO picks a reader by inspecting the
     * bytes, and the result is null when no reader accepts them. If the reader's provider lists
     * suffixes, the upload's own extension is kept when it matches one of them, ignoring case, and
     * otherwise the first listed suffix is used. For example, if a reader lists jpg and jpeg,
     * "photo.JPEG" gives ".jpeg" and "photo.bin" gives ".jpg".
     */
    private String imageFileExtension(MultipartFile file) throws IOException {
        try (InputStream in = file.getInputStream(); ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            if (iis == null) return null;
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            ImageReaderSpi provider = reader.getOriginatingProvider();
            String formatName = reader.getFormatName();
            // The reader is only needed for its format metadata, so it is disposed before any
            // return.
            reader.dispose();
            String[] suffixes = provider != null ? provider.getFileSuffixes() : null;
            // A provider without suffixes falls back to the format name. Locale.ROOT keeps
            // lowercasing independent of the server's locale.
            if (suffixes == null || suffixes.length == 0) {
                return "." + formatName.toLowerCase(Locale.ROOT);
            }
            String originalFilename = file.getOriginalFilename();
            if (originalFilename != null && originalFilename.lastIndexOf('.') >= 0) {
                String requested = originalFilename.substring(originalFilename.lastIndexOf('.') + 1);
                for (String suffix : suffixes) {
                    if (suffix.equalsIgnoreCase(requested)) {
                        return "." + suffix.toLowerCase(Locale.ROOT);
                    }
                }
            }
            return "." + suffixes[0].toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Reads the role-to-dashboards mapping from the classpath on every call and returns the entry
     * of the first top-level role the user holds, in file order. A user with several matching
     * roles therefore gets only the earliest one. It returns null when no role matches or the
     * resource cannot be read.
     */
    private JsonNode getMatchedRoleNode(String userName) {
        ObjectMapper mapper = new ObjectMapper();

        try {
            ClassPathResource resource = new ClassPathResource("default-data/dashboard_role.json");
            JsonNode rootNode = mapper.readTree(resource.getInputStream());

            Iterator<String> roles = rootNode.fieldNames();
            while (roles.hasNext()) {
                String role = roles.next();

                if (userDetailConfiguration.hasRole(userName, role)) {
                    logger.info("Matched role from JSON: {}", role);
                    return rootNode.get(role);
                }
            }
        } catch (Exception e) {
            logger.error("Error reading dashboard_role.json", e);
        }

        return null;
    }


    /**
     * Decides whether a dashboard widget belongs to one role-file entry. The match is a
     * case-insensitive substring test, first of the entry's code with hyphens removed against the
     * chart type, then of the entry's name against the widget name, with spaces removed from both
     * names. For example, code "network-overview" matches chart type "NetworkOverviewMap", and
     * name "Alarm Summary" matches widget "Site Alarm Summary".
     */
    private boolean matchesDashboard(JsonNode jsonDash, WidgetList widget) {

        // Missing code or name fields become empty strings. Because every string contains "", an
        // entry without a code matches any widget that has a chart type, and an entry without a
        // name matches any named widget.
        String jsonCode = jsonDash.path("code").asText("").toLowerCase();
        String jsonName = jsonDash.path("name").asText("").toLowerCase();

        if (widget.getChartType() != null) {
            String chartType = widget.getChartType().toLowerCase();
            if (chartType.contains(jsonCode.replace("-", ""))) {
                return true;
            }
        }

        if (widget.getName() != null) {
            String widgetName = widget.getName().toLowerCase().replace(" ", "");
            String jsonNameClean = jsonName.replace(" ", "");
            if (widgetName.contains(jsonNameClean)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists the enabled dashboard widgets that match the user's role entry, as a flat list. The
     * result is in repository order, chart type then name, not in the order of the role file.
     */
    public UserDashboards getUserDashboards(String userName) {

        UserDashboards returnValue = new UserDashboards();
        returnValue.setUserName(userName);
        returnValue.setDashboards(new ArrayList<>());
        returnValue.setIsAdmin(false);

        JsonNode roleNode = getMatchedRoleNode(userName);

        // With no matching role the user gets an empty list and a false admin flag.
        if (roleNode == null) {
            logger.warn("No role matched for user {}", userName);
            return returnValue;
        }

        // The admin flag comes from the role entry and defaults to false when absent or not
        // boolean.
        returnValue.setIsAdmin(roleNode.path("isAdmin").asBoolean(false));

        WidgetType widgetType = new WidgetType();
        widgetType.setId(Constants.DASHBOARD_ID);

        List<WidgetList> widgets =
                widgetListRepository.findByWidgetTypeOrderByChartTypeAscNameAsc(widgetType);

        for (WidgetList widget : widgets) {

            // Widgets with a null or false enabled flag are skipped.
            if (!Boolean.TRUE.equals(widget.getEnabled())) continue;

            // A widget is added at most once, on its first matching entry, even if several entries
            // in the role match it.
            for (JsonNode jsonDash : roleNode.path("dashboards")) {

                if (matchesDashboard(jsonDash, widget)) {

                    Dashboard row = new Dashboard();
                    row.setWidgetId(widget.getCode());
                    row.setDashboardType(widget.getWidgetType().getCode());
                    row.setDashboardName(widget.getName());
                    row.setChartType(widget.getChartType());

                    returnValue.getDashboards().add(row);
                    break; // prevent duplicates
                }
            }
        }

        logger.info("Total dashboards returned: {}", returnValue.getDashboards().size());
        return returnValue;
    }


    /**
     * Variant of getUserDashboards that sorts the same matches into dashboard groups. The widget
     * list and the group list are each loaded once and reused for every group. A widget appears
     * only under the group whose id equals its group value.
     */
    public List<UserDashboardsGroupModel> getUserDashboardsV2(String userName) {
        List<UserDashboardsGroupModel> returnValue = new ArrayList<>();
        JsonNode roleNode = getMatchedRoleNode(userName);

        // No matched role gives an empty list with no groups at all.
        if (roleNode == null) return returnValue;

        boolean isAdmin = roleNode.path("isAdmin").asBoolean(false);

        WidgetType widgetType = new WidgetType();
        widgetType.setId(Constants.DASHBOARD_ID);

        List<WidgetList> widgets =
                widgetListRepository.findByWidgetTypeOrderByChartTypeAscNameAsc(widgetType);

        List<DashboardGroup> listGroup = dashboardGroupRepo.findAll();

        for (DashboardGroup result : listGroup) {

            UserDashboards dashboardsInGroup = new UserDashboards();
            dashboardsInGroup.setUserName(userName);
            dashboardsInGroup.setIsAdmin(isAdmin);
            dashboardsInGroup.setDashboards(new ArrayList<>());

            for (WidgetList widget : widgets) {

                if (!Boolean.TRUE.equals(widget.getEnabled())) continue;
                // Widgets without a group are never listed here, even if they match the role.
                if (widget.getDashboardGroup() == null) continue;
                if (!widget.getDashboardGroup().equals(result.getId())) continue;

                for (JsonNode jsonDash : roleNode.path("dashboards")) {

                    if (matchesDashboard(jsonDash, widget)) {

                        Dashboard row = new Dashboard();
                        row.setWidgetId(widget.getCode());
                        row.setDashboardType(widget.getWidgetType().getCode());
                        row.setDashboardName(widget.getName());
                        row.setChartType(widget.getChartType());

                        dashboardsInGroup.getDashboards().add(row);
                        break;
                    }
                }
            }

            // Groups with no visible dashboards are omitted, so the result lists only groups that
            // have at least one dashboard for this user.
            if (!dashboardsInGroup.getDashboards().isEmpty()) {

                UserDashboardsGroupModel group =
                        new UserDashboardsGroupModel();

                group.setId(result.getId());
                group.setCode(result.getCode());
                group.setIcon(result.getIcon());
                group.setName(result.getName());
                group.setDashboard(dashboardsInGroup);

                returnValue.add(group);
            }
        }

        return returnValue;
    }

}
