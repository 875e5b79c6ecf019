/*
 * Widget list row made of six string labels.
 */
package com.welrozo.telemetry.service.coralnms.widget.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
public class WidgetListModel {
    private String id;
    private String name;
    private String metricName;
    private String nodeName;
    private String widgetName;
    private String categoryName;
}
