/*
 * Reads every Severity entity through the repository and copies the four fields of each into a
 * SeverityModel. It wraps the list in a RequestResponse with status 0 and message "OK" for
 * SeverityController.
 */
package com.welrozo.telemetry.service.main.severity.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Severity;
import com.welrozo.telemetry.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.severity.model.SeverityModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SeverityService {

    @Autowired
    private SeverityRepository severityRepository;

    private static final Logger logger = LogManager.getLogger(SeverityService.class);


    public RequestResponse getAll(){
       // An empty table yields an empty data list and still status 0, because nothing in this
       // method sets a failure status.
       List<Severity> list= severityRepository.findAll();

        List<SeverityModel> addValue = new ArrayList<>();
       RequestResponse returnValue = new RequestResponse();

       for(Severity severity:list){
           SeverityModel data= new SeverityModel();
           data.setColor(severity.getColor());
           data.setId(severity.getId());
           data.setSeverityLevel(severity.getSeverityLevel());
           data.setSeverityName(severity.getSeverityName());

           addValue.add(data);
       }
       returnValue.setStatus(0);
       returnValue.setMessage("OK");
       returnValue.setData(addValue);
        // Only the message text is logged, not the list.
        logger.info(returnValue.getMessage());
        return returnValue;
    }


}
