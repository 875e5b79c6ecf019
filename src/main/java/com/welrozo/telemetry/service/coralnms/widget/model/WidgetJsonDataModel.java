/*
 * Mutable widget definition with Lombok-generated getters and setters, annotated for Jackson data
 * binding. Besides plain chart, field, threshold and metrics values, it holds API, Sensor and
 * WidgetType entity objects directly, along with dashboard grouping, layout, creator and uuid
 * strings.
 */
package com.welrozo.telemetry.service.coralnms.widget.model;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.API;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetJsonDataModel {

    private Integer id;
    private String actions;
    private String apiURL;
    private String chartType;
    private String columns;
    private String legendField;
    private String legendFieldDataType;
    private String location;
    private String name;
    private Integer refreshInterval;
    private String sensorAttribute;
    private Boolean showLegends;
    private String thresholdLower;
    private String thresholdUpper;
    private String valueField;
    private String valueFieldDataType;
    private String code;
    private String description;
    private Boolean hasWebSocketUpdate;
    private String url;
    /**
     * apiId, sensorId and widgetType are typed as entity classes rather than numeric ids, so
     * Jackson maps their JSON values onto those classes, unlike the plain numeric sensor and api
     * fields elsewhere.
     */
    private API apiId;
    private Sensor sensorId;
    private WidgetType widgetType;
    private Integer height;
    private String imageName;
    private Integer width;
    private Double maxValue;
    private Double minValue;
    private Integer metricsDataDivision;
    private Integer metricsDataDuration;
    private Boolean metricsInstanceName;
    private Boolean metricsInvertValue;
    private String metricsName;
    private String category;
    private Boolean isDefaultDashboard;
    private Boolean export;
    private Boolean enabled;
    private String dashboardGroup;
    private String createdBy;
    private String dashboardLayoutType;
    private String uuid;

}
