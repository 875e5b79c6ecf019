/*
 * JPA entity mapped to the user_widget table in the public schema, with Lombok generating its
 * getters and setters. Each row holds one widget's display settings: chart type, size, thresholds,
 * the data fields to plot, metrics query options and dashboard placement. Three nullable
 * many-to-one joins link it to a Sensor, a WidgetType and an API. The entity sets none of its own
 * values, so uuid, createdOn and createdBy are left to whoever saves it.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.API;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;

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

@Getter
@Setter
@Entity
@Table(name = "user_widget", schema = "public")
public class UserWidget {

  /**
   * The database's identity column assigns the id on insert, so a new object has a null id until
   * that insert is flushed.
   */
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

  /**
   * Both thresholds are stored as text rather than numbers, so any numeric comparison needs
   * parsing first.
   */
  @Column(name = "threshold_lower", nullable = true)
  private String thresholdLower;

  @Column(name = "threshold_upper", nullable = true)
  private String thresholdUpper;

  /**
   * JPA loads a many-to-one eagerly by default, so loading a widget also loads its sensor; a null
   * sensor_id leaves the field null.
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
   * TEXT lets this column hold strings longer than the 255-character default that a plain String
   * column would get.
   */
  @Column(columnDefinition = "TEXT")
  private String columns;

  @Column(columnDefinition = "TEXT")
  private String actions;

  @Column(name = "legend_field_data_type", nullable = true)
  private String legendFieldDataType;

  @Column(name = "value_field_data_type", nullable = true)
  private String valueFieldDataType;

  @ManyToOne @JoinColumn(name = "widget_type_id", nullable = true)
  private WidgetType widgetType;

  @ManyToOne @JoinColumn(name = "api_id", nullable = true)
  private API api;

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
   * Wrapper Booleans such as this one can be null, meaning the flag was never set, which differs
   * from false.
   */
  @Column(name = "is_default_dashboard")
  private Boolean isDefaultDashboard;

  @Column(name = "enabled")
  private Boolean enabled;

  /**
   * Because the field is a primitive boolean, a new object starts as false and can never be null.
   * The column default of true applies only to inserts that leave this column out.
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
   * LocalDateTime carries no time zone, so the stored value depends on the clock of whatever code
   * sets it.
   */
  @Column(name = "created_on")
  private LocalDateTime createdOn;
}
