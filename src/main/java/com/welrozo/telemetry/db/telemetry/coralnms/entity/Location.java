/*
 * Maps a row of the coralnms.location table, forming a tree of locations through a self-reference
 * to a parent. Each row also carries map coordinates, a background image and per-level escalation
 * contacts. Lombok generates all getters and setters. JPA lifecycle events for the entity go to
 * AuditLogEntityListener, and only the name and the x coordinate are marked as audited fields.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import com.welrozo.telemetry.audit.AuditLogEntityListener;
import com.welrozo.telemetry.audit.Auditable;
import com.welrozo.telemetry.audit.AuditableField;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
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
@Table(name = "location", schema = "coralnms")
@EntityListeners(AuditLogEntityListener.class)
@Auditable(name = "Locations")
public class Location {

	/**
	 * The database assigns the key on insert, so it stays null on a new instance until that
	 * instance is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@AuditableField(name = "Location Name")
	private String name;

	private UUID uuid;

	/**
	 * Top-level locations have no parent, which the nullable join column allows. JPA fetches
	 * many-to-one links eagerly by default, so loading one location also loads its whole chain of
	 * ancestors.
	 */
	@ManyToOne
	@JoinColumn(name = "parent_id", nullable = true)
	private Location parentLocation;

	private String code;

	@Column(name = "background_imageurl")
	private String backgroundImageURL;

	@AuditableField(name = "GPS Latitude")
	@Column(name = "x_coordinate")
	private String xcoordinate;

	@Column(name = "y_coordinate")
	private String ycoordinate;

	@Column(name = "configuration")
	private String configuration;

	@Column(name = "location_type")
	private String locationType;

	@Column(name = "disable_notification")
	private Boolean disableNotification;

	/**
	 * Durations exist only for levels 1 to 3, while the mail and SMS ids cover levels 0 to 3.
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
}
