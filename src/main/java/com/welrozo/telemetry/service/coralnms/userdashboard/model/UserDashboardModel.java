/*
 * Request shape for a user's dashboard on one widget; the dashboard content is untyped.
 */
package com.welrozo.telemetry.service.coralnms.userdashboard.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserDashboardModel {
    private String userName;
    private String widgetId;
    private Object dashboard;
}
