/*
 * Runs startup work once Spring has injected its services and repositories: loading widget types,
 * categories and widgets from files, refreshing the switch database views, resetting the category
 * id sequence and filling UUIDs for alert and IMSI rows. Each step is its own @PostConstruct
 * method, and the code sets no order among them.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.service.coralnms.category.service.CategoryService;
import com.welrozo.telemetry.service.coralnms.widget.service.WidgetService;
import com.welrozo.telemetry.service.coralnms.widget_type.service.WidgetTypeService;

import java.io.IOException;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class BootstrapController {
    private static final Logger logger = LogManager.getLogger(BootstrapController.class);
    @Autowired
    CategoryService categoryService;

    @Autowired
    WidgetService widgetService;

    @Autowired
    WidgetTypeService widgetTypeService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    CategoryRepository categoryRepository;

    @Autowired
    AlertRepository alertRepository;

    @Autowired
    IMSIRepository imsiRepository;

    @Autowired
    private ApplicationContext context;

    @PostConstruct
    public void startWidgetTypeService() {
        logger.info("starting widgetType service");
        // An IOException from loading is logged, and startup continues without that data.
        try {
        widgetTypeService.retrieveDataFromFileAndStoreInTable();
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }


    @PostConstruct
    public void startCategoryService() {
        // Refresh switch views
        Bootstrap.createSwitchSchemas(context, "views");

        logger.info("starting category service");
        try {
            categoryService.retrieveDataFromFileAndStoreInTable();
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    @PostConstruct
    public void startWidgetService() {
        logger.info("starting widget service");
        try {
            widgetService.retrieveDataFromFileAndStore();
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }


    @PostConstruct
    public void initializeSequence() {
        // setval with true makes the next id maxId+1, so 41 gives 42. With no rows the sequence
        // restarts, so the first id is 1. maxId is an Integer, so only digits and a sign reach the
        // concatenated SQL.
        Integer maxId = categoryRepository.findMaxId();
        if (maxId != null) {
            String sequenceName = "coralnms.m_category_id_seq";
            String updateSequenceSql = "SELECT setval('" + sequenceName + "', " + maxId + ", true)";
            jdbcTemplate.execute(updateSequenceSql);
        } else if (maxId == null) {
            String sequenceName = "coralnms.m_category_id_seq";
            String restartSequenceSql = "ALTER SEQUENCE " + sequenceName + " RESTART WITH 1";
            jdbcTemplate.execute(restartSequenceSql);
        }

    }

    //save uuid into db
    @PostConstruct
    public void updateUUID() {
        // Each update has its own try, so a failure on alerts does not skip the IMSI update.
        try {
            logger.info("Updating UUID for alerts");
            alertRepository.updateUUID();
        } catch (Exception e) {
            logger.error("Error updating Alert UUID: ", e);
        }
        try {
            logger.info("Updating UUID for IMSI");
            imsiRepository.updateUUID();
        } catch (Exception e) {
            logger.error("Error updating IMSI UUID: ", e);
        }
    }
}
