/*
 * Maps a row of the coralnms.outage table that describes one outage of a node. A row holds the
 * node's address, switch port and stack, its category and service, a severity with display
 * colours, and the times the outage was reported and closed.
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

import org.springframework.data.annotation.Immutable;

/**
 * Represents an outage model.
 */
@Getter
@Setter
@Entity
@Immutable
@Table(name = "outage", schema = "coralnms")
public class Outage {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "node_id")
	private Integer nodeId;

	@Column(name = "ip_address")
	private String ipAddress;

	@Column(name = "node_name")
	private String nodeName;

	private String category;

	private String oid;

	/**
	 * A primitive boolean, so a new outage has status false until it is set.
	 */
	private boolean status;

	@Column(name = "switchip")
	private String switchIP;

	@Column(name = "switch_port")
	private Integer switchPort;

	@Column(name = "stack_id")
	private Integer stackId;

	private String location;

	@Column(name = "service_name")
	private String serviceName;

	private Integer severity;

	@Column(name = "severity_fore_ground_color")
	private String severityForeGroundColor;

	@Column(name = "severity_back_ground_color")
	private String severityBackGroundColor;

	/**
	 * Both times are stored as plain numbers rather than dates, and either column may be null.
	 */
	@Column(name = "outage_reported_on", nullable = true)
	private Long outageReportedOn;

	@Column(name = "outage_closed_on", nullable = true)
	private Long outageClosedOn;
}
