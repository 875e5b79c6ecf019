/*
 * Maps m_category rows in the coralnms schema, each holding display settings, a management URL,
 * notification contacts and flags, an SVG icon, a product class and an oid.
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
@Table(name = "m_category", schema = "coralnms")
public class Category {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String code;
	private String description;
	@Column(name = "has_management_interface")
	private Boolean hasManagementInterface;
	@Column(name = "has_self_dashboard")
	private Boolean hasSelfDashboard;
	@Column(name = "managementurl")
	private String managementURL;
	@Column(name = "image_name")
	private String imageName;
	private Integer width;
	private Integer height;
	/**
	 * As with any DDL default, this true applies only when an insert omits the column, not when a
	 * null export is written.
	 */
	@Column(name = "export", columnDefinition = "boolean default true")
	private Boolean export;
	private Boolean sendEmail;
	private Boolean sendSms;
	private String emailId;
	private String mobileNo;
	/**
	 * TEXT lifts the default 255-character limit that JPA gives other String columns, such as
	 * code.
	 */
	@Column(name = "svg_icon", columnDefinition = "TEXT")
	private String svgIcon;
	@Column(name = "product_class")
	private String productClass;
	@Column(name = "oid")
	private String oid;
}
