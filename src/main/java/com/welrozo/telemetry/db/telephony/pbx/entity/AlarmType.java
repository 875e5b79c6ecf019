/*
 * JPA entity for rows of pbx.m_alarmtype, each describing one alarm kind by code and description,
 * along with audit fields, retry count and delay, default language and file, an active flag and an
 * alternate number.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import java.time.LocalDateTime;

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
@Table(schema = "pbx", name = "m_alarmtype")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AlarmType {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Column(name = "lastupdatedby")
	private String lastUpdatedBy;

	@Column(name = "lastupdatedon")
	private LocalDateTime lastUpdatedOn;

	@Column(name = "alarmcode")
	private String alarmCode;

	private String description;

	@Column(name = "retrycount")
	private Integer retryCount;

	@Column(name = "retrydelay")
	private Integer retryDelay;

	private Boolean active;

	@Column(name = "defaultlanguage")
	private String defaultLanguage;

	@Column(name = "defaultfile")
	private String defaultFile;

	@Column(name = "alternate_number")
	private String alternateNumber;

}
