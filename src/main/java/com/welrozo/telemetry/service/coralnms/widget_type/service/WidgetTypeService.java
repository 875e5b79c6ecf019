/*
 * Moves widget type rows between the coralnms.widget_type table and a fixed JSON file on the
 * server. storeDataIntoFile reads every row through the JPA repository, keeps those flagged for
 * export and overwrites the file with them as a JSON array. retrieveDataFromFileAndStoreInTable
 * reads that array back and writes each entry with plain SQL through JdbcTemplate, updating rows
 * whose id already exists and inserting the rest. Both methods use the same path, so a file
 * written by the first can be loaded by the second. Both report failures in the returned
 * RequestResponse rather than throwing them.
 */
package com.welrozo.telemetry.service.coralnms.widget_type.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.widget_type.model.WidgetTypeFileListModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class WidgetTypeService {
    /**
     * Used only by the load path, to run the UPDATE and INSERT statements with the ids taken from
     * the file.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private static final Logger logger = LogManager.getLogger(WidgetTypeService.class);

    /**
     * Supplies findAll for the export and existsById for the load's choice between update and
     * insert.
     */
    @Autowired
    WidgetTypeRepository widgetTypeRepository;

    /**
     * Issues one existence lookup per call, so loading a file of n entries runs n lookups before
     * its n writes.
     */
    private boolean doesWidgetTypeExist(Integer id) {
        return widgetTypeRepository.existsById(id);
    }

    /**
     * Returns status 0 on success. Exceptions from directory or file creation, or from writing,
     * are caught and turned into an ERROR issue with a message.
     */
    public RequestResponse storeDataIntoFile() throws IOException {
        RequestResponse returnValue = new RequestResponse();

        // Loads the whole table at once. The filtering below runs in memory, not in the query.
        List<WidgetType> list = widgetTypeRepository.findAll();
        List<WidgetTypeFileListModel> addValue = new ArrayList<>();
        ObjectMapper objectMapper = new ObjectMapper();
        
        // The same fixed path is used by the load method below.
        String filePath = "/etc/welrozo/masters/widgetType.json";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // Creates any missing parent directories first; without this createNewFile would
                // fail when a directory is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
                logger.info("New File Created Successfully");
            }else{
                logger.info("File Already Exists");
            }
            for (WidgetType widgetType:list)
            {    
                // Rows whose export flag is false are left out. For example, with three rows of
                // which two are flagged, the file ends up holding a JSON array of two objects.
                if (widgetType.isExport()) {
                    WidgetTypeFileListModel data = new WidgetTypeFileListModel();
                    data.setId(widgetType.getId());
                    data.setCode(widgetType.getCode());
                    data.setDescription(widgetType.getDescription());
                    data.setExport(widgetType.isExport());
                    addValue.add(data);
                }
            }
            // With no rows to export the result is the empty array [], which still replaces any
            // earlier contents.
            String dataReceived = objectMapper.writeValueAsString(addValue);
            // This FileWriter constructor truncates the file, so the previous export is replaced
            // rather than appended to. try-with-resources closes the writer even if the write
            // fails.
            try (FileWriter fileWriter = new FileWriter(filePath)) {
                fileWriter.write(dataReceived);
            }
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

    /**
     * Returns early with an ERROR issue when the file is absent. Otherwise every entry in the file
     * is written, one statement per entry, and a parse or read error becomes an ERROR issue.
     */
    public RequestResponse retrieveDataFromFileAndStoreInTable() throws IOException {
        RequestResponse returnValue = new RequestResponse();
        String filePath = "/etc/welrozo/masters/widgetType.json";


        try {
            File file = new File(filePath);
            if (!file.exists()) {
                returnValue.setIssue(Constants.NodeStatus.ERROR);
                returnValue.setMessage("File Not Found");
                returnValue.setMessageDetail("File Not Present at the Server");
                logger.error("File not found");
                return returnValue;
            }

            ObjectMapper objectMapper = new ObjectMapper();
            // The file must hold a JSON array. A single object or malformed JSON throws an
            // IOException, handled by the catch below. An empty array writes nothing and still
            // reports success.
            WidgetTypeFileListModel[] data = objectMapper.readValue(file, WidgetTypeFileListModel[].class);
            for (WidgetTypeFileListModel widgetTypeFileListModel : data) {
                Integer id = widgetTypeFileListModel.getId();
                WidgetType widgetType = new WidgetType();
                widgetType.setCode(widgetTypeFileListModel.getCode());
                widgetType.setDescription(widgetTypeFileListModel.getDescription());
                // A missing export flag defaults to true
                if (    widgetTypeFileListModel.getExport() == null || widgetTypeFileListModel.getExport().equals("")){
                    widgetType.setExport(true);
                }
                else{
                    // Copies the flag given in the file, which may be false.
                    widgetType.setExport(widgetTypeFileListModel.getExport());
                }
                // Check if the id exists in the table
                if (doesWidgetTypeExist(id)) {
                    // Perform an update
                    String updateSql = "UPDATE coralnms.widget_type SET code=?, description=?, export=? WHERE id=?";
                    // Keeps the id, so a row exported earlier returns to the same primary key.
                    jdbcTemplate.update(updateSql,
                            widgetType.getCode(),
                            widgetType.getDescription(),
                            widgetType.isExport(),
                            id
                    );
                } else {
                    // Perform an insert
                    String insertSql = "INSERT INTO coralnms.widget_type (id,code, description, export) VALUES (?,?, ?, ?)";
                    // Inserts with the id taken from the file instead of letting the database
                    // generate one, so ids stay the same between the file and the table.
                    jdbcTemplate.update(insertSql,
                            id,
                            widgetType.getCode(),
                            widgetType.getDescription(),
                            widgetType.isExport()
                    );
                }
            }
            // Reached only after every entry has been written. A failure partway through leaves
            // the earlier entries in the table.
            returnValue.setStatus(0);
            returnValue.setMessage("Data Retrieved and Stored");
            returnValue.setMessageDetail("Data Retrieved from File and Stored into Table Successfully");
            logger.info("Data Retrieved and Stored Successfully");
        } catch (FileNotFoundException e) {
            // Reached if the file disappears between the exists check and the read.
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

}
