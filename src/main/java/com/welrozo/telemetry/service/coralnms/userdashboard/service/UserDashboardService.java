/*
 * Upserts a user's dashboard for one widget. An existing record matched by user name and widget id
 * is updated; otherwise a new record is created and saved.
 */
package com.welrozo.telemetry.service.coralnms.userdashboard.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.UserDashboard;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.UserDashboardRepository;
import com.welrozo.telemetry.helper.RequestResponse;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserDashboardService {
    @Autowired UserDashboardRepository userDashboardRepository;

    public RequestResponse saveDashboard(String userName, String widgetId, String dashboard) {
        RequestResponse returnValue = new RequestResponse();
        Optional<UserDashboard> userDashboardRecord = userDashboardRepository.findByUserNameAndWidgetId(userName, widgetId);
        UserDashboard dataToSave = userDashboardRecord.isPresent() ? userDashboardRecord.get() : new UserDashboard();
        // User name and widget id are set only on a new record, because a found record already
        // matches both. The dashboard value is replaced in either case.
        if(!userDashboardRecord.isPresent()) {
            dataToSave.setUserName(userName);
            dataToSave.setWidgetId(widgetId);
        }
        dataToSave.setDashboard(dashboard);
        userDashboardRepository.save(dataToSave);
        return returnValue;
    }
}
