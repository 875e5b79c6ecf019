/*
 * Read-only entity over a query that merges system widgets from coralnms.widget with user widgets
 * from user_widget, then left-joins scada_assets on category. Each widget is therefore repeated
 * once per asset sharing its category, or appears once with null asset fields when none match.
 * Each row gets an asset-specific code, name and API URL. Fields are filled from the query's
 * result columns by name.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * For a widget with code cpu joined to asset 5 on node n1, base_code is asset_5_cpu, name gets (
 * n1 ) appended, and widget_prefix is asset_5. code is the md5 of a fixed prefix plus base_code,
 * and every $ in apiurl is replaced by that hash. User-widget rows use lowercased created_by_code
 * as code and metrics_name. They get /metrics/multiSeries/$ when widget_type_id is 17 and
 * /metrics/data/$ otherwise, plus fixed legend and value fields. Rows whose code is null are
 * dropped.
 */
@javax.persistence.Entity
@Subselect("select \n" +
        "a.id as widget_id,a.dashboard_group,\n" +
        "md5('899ece8a-058e-4099-b694-7df2cf90f4ea_' || case when b.id is null then a.code else 'asset_' || b.id || '_' || a.code end) as code,\n" +
        "case when b.id is null then a.code else 'asset_' || b.id || '_' || a.code end as base_code,\n" +
        "case when b.id is null then a.name else  a.name || '( ' || b.node_name ||' )' end as name,\n" +
        "b.id as asset_id,\n" +
        "case when b.id is null then null else 'asset_' || b.id end as widget_prefix,\n" +
        "case when b.id is null then null else b.ip_address end as metrics_instance_name,\n" +
        "replace(a.apiurl,'$',md5('899ece8a-058e-4099-b694-7df2cf90f4ea_' || case when b.id is null then a.code else 'asset_' || b.id || '_' || a.code end)) apiurl,\n" +
        "a.actions,a.chart_type,a.columns,a.legend_field,a.legend_field_data_type,a.location,\n" +
        "a.refresh_interval,a.sensor_attribute,a.show_legends,a.threshold_lower,a.threshold_upper,a.value_field,\n" +
        "a.value_field_data_type,a.description,a.has_web_socket_update,a.url,a.api_id,a.sensor_id as sensor_provision_id,\n" +
        "a.height,a.image_name,a.widget_type_id,a.max_value,a.min_value,a.metrics_data_division,a.metrics_data_duration,a.width,\n" +
        "a.metrics_invert_value,a.metrics_name,a.category,a.is_default_dashboard, a.enabled,b.node_name,a.name as widget_name,\n" +
        "c.description as category_name, a.uuid as sensor_id,created_by, is_system_widget, dashboard_layout_type, a.code as widget_code,\n" +
        "b.ip_address \n" +
        "from \n" +
        "(\n" +
        "select w.id,w.dashboard_group,w.code,w.name,w.apiurl,\n" +
        "w.actions,w.chart_type,w.columns,w.legend_field,w.legend_field_data_type,w.location,\n" +
        "w.refresh_interval,w.sensor_attribute,w.show_legends,w.threshold_lower,w.threshold_upper,w.value_field,\n" +
        "w.value_field_data_type,w.description,w.has_web_socket_update,w.url,w.api_id,w.sensor_id,\n" +
        "w.height,w.image_name,w.widget_type_id,w.max_value,w.min_value,w.metrics_data_division,w.metrics_data_duration,w.width,\n" +
        "w.metrics_invert_value,w.metrics_name,w.category,w.is_default_dashboard, w.enabled,w.uuid,'admin' as created_by,true as is_system_widget,'' as dashboard_layout_type\n" +
        "from coralnms.widget w\n" +
        "union all\n" +
        "select uw.id,uw.dashboard_group,lower(uw.created_by || '_' || uw.code) as code,uw.name,\n" +
        "case when uw.widget_type_id = 17 then '/metrics/multiSeries' else '/metrics/data' end || '/$',\n" +
        "uw.actions,uw.chart_type,uw.columns,'eventEpoch' as legend_field,'epoch' legend_field_data_type,uw.location,\n" +
        "uw.refresh_interval,uw.sensor_attribute,uw.show_legends,uw.threshold_lower,uw.threshold_upper,'attributeValue' value_field,\n" +
        "'number' value_field_data_type,uw.description,uw.has_web_socket_update,uw.url,uw.api_id,uw.sensor_id,\n" +
        "uw.height,uw.image_name,uw.widget_type_id,uw.max_value,uw.min_value,uw.metrics_data_division,uw.metrics_data_duration,uw.width,\n" +
        "uw.metrics_invert_value,lower(uw.created_by || '_' || uw.code) metrics_name,uw.category,uw.is_default_dashboard, uw.enabled,uw.uuid,uw.created_by,false as is_system_widget, dashboard_layout_type\n" +
        "from user_widget uw\n" +
        ") a\n" +
        "left join coralnms.scada_assets b on a.category = b.category\n" +
        "left join coralnms.m_category c on a.category = c.code\n" +
        "where a.code is not null\n")
public class WidgetList {
    // Id of the source widget or user_widget row; it repeats across asset rows and may coincide
    // between the two source tables, so it cannot identify a row.
    @Getter
    @Setter
    @Column(name = "widget_id")
    private Integer widgetId;
    // Widget name, with the asset's node name appended in parentheses when an asset matched.
    @Getter
    @Setter
    private String name;
    // Identifier is the md5 hash of the fixed prefix plus baseCode, so rows stay distinct only
    // while their baseCode values differ.
    @Id
    @Getter
    @Setter
    private String code;
    // Unhashed identity: the widget code alone, or asset_<assetId>_<code> when an asset matched.
    @Getter
    @Setter
    @Column(name = "base_code")
    private String baseCode;
    @Getter
    @Setter
    @Column(name = "chart_type")
    private String chartType;
    // Has each $ replaced by the code hash, so user widgets always end in /<code>.
    @Getter
    @Setter
    @Column(name = "apiurl", nullable = true)
    private String apiURL;
    @Getter
    @Setter
    @Column(name = "threshold_lower", nullable = true)
    private String thresholdLower;
    @Getter
    @Setter
    @Column(name = "threshold_upper", nullable = true)
    private String thresholdUpper;
    // Joined on sensor_provision_id, which the query takes from the widget's sensor_id column.
    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "sensor_provision_id", nullable = true)
    private Sensor sensor;
    @Getter
    @Setter
    @Column(name = "sensor_attribute")
    private String sensorAttribute;
    @Getter
    @Setter
    @Column(nullable = true)
    private String location;
    // Always eventEpoch for user widgets; system widgets keep their stored value.
    @Getter
    @Setter
    @Column(name = "legend_field")
    private String legendField;
    // Always attributeValue for user widgets, with valueFieldDataType number.
    @Getter
    @Setter
    @Column(name = "value_field")
    private String valueField;
    @Getter
    @Setter
    @Column(columnDefinition = "TEXT")
    private String columns;
    @Getter
    @Setter
    @Column(columnDefinition = "TEXT")
    private String actions;
    @Getter
    @Setter
    @Column(name = "legend_field_data_type", nullable = true)
    private String legendFieldDataType;
    @Getter
    @Setter
    @Column(name = "value_field_data_type", nullable = true)
    private String valueFieldDataType;
    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "widget_type_id", nullable = true)
    private WidgetType widgetType;
    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "api_id", nullable = true)
    private API api;
    @Getter
    @Setter
    @Column(name = "show_legends")
    private Boolean showLegends;
    @Getter
    @Setter
    @Column(name = "refresh_interval")
    private Integer refreshInterval;
    @Getter
    @Setter
    @Column(name = "image_name")
    private String imageName;
    @Getter
    @Setter
    private Integer width;
    @Getter
    @Setter
    private Integer height;
    @Getter
    @Setter
    @Column(name = "min_value")
    private Double minValue;
    @Getter
    @Setter
    @Column(name = "max_value")
    private Double maxValue;
    // For user widgets, the same lowercased created_by_code string used as their code.
    @Getter
    @Setter
    @Column(name = "metrics_name")
    private String metricsName;
    @Getter
    @Setter
    @Column(name = "metrics_data_duration")
    private Integer metricsDataDuration;
    @Getter
    @Setter
    @Column(name = "metrics_data_division")
    private Integer metricsDataDivision;
    @Getter
    @Setter
    @Column(name = "metrics_invert_value")
    private Boolean metricsInvertValue;
    // Asset's IP address, or null when no asset matched the category.
    @Getter
    @Setter
    @Column(name = "metrics_instance_name")
    private String metricsInstanceName;
    @Getter
    @Setter
    @Column(name = "category")
    private String category;
    // asset_<assetId> when an asset matched, otherwise null.
    @Getter
    @Setter
    @Column(name = "widget_prefix")
    private String widgetPrefix;
    // Null when no scada_assets row shares the widget's category.
    @Getter
    @Setter
    @Column(name = "asset_id")
    private Long assetId;
    @Getter
    @Setter
    @Column(name = "is_default_dashboard")
    private Boolean isDefaultDashboard;
    @Getter
    @Setter
    @Column(name = "enabled")
    private Boolean enabled;
    @Getter
    @Setter
    @Column(name = "dashboard_group")
    private String dashboardGroup;
    @Getter
    @Setter
    @Column(name ="node_name")
    private String nodeName;
    // Name before the node-name suffix is added.
    @Getter
    @Setter
    @Column(name ="widget_name")
    private String widgetName;
    @Getter
    @Setter
    @Column(name ="category_name")
    private String categoryName;
    // Taken from the widget's uuid column and independent of the sensor association above.
    @Getter
    @Setter
    @Column(name ="sensor_id")
    private String sensorId;
    // admin for every system widget row.
    @Getter
    @Setter
    @Column(name ="created_by")
    private String createdBy;
    // True for rows from coralnms.widget, false for user widgets.
    @Getter
    @Setter
    @Column(name ="is_system_widget")
    private Boolean isSystemWidget;
    // Empty string for system widgets, which have no stored layout type.
    @Getter
    @Setter
    @Column(name ="dashboard_layout_type")
    private String dashboardLayoutType;
    // Code before asset prefixing and hashing; for user widgets, the lowercased created_by_code
    // form.
    @Getter
    @Setter
    @Column(name ="widget_code")
    private String widgetCode;
    // Same value as metricsInstanceName when an asset matched, otherwise null.
    @Getter
    @Setter
    @Column(name ="ip_address")
    private String ipAddress;

}
