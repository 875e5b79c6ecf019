/*
 * JPA entity for snmp_rules rows, each an SNMP rule whose fields are strings apart from severity,
 * slot, snmpVersion and createdOn. The string primary key is either set by the caller or filled
 * with a random UUID just before the first insert.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "snmp_rules")
public class SnmpRules {

	@Id
	private String id;

	@Column(name = "rule_priority")
	private String rulePriority;

	@Column(name = "service_code")
	private String serviceCode;

	@Column(name = "trap_id")
	private String trapId;

	@Column(name = "trap_id_type")
	private String trapIdType;

	@Column(name = "success_variable")
	private String successVariable;

	@Column(name = "success_value")
	private String successValue;

	/**
	 * JPQL queries use the field name, not the column name, here and in the next three fields.
	 */
	@Column(name = "success_service_variable")
	private String successServiceCodeVariable;

	@Column(name = "failure_service_variable")
	private String failureServiceCodeVariable;

	@Column(name = "success_service_value")
	private String successServiceCodeValue;

	@Column(name = "failure_service_value")
	private String failureServiceCodeValue;

	private Integer severity;

	private Integer slot;

	private String alias;

	private String statusDetailSuccess;

	private String statusDetailFailure;

	@Column(name = "snmp_version")
	private Long snmpVersion;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_on")
	private Long createdOn;

	/**
	 * Runs before the first insert and keeps any id the caller already set, so caller-supplied ids
	 * must themselves be unique.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (id == null) {
			this.id = UUID.randomUUID().toString();
		}
	}
}
