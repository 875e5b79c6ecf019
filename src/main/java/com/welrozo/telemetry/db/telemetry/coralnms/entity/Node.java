/*
 * Reads node id, description and IP address from the coralnms.view_getnodeinformation_base view as
 * an immutable entity.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import org.hibernate.annotations.Immutable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@Entity
@Subselect("Select id, childnode, ipaddress from coralnms.view_getnodeinformation_base")
@Immutable
public class Node {

	@Id
	private Integer id;

	/**
	 * The description is taken from the view's childnode column.
	 */
	@Column(name="childnode")
	private String description;
	
	@Column(name="ipaddress")
	private String ipAddress;
	
}
