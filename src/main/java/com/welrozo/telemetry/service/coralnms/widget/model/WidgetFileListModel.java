/*
 * Mutable bean that holds one widget's settings as flat values: numeric fields for the sensor, API
 * and widget type, and strings, boxed numbers and flags for chart, field and metrics settings.
 * Lombok generates a getter and setter for every field. No constructor is declared, so Java
 * supplies the no-argument one. Every field is a boxed type, so an unset value reads as null
 * rather than zero or false.
 */
package com.welrozo.telemetry.service.coralnms.widget.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WidgetFileListModel {
    private Integer id;
    private String name;
    private String code;
    private String chartType;
    private String apiURL;
    private String thresholdLower;
    private String thresholdUpper;
    private Long sensor;
    private String sensorAttribute;
    private String location;
    private String legendField;
    private String valueField;
    private String legendFieldDataType;
    private String valueFieldDataType;
    private Integer widgetType;
    private Integer api;
    private Boolean showLegends;
    private Integer refreshInterval;
    private String imageName;
    private Integer width;
    private Integer height;
    private Double minValue;
    private Double maxValue;
    private String metricsName;
    private Integer metricsDataDuration;
    private Integer metricsDataDivision;
    private Boolean metricsInvertValue;
    private Boolean metricsInstanceName;
    private String category;
    private Boolean isDefaultDashboard;
    private Boolean export;
    private Boolean enabled;

}
