/*
 * JPA entity for rows of pbx.m_alarmdetail, one scheduled alarm per row, holding its source and
 * type, target phone number, scheduled date and time, language and file path, retry settings,
 * processing flags and acknowledgement.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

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

@Entity
@Table(schema = "pbx", name = "m_alarmdetail")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AlarmDetail {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Column(name = "alarmsource")
	private String alarmSource;

	/**
	 * A plain Long column with no JPA association, so the alarm type is not loaded or checked
	 * through this entity.
	 */
	@Column(name = "alarmtypeid")
	private Long alarmTypeId;

	@Column(name = "alarmtypecode")
	private String alarmTypeCode;

	@Column(name = "phonenumber")
	private String phoneNumber;

	@Column(name = "scheduleddate")
	private LocalDate scheduledDate;

	/**
	 * Jackson reads and writes this field as an HH:mm:ss string, so a time of 7:05 appears as
	 * "07:05:00".
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm:ss")
	@Column(name = "scheduledtime")
	private LocalTime scheduledTime;

	@Column(name = "languagecode")
	private String languageCode;

	@Column(name = "filepath")
	private String filePath;

	@Column(name = "isactive")
	private Boolean isActive;

	/**
	 * An Integer rather than a Boolean like isActive, so this column can hold more than two
	 * processing states.
	 */
	@Column(name = "isprocessed")
	private Integer isProcessed;

	/**
	 * Being an Integer, any value stored here must fit within 2147483647.
	 */
	@Column(name = "scheduleddatetime_epoch")
	private Integer scheduledDateTimeEpoch;

	@Column(name = "nooftry")
	private Integer noOfTry;

	@Column(name = "retrycount")
	private Integer retryCount;

	@Column(name = "retrydelay")
	private Integer retryDelay;

	@Column(name = "acknowledged_by")
	private String acknowledgedBy;

	/**
	 * Stored as a raw Long rather than a date-time type, so any conversion is left to the code
	 * that reads or writes it.
	 */
	@Column(name = "acknowledged_on")
	private Long acknowledgedOn;

}
