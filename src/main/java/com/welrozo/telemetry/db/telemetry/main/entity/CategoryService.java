/*
 * JPA entity for the category_service table, linking a service code to a category code with alert
 * severity, notification switch, escalation settings, poll interval and service version and class.
 * Lombok adds accessors, a no-argument constructor for JPA and an all-arguments constructor.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes fields in declaration order, so adding or reordering fields
 * changes its signature for every caller.
 */
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "category_service")
public class CategoryService {

	/**
	 * IDENTITY means the database assigns the id on insert, so new rows normally pass null here.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "service_code")
	private String serviceCode;

	@Column(name = "category_code")
	private String categoryCode;

	@Column(name = "severity")
	private Integer severity;

	@Column(name = "alert_description")
	private String alertDescription;

	/**
	 * Boxed Boolean, so a row can hold null as well as true or false.
	 */
	@Column(name = "disable_notification")
	private Boolean disableNotification;

	/**
	 * Durations exist for levels 1 to 3 only, while mail and SMS ids below cover levels 0 to 3.
	 */
	@Column(name = "escalation_level_1_duration")
	private Long escalationLevel1Duration;

	@Column(name = "escalation_level_2_duration")
	private Long escalationLevel2Duration;

	@Column(name = "escalation_level_3_duration")
	private Long escalationLevel3Duration;

	@Column(name = "escalation_level_0_mail_id")
	private String escalationLevel0MailId;

	@Column(name = "escalation_level_1_mail_id")
	private String escalationLevel1MailId;

	@Column(name = "escalation_level_2_mail_id")
	private String escalationLevel2MailId;

	@Column(name = "escalation_level_3_mail_id")
	private String escalationLevel3MailId;

	@Column(name = "escalation_level_0_sms_id")
	private String escalationLevel0SmsId;

	@Column(name = "escalation_level_1_sms_id")
	private String escalationLevel1SmsId;

	@Column(name = "escalation_level_2_sms_id")
	private String escalationLevel2SmsId;

	@Column(name = "escalation_level_3_sms_id")
	private String escalationLevel3SmsId;

	@Column(name = "poll_interval")
	private Integer pollInterval;

	@Column(name = "service_version")
	private String serviceVersion;

	@Column(name = "service_class")
	private String serviceClass;
}
