/*
 * JPA entity for system_health_rule rows, keyed by a code string that has no generator and so must
 * be set before saving.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "system_health_rule")
public class SystemHealthRule {
	@Id
	private String code;
	/**
	 * Lombok names the accessors for this field getAttributes and setAttributes.
	 */
	private String Attributes;
	private String minValue;
	private String maxValue;
	private String serviceCode;
	private String categoryCode;
	private Integer severity;

}
