/*
 * Seeds and reconciles reference data at startup. Once the bean is built, bootstrap runs seven
 * steps in a fixed order. Severities are hard-coded; every other step reads a list from a JSON
 * file under default-data/, then inserts missing rows or adjusts existing ones through its
 * repository. Each step matches rows on its own key (id, code or product class) and applies its
 * own merge rule, ranging from overwrite-on-change to fill-only-if-blank. Every step catches its
 * own exceptions, so a failure stops the rest of that step's list but not the steps after it.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Widget;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetTypeJsonDataInsert;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetTypeJsonDataInsertRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.DashboardGroup;
import com.welrozo.telemetry.db.telemetry.main.entity.DeviceModel;
import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;
import com.welrozo.telemetry.db.telemetry.main.entity.Severity;
import com.welrozo.telemetry.db.telemetry.main.repository.DashboardGroupRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.DeviceModelRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.JsonUtils;
import com.welrozo.telemetry.model.DeviceDetailModel;
import com.welrozo.telemetry.model.MonitorServiceJsonModel;
import com.welrozo.telemetry.service.coralnms.category.model.CategoryJsonInsertModel;
import com.welrozo.telemetry.service.coralnms.widget.model.WidgetJsonDataModel;
import com.welrozo.telemetry.service.coralnms.widget_type.model.WidgetTypeFileListModel;
import com.welrozo.telemetry.service.main.alertHistory.model.DashboardGroupModel;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BootstrapProcess {
    private static final Logger logger = LogManager.getLogger(BootstrapProcess.class);
    @Autowired
    private SeverityRepository severityRepository;
    @Autowired
    private WidgetTypeJsonDataInsertRepository widgetTypeJsonDataInsertRepository;
    @Autowired
    private WidgetTypeRepository widgetTypeRepository;
    @Autowired
    private DashboardGroupRepository dashboardGroupRepository;
    @Autowired
    private WidgetRepository widgetRepository;
    /**
     * Qualified JdbcTemplate bean, used only by syncWidgetTypeSequence for SQL that the
     * repositories do not cover.
     */
    @Autowired
    @Qualifier("telemetryJdbcTemplate")
    private JdbcTemplate telemetryJdbcTemplate;
    @Autowired
    private CategoryRepository categoryRepository;
    @Autowired
    private MonitorServiceRepository monitorServiceRepository;
    @Autowired
    private DeviceModelRepository deviceModelRepository;

    /**
     * Runs once after dependency injection, on the startup thread, so startup waits for every file
     * read and save. Widget types are loaded before widgets because createAndUpdateWidgets looks
     * up each widget's type by id and stores null when no row is found.
     */
    @PostConstruct
    public void bootstrap() {
        createSeverity();
        createAndUpdateWidgetType();
        createAndUpdateDashboardGroup();
        createAndUpdateCategories();
        createAndUpdateWidgets();
        createOrUpdateService();
        createOrUpdateDeviceModel();
    }

    private void createSeverity() {
        try {
            List<Severity> severities = this.severityRepository.findAll();
            // Seeds only when the table is completely empty. If even one severity row exists, none
            // of the five defaults is added or corrected. The defaults carry levels 0 (ok) through
            // 4 (critical).
            if (severities.isEmpty()) {
                severities.add(new Severity("50107c2a-29e8-4104-9fcf-5ab7a55a2fce", 3, "major", "#e16689"));
                severities.add(new Severity("69495893-be13-410e-987e-6286ce3a39c6", 2, "minor", "#0ecaf0"));
                severities.add(new Severity("a9c40493-e146-4578-8c42-dd1721a058f1", 4, "critical", "#113bdc"));
                severities.add(new Severity("afd9df53-5680-467a-a485-e53ed8d27979", 1, "warning", "#d6d281"));
                severities.add(new Severity("fa9e4775-31f4-4395-b100-57f74c7b8f43", 0, "ok", "#7eea80"));
                // All five rows go in one saveAll call; any exception is logged below by message
                // only, without the stack trace.
                severityRepository.saveAll(severities);
                logger.info("5 default severities are saved successfully {}", severities);
            } else {
                logger.info("Number of Severities are exits {}", severities.size());
            }
        } catch (Exception e) {
            logger.error("error are found in saved severities {}", e.getMessage());
        }
    }


    /**
     * Upserts widget types by primary id from widget_type.json, then resyncs the id sequence. Only
     * code, description and export are compared, and a row is saved only when at least one of them
     * changed.
     */
    private void createAndUpdateWidgetType() {
        try {
            // Load widget type data from the JSON file
            List<WidgetTypeFileListModel> widgetTypeDataList = JsonUtils.readListFromJson("default-data/widget_type.json",
                    new TypeReference<List<WidgetTypeFileListModel>>() {
                    });

            // Items are handled in file order, each with one lookup and at most one save.
            for (WidgetTypeFileListModel widgetType : widgetTypeDataList) {
                // Check if widget type exists in the database
                Optional<WidgetTypeJsonDataInsert> widgetTypeDataOptional = widgetTypeJsonDataInsertRepository.findById(widgetType.getId());

                if (widgetTypeDataOptional.isPresent()) {
                    // Update existing widget type if details have changed
                    WidgetTypeJsonDataInsert existingWidgetType = widgetTypeDataOptional.get();

                    boolean isUpdated = false;

                    // Check if fields need to be updated
                    if (!StringUtils.hasText(existingWidgetType.getCode()) || !existingWidgetType.getCode().equals(widgetType.getCode())) {
                        existingWidgetType.setCode(widgetType.getCode());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existingWidgetType.getDescription()) || !existingWidgetType.getDescription().equals(widgetType.getDescription())) {
                        existingWidgetType.setDescription(widgetType.getDescription());
                        isUpdated = true;
                    }
                    // Export is compared as a plain value with no blank check, so false in the
                    // JSON clears a stored true flag.
                    if (existingWidgetType.isExport() != widgetType.getExport()) {
                        existingWidgetType.setExport(widgetType.getExport());
                        isUpdated = true;
                    }

                    // Save only if there are changes
                    if (isUpdated) {
                        widgetTypeJsonDataInsertRepository.save(existingWidgetType);
                    }
                } else {
                    // Create and save the widget type if it does not exist
                    WidgetTypeJsonDataInsert newWidgetType = new WidgetTypeJsonDataInsert();
                    // New rows keep the id from the JSON rather than a generated one, which is why
                    // the sequence is resynced after the loop.
                    newWidgetType.setId(widgetType.getId());
                    newWidgetType.setCode(widgetType.getCode());
                    newWidgetType.setDescription(widgetType.getDescription());
                    newWidgetType.setExport(widgetType.getExport());

                    widgetTypeJsonDataInsertRepository.save(newWidgetType);
                }
            }

            // Reached only when the whole loop finishes. An exception on any item jumps to the
            // catch, which skips both the remaining items and this resync.
            syncWidgetTypeSequence();
        } catch (Exception e) {
            logger.error("Error occurred while saving widget types: {} {}", e.getMessage(), e);
        }
    }

    /**
     * Calling setval with is_called true makes the next nextval return the current maximum plus
     * one: with MAX(id) = 12, the next generated id is 13. On an empty table COALESCE yields 1, so
     * the first generated id is 2. Failures are logged and swallowed so the remaining bootstrap
     * steps still run.
     */
    private void syncWidgetTypeSequence() {
        try {
            telemetryJdbcTemplate.execute(
                    "SELECT setval(pg_get_serial_sequence('coralnms.widget_type', 'id'), " +
                            "COALESCE((SELECT MAX(id) FROM coralnms.widget_type), 1), true)");
            logger.info("Synced widget_type_id_seq successfully.");
        } catch (Exception e) {
            logger.error("Failed to sync widget_type_id_seq: {} {}", e.getMessage(), e);
        }
    }


    /**
     * Uses the same merge rule as widget types, keyed by id from dashboard_group.json. Code, name
     * and icon are overwritten when blank or different, and the row is saved only if one of them
     * changed; a blank stored field is rewritten and saved even when the JSON value is blank too.
     */
    private void createAndUpdateDashboardGroup() {
        try {
            // Load dashboard group data from JSON file
            List<DashboardGroupModel> dashboardGroupDataList = JsonUtils.readListFromJson("default-data/dashboard_group.json",
                    new TypeReference<List<DashboardGroupModel>>() {
                    });

            for (DashboardGroupModel dashboardData : dashboardGroupDataList) {
                Optional<DashboardGroup> dashboardGroupDataOptional = dashboardGroupRepository.findById(dashboardData.getId());

                if (dashboardGroupDataOptional.isPresent()) {
                    // Update existing dashboard group if details have changed
                    DashboardGroup existingDashboard = dashboardGroupDataOptional.get();

                    boolean isUpdated = false;

                    if (!StringUtils.hasText(existingDashboard.getCode()) || !existingDashboard.getCode().equals(dashboardData.getCode())) {
                        existingDashboard.setCode(dashboardData.getCode());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existingDashboard.getName()) || !existingDashboard.getName().equals(dashboardData.getName())) {
                        existingDashboard.setName(dashboardData.getName());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existingDashboard.getIcon()) || !existingDashboard.getIcon().equals(dashboardData.getIcon())) {
                        existingDashboard.setIcon(dashboardData.getIcon());
                        isUpdated = true;
                    }

                    // Save only if there are changes
                    if (isUpdated) {
                        dashboardGroupRepository.save(existingDashboard);
                    }
                } else {
                    // Create a new dashboard group if not present
                    DashboardGroup newGroup = new DashboardGroup();
                    newGroup.setId(dashboardData.getId());
                    newGroup.setCode(dashboardData.getCode());
                    newGroup.setName(dashboardData.getName());
                    newGroup.setIcon(dashboardData.getIcon());

                    dashboardGroupRepository.save(newGroup);
                }
            }
        } catch (Exception e) {
            logger.error("Error occurred while saving dashboard group: {} {}", e.getMessage(), e);
        }
    }


    /**
     * Categories are matched by code, not by id, and the merge is fill-only. A stored value that
     * has text, or a non-null flag or number, is never overwritten, so database edits survive
     * restarts. Example: a stored description "Core" stays even if the JSON says otherwise, while
     * a null stored height takes the JSON height.
     */
    private void createAndUpdateCategories() {
        try {
            List<CategoryJsonInsertModel> categoriesDataList = JsonUtils.readListFromJson("default-data/m_category.json",
                    new TypeReference<List<CategoryJsonInsertModel>>() {
                    });

            for (CategoryJsonInsertModel categoryModel : categoriesDataList) {
                // Check if category with the same code already exists
                Optional<Category> existingOpt = categoryRepository.findByCode(categoryModel.getCode());

                if (existingOpt.isPresent()) {
                    Category existing = existingOpt.get();
                    boolean isUpdated = false;

                    // Fill in fields that are missing
                    if (!StringUtils.hasText(existing.getDescription())) {
                        existing.setDescription(categoryModel.getDescription());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existing.getManagementURL())) {
                        existing.setManagementURL(categoryModel.getManagementURL());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existing.getSvgIcon())) {
                        existing.setSvgIcon(categoryModel.getSvgIcon());
                        isUpdated = true;
                    }
                    if (existing.getHasManagementInterface() == null) {
                        existing.setHasManagementInterface(categoryModel.getHasManagementInterface());
                        isUpdated = true;
                    }
                    if (existing.getHasSelfDashboard() == null) {
                        existing.setHasSelfDashboard(categoryModel.getHasSelfDashboard());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existing.getImageName())) {
                        existing.setImageName(categoryModel.getImageName());
                        isUpdated = true;
                    }
                    if (existing.getHeight() == null) {
                        existing.setHeight(categoryModel.getHeight());
                        isUpdated = true;
                    }
                    if (existing.getWidth() == null) {
                        existing.setWidth(categoryModel.getWidth());
                        isUpdated = true;
                    }
                    if (existing.getExport() == null) {
                        existing.setExport(categoryModel.getExport());
                        isUpdated = true;
                    }
                    if (existing.getSendEmail() == null) {
                        existing.setSendEmail(categoryModel.getSendEmail());
                        isUpdated = true;
                    }
                    if (existing.getSendSms() == null) {
                        existing.setSendSms(categoryModel.getSendSms());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existing.getEmailId())) {
                        existing.setEmailId(categoryModel.getEmailId());
                        isUpdated = true;
                    }
                    if (!StringUtils.hasText(existing.getMobileNo())) {
                        existing.setMobileNo(categoryModel.getMobileNo());
                        isUpdated = true;
                    }

                    if (isUpdated) {
                        categoryRepository.save(existing);
                        logger.info("Updated category with code: {}", categoryModel.getCode());
                    }

                } else {
                    // Create and save new category
                    Category newCategory = new Category();
                    // All fourteen fields are copied from the JSON model, including any that are
                    // null there.
                    newCategory.setCode(categoryModel.getCode());
                    newCategory.setDescription(categoryModel.getDescription());
                    newCategory.setManagementURL(categoryModel.getManagementURL());
                    newCategory.setHasManagementInterface(categoryModel.getHasManagementInterface());
                    newCategory.setHasSelfDashboard(categoryModel.getHasSelfDashboard());
                    newCategory.setImageName(categoryModel.getImageName());
                    newCategory.setHeight(categoryModel.getHeight());
                    newCategory.setWidth(categoryModel.getWidth());
                    newCategory.setExport(categoryModel.getExport());
                    newCategory.setSendEmail(categoryModel.getSendEmail());
                    newCategory.setSendSms(categoryModel.getSendSms());
                    newCategory.setEmailId(categoryModel.getEmailId());
                    newCategory.setMobileNo(categoryModel.getMobileNo());
                    newCategory.setSvgIcon(categoryModel.getSvgIcon());

                    categoryRepository.save(newCategory);
                    logger.info("Inserted new category with code: {}", categoryModel.getCode());
                }
            }
        } catch (Exception e) {
            logger.error("Error occurred while updating or creating categories: {}", e.getMessage(), e);
        }
    }


    /**
     * Widgets are matched by code and, unlike categories, almost every field is overwritten from
     * widget.json on each run, uuid included. Only imageName and enabled keep stored values. Every
     * widget is saved whether or not anything changed, and an exception on one widget skips all
     * the widgets after it.
     */
    private void createAndUpdateWidgets() {
        try {
            List<WidgetJsonDataModel> widgetDataList = JsonUtils.readListFromJson("default-data/widget.json",
                    new TypeReference<List<WidgetJsonDataModel>>() {
                    });

            for (WidgetJsonDataModel widgetData : widgetDataList) {

                Optional<Widget> widgetOptional = widgetRepository.findByCode(widgetData.getCode());

                // orElse builds a fresh Widget even when a stored one is found; the fresh one is
                // used only for codes not yet in the table.
                Widget widget = widgetOptional.orElse(new Widget());

                widget.setUuid(widgetData.getUuid());
                widget.setName(widgetData.getName());
                widget.setCode(widgetData.getCode());
                widget.setChartType(widgetData.getChartType());
                widget.setApiURL(widgetData.getApiURL());
                widget.setThresholdLower(widgetData.getThresholdLower());
                widget.setThresholdUpper(widgetData.getThresholdUpper());
                widget.setSensorAttribute(widgetData.getSensorAttribute());
                widget.setLocation(widgetData.getLocation());
                widget.setLegendField(widgetData.getLegendField());
                widget.setValueField(widgetData.getValueField());
                widget.setColumns(widgetData.getColumns());
                widget.setActions(widgetData.getActions());
                widget.setLegendFieldDataType(widgetData.getLegendFieldDataType());
                widget.setValueFieldDataType(widgetData.getValueFieldDataType());
                widget.setShowLegends(widgetData.getShowLegends());
                widget.setRefreshInterval(widgetData.getRefreshInterval());


                // The image name is taken from the JSON only when the stored one is blank and the
                // JSON one has text, so an image set in the database is kept.
                if (!StringUtils.hasText(widget.getImageName()) && StringUtils.hasText(widgetData.getImageName())) {
                    widget.setImageName(widgetData.getImageName());
                }


                widget.setWidth(widgetData.getWidth());
                widget.setHeight(widgetData.getHeight());
                widget.setMinValue(widgetData.getMinValue());
                widget.setMaxValue(widgetData.getMaxValue());
                widget.setMetricsName(widgetData.getMetricsName());
                widget.setMetricsDataDuration(widgetData.getMetricsDataDuration());
                widget.setMetricsDataDivision(widgetData.getMetricsDataDivision());
                widget.setMetricsInvertValue(widgetData.getMetricsInvertValue());
                widget.setMetricsInstanceName(widgetData.getMetricsInstanceName());
                widget.setCategory(widgetData.getCategory());
                widget.setIsDefaultDashboard(widgetData.getIsDefaultDashboard());

                // Enabled is seeded once: a stored true or false survives every later run, and
                // only a null is replaced.
                if (widget.getEnabled() == null) {
                    widget.setEnabled(widgetData.getEnabled());
                }

                // Boolean.TRUE.equals maps a missing or null export to false rather than null.
                widget.setExport(Boolean.TRUE.equals(widgetData.getExport()));
                widget.setDashboardGroup(widgetData.getDashboardGroup());
                widget.setDescription(widgetData.getDescription());
                widget.setHasWebSocketUpdate(widgetData.getHasWebSocketUpdate());
                widget.setUrl(widgetData.getUrl());
                widget.setDashboardLayoutType(widgetData.getDashboardLayoutType());
                widget.setCreatedBy(widgetData.getCreatedBy());
                // The creation timestamp is reset to now for existing widgets too, so it records
                // the latest bootstrap rather than the first insert.
                widget.setCreatedOn(LocalDateTime.now());

                // The type object in the JSON is used only for its id, and the stored WidgetType
                // is looked up by that id. An id with no matching row leaves the widget with a
                // null type. A widget whose JSON has no type keeps whatever type it already had.
                if (widgetData.getWidgetType() != null) {
                    WidgetType widgetType = widgetTypeRepository.findById(widgetData.getWidgetType().getId()).orElse(null);
                    widget.setWidgetType(widgetType);
                }

                // API and sensor links are cleared
                widget.setApi(null);
                widget.setSensor(null);

                // Save both new and updated widget
                widgetRepository.save(widget);
            }

            // The count is the size of the JSON list, not the number of rows that changed.
            logger.info("Widget creation/update completed. Total widgets processed: {}", widgetDataList.size());

        } catch (Exception e) {
            logger.error("Error occurred while updating or creating widgets: {}", e.getMessage(), e);
        }
    }


    private void createOrUpdateService() {
        try {
            List<MonitorServiceJsonModel> serviceDataList = JsonUtils.readListFromJson("default-data/service.json",
                    new TypeReference<List<MonitorServiceJsonModel>>() {
                    });

            for (MonitorServiceJsonModel serviceData : serviceDataList) {

                // Services are matched on their code column, using the serviceId value from
                // service.json.
                Optional<MonitorService> dataToUpdate = monitorServiceRepository.findByCode(serviceData.getServiceId());

                if (dataToUpdate.isPresent()) {
                    // The name is replaced only when the stored name has text and differs ignoring
                    // case. A stored "ping" against a JSON "PING" causes no save, and a stored
                    // blank name is never filled in.
                    if (StringUtils.hasText(dataToUpdate.get().getServiceName()) && !dataToUpdate.get().getServiceName().equalsIgnoreCase(serviceData.getServiceName())) {
                        dataToUpdate.get().setServiceName(serviceData.getServiceName());
                        monitorServiceRepository.save(dataToUpdate.get());
                    }
                } else {
                    // A new service gets only its code and name from the JSON.
                    MonitorService dataToSave = new MonitorService();
                    dataToSave.setCode(serviceData.getServiceId());
                    dataToSave.setServiceName(serviceData.getServiceName());
                    monitorServiceRepository.save(dataToSave);
                }

            }

            logger.info("Monitor Service creation/update completed.");

        } catch (Exception e) {
            logger.error("Error occurred while updating or creating service data: {}", e.getMessage(), e);
        }
    }

    /**
     * Device models are keyed by product class. An existing model is saved on every run, with oui,
     * manufacturer, firmware version and configuration version overwritten from device_model.json.
     * The form code is written only when the model is first created.
     */
    private void createOrUpdateDeviceModel() {
        try {
            List<DeviceDetailModel> deviceDetails = JsonUtils.readListFromJson("default-data/device_model.json",
                    new TypeReference<List<DeviceDetailModel>>() {
                    });

            for (DeviceDetailModel deviceData : deviceDetails) {

                Optional<DeviceModel> existingDevice = deviceModelRepository.findByProductClass(deviceData.getProductClass());

                if (existingDevice.isPresent()) {
                    DeviceModel deviceEntity = existingDevice.get();

                    // Update fields
                    deviceEntity.setOui(deviceData.getOui());
                    deviceEntity.setManufacturer(deviceData.getManufacturer());
                    deviceEntity.setFirmwareVersion(deviceData.getFirmware_version());
                    deviceEntity.setConfigurationVersion(deviceData.getConfiguration_version());

                    deviceModelRepository.save(deviceEntity);
                    logger.info("Updated device model: {}", deviceData.getProductClass());
                } else {
                    // Create and save a new device model
                    DeviceModel newDevice = new DeviceModel();
                    newDevice.setOui(deviceData.getOui());
                    newDevice.setManufacturer(deviceData.getManufacturer());
                    newDevice.setProductClass(deviceData.getProductClass());
                    newDevice.setFirmwareVersion(deviceData.getFirmware_version());
                    newDevice.setConfigurationVersion(deviceData.getConfiguration_version());
                    newDevice.setFormCode(deviceData.getForm_code());

                    deviceModelRepository.save(newDevice);
                    logger.info("Created new device model: {}", deviceData.getProductClass());
                }
            }

            logger.info("Device model creation/update completed.");

        } catch (Exception e) {
            logger.error("Error occurred while updating or creating device model data: {}", e.getMessage(), e);
        }
    }
}
