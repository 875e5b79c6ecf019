/*
 * JPA entity for the t_userstatus table: one row records a user's status change, with the current
 * and previous moment each stored twice, as epoch number and as LocalDateTime. Lombok generates
 * the accessors and both constructors. The database assigns the id on insert, and a pre-persist
 * hook fills default values so new rows never carry null in those two columns.
 */
package com.welrozo.telemetry.db.billing.entity;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Table(name = "t_userstatus")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserStatus {
	/**
	 * Null until the entity is inserted; the identity column then supplies the value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String username;
	private String status;

	@Column(name = "curr_timeepoch")
	private Long currentTimeEpoch;

	@Column(name = "curr_time")
	private LocalDateTime currTime;

	@Column(name = "previous_timeepoch")
	private Long previousTimeEpoch;

	@Column(name = "previous_time")
	private LocalDateTime previousTime;
	private String shift;
	private UUID uuid;

	/**
	 * The column default only applies when the insert leaves the column out, which is why setValue
	 * also sets 0 in Java.
	 */
	@Column(name = "isdatasynced", columnDefinition = "integer default 0")
	private Integer isDataSynced;

	@Column(name = "userfullname")
	private String userFullName;

	@Column(name = "extensionno")
	private String extensionNumber;

	@Column(name = "callcenter_version", columnDefinition = "VARCHAR(255) DEFAULT 'N'")
	private String callCenterVersion;
	private String showinreport;

	/**
	 * Runs before the first insert only. A null sync flag becomes 0, and a null, empty or
	 * whitespace-only version becomes "N", matching the column defaults.
	 */
	@PrePersist
	private void setValue() {
		if (isDataSynced == null) {
			isDataSynced = 0;
		}
		if (!StringUtils.hasText(callCenterVersion)) {
			callCenterVersion = "N";
		}
	}
}
