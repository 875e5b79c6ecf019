/*
 * Maps a coralnms.widget row that describes one dashboard widget: display settings, data-source
 * fields, metric options and optional links to a Sensor, a WidgetType and an API row. It holds
 * data only, and Lombok supplies the accessors.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "widget", schema = "coralnms")
public class Widget {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String uuid;
	private String name;
	private String code;
	@Column(name = "chart_type")
	private String chartType;
	@Column(name = "apiurl", nullable = true)
	private String apiURL;
	@Column(name = "threshold_lower", nullable = true)
	private String thresholdLower;
	@Column(name = "threshold_upper", nullable = true)
	private String thresholdUpper;
	/**
	 * Each of the three many-to-one links is optional (its join column is nullable), and JPA
	 * fetches each one eagerly with the widget by default.
	 */
	@ManyToOne
	@JoinColumn(name = "sensor_id", nullable = true)
	private Sensor sensor;
	@Column(name = "sensor_attribute")
	private String sensorAttribute;
	@Column(nullable = true)
	private String location;
	@Column(name = "legend_field")
	private String legendField;
	@Column(name = "value_field")
	private String valueField;
	/**
	 * TEXT lifts the default 255-character length that applies when the schema is generated.
	 */
	@Column(columnDefinition = "TEXT")
	private String columns;
	@Column(columnDefinition = "TEXT")
	private String actions;
	@Column(name = "legend_field_data_type", nullable = true)
	private String legendFieldDataType;
	@Column(name = "value_field_data_type", nullable = true)
	private String valueFieldDataType;

	@ManyToOne
	@JoinColumn(name = "widget_type_id", nullable = true)
	private WidgetType widgetType;

	@ManyToOne
	@JoinColumn(name = "api_id", nullable = true)
	private API api;

	/**
	 * Wrapper types here and in most fields let an unset value stay null.
	 */
	@Column(name = "show_legends")
	private Boolean showLegends;
	@Column(name = "refresh_interval")
	private Integer refreshInterval;
	@Column(name = "image_name")
	private String imageName;
	private Integer width;
	private Integer height;

	@Column(name = "min_value")
	private Double minValue;

	@Column(name = "max_value")
	private Double maxValue;

	@Column(name = "metrics_name")
	private String metricsName;

	@Column(name = "metrics_data_duration")
	private Integer metricsDataDuration;

	@Column(name = "metrics_data_division")
	private Integer metricsDataDivision;

	@Column(name = "metrics_invert_value")
	private Boolean metricsInvertValue;

	@Column(name = "metrics_instance_name")
	private Boolean metricsInstanceName;

	@Column(name = "category")
	private String category;

	/**
	 * Because this is a Boolean wrapper, Lombok generates getIsDefaultDashboard() and
	 * setIsDefaultDashboard().
	 */
	@Column(name = "is_default_dashboard")
	private Boolean isDefaultDashboard;

	@Column(name = "enabled")
	private Boolean enabled;

	/**
	 * Because this is a primitive, it is never null and Lombok names the getter isExport(). A new
	 * object holds false until it is set, and that value is written on insert.
	 */
	@Column(name = "export", columnDefinition = "boolean default true")
	private boolean export;

	@Column(name = "dashboard_group")
	private String dashboardGroup;
	private String description;

	@Column(name = "has_web_socket_update")
	private Boolean hasWebSocketUpdate;

	private String url;

	@Column(name = "dashboard_layout_type")
	private String dashboardLayoutType;

	@Column(name = "created_by")
	private String createdBy;

	/**
	 * LocalDateTime carries no time zone, so the stored value is whatever local time was set.
	 */
	@Column(name = "created_on")
	private LocalDateTime createdOn;

}
