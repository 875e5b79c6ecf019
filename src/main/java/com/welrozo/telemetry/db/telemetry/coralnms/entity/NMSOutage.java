/*
 * Exposes rows of the coralnms.v_outage_status view as a read-only entity. Hibernate uses the
 * subselect as the entity's source and, because of @Immutable, never writes changes back.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import java.util.Date;

import org.hibernate.annotations.Immutable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Each mapped column must also appear in the subselect's column list, so adding a field means
 * extending that query as well.
 */
@Getter
@Setter
@Entity
@Subselect("Select outageid,trap_id,nodeid, iflostservice, ifregainedservice,servicename,down_message_sent,up_message_sent,node_name,ip_address,oid from coralnms.v_outage_status")
@Immutable
public class NMSOutage {

	@Id
	@Column(name = "outageid")
	private Long outageId;

	@Column(name = "nodeid")
	private Integer nodeId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "iflostservice")
	private Date ifLostService;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ifregainedservice")
	private Date ifRegainedService;

	@Column(name = "servicename")
	private String serviceName;

	@Column(name = "down_message_sent")
	private boolean downMessageSent;

	@Column(name = "up_message_sent")
	private boolean upMessageSent;

	@Column(name = "node_name")
	private String nodeName;

	@Column(name = "ip_address")
	private String ipAddress;

	private String oid;
	
	/**
	 * Kept as a bare id rather than a relationship, so no trap row is loaded along with the
	 * outage.
	 */
	@Column(name = "trap_id")
	private Long trapId;
}
