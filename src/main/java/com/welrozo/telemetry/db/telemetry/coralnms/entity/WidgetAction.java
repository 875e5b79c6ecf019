/*
 * Maps a coralnms.widget_columns row to a field name/value pair with an action name and mode,
 * optionally tied to a WidgetList row.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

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
@Table(name = "widget_columns", schema = "coralnms")
public class WidgetAction {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String fieldName;
	private String fieldValue;
	private String actionName;
	private String mode;
	@ManyToOne
	@JoinColumn(name = "widget_id", nullable = true)
	private WidgetList widget;

}
