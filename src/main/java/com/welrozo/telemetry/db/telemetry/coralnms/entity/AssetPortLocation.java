/*
 * Maps each switch IP, port and stack id combination to a node id and a location text in the
 * coralnms schema.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * Only one row may exist per switch IP, port and stack; under standard SQL, rows with a null in
 * any of these columns don't clash.
 */
@Getter
@Setter
@Entity
@Table(name = "asset_port_location", schema = "coralnms", uniqueConstraints = @UniqueConstraint(name = "UniqueSwitchPortAndStack", columnNames = {
		"switchip", "switch_port", "stack_id" }))
public class AssetPortLocation {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	@Column(name = "switchip")
	private String switchIP;
	@Column(name = "switch_port")
	private Integer switchPort;
	@Column(name = "stack_id")
	private Integer stackId;
	@Column(name = "node_id")
	private Integer nodeId;
	private String location;

}
