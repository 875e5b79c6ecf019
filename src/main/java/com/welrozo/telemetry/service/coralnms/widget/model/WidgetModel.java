/*
 * Mutable widget bean with Lombok accessors that holds labels, separate get-data and set-data
 * URLs, refresh and threshold settings, size, and min and max value bounds.
 */
package com.welrozo.telemetry.service.coralnms.widget.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WidgetModel {
    private Integer id;
    private String primaryLabel;
    private String secondaryLabel;
    private String getDataURL;
    private String setDataURL;
    private String apiCode;
    private Boolean hasWebSocketUpdate;
    private Integer refreshInterval;
    private String thresholdLower;
    private String thresholdUpper;
    private String location;
    private String legendField;
    private String valueField;
    /**
     * These fields are typed as Object, so they can hold any value, such as a parsed structure or
     * a raw string, and readers must check the type before casting.
     */
    private Object columns;
    private Object actions;
    private String legendFieldDataType;
    private String valueFieldDataType;
    private String widgetType;
    private Boolean showLegends;
    private String imageName;
    private Integer width;
    private Integer height;
    private String category;
    private Double min;
    private Double max;

}
