/*
 * Maps a coralnms.user_dashboard row that stores one user's dashboard content as TEXT alongside a
 * widget identifier.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "user_dashboard", schema = "coralnms")
public class UserDashboard {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "user_name")
	private String userName;

	/**
	 * This is a plain string column, not a mapped relation, so nothing joins it to or checks it
	 * against Widget's integer id.
	 */
	@Column(name = "widget_id")
	private String widgetId;
	@Column(columnDefinition = "TEXT")
	private String dashboard;
}
