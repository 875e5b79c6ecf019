/*
 * Reads call detail rows from v_channels as read-only entities for billing: caller and
 * destination, start, answer and end times, status, quality score, cost and pulse data, DID/DOD
 * numbers and gateway names. Hibernate's @Immutable stops it from issuing updates for these
 * entities, so changes made through setters are not written back.
 */
package com.welrozo.telemetry.db.billing.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "v_channels")
@Immutable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ChannelForBillingCdr {
	
	/**
	 * callid serves as the identifier, so rows that share a callid resolve to one instance within
	 * a persistence context.
	 */
	@Id
	@Column(name = "callid")
	private String callId;
	@Column(name = "Caller_id_number")
	private String CallerIdNumber;
	@Column(name = "caller_id_name")
	private String CallerName;
	@Column(name = "destination_number")
	private String destinationNumber;
	@Column(name = "destination_name")
	private String destinationName;
	@Column(name = "start_stamp")
	private LocalDateTime startTime;
	@Column(name = "answer_stamp")
	private LocalDateTime answerTime;
	@Column(name = "end_stamp")
	private LocalDateTime endTime;
	@Column(name = "status")
	private String status;
	private BigDecimal mos;
	@Column(name = "call_cost")
	private Long cost;
	private Long pulse;
	@Column(name = "pulserate")
	private Long pulseRate;
	@Column(name = "did_number")
	private String DIDNumber;
	@Column(name = "dod_number")
	private String DODNumber;
	private Long duration;
	@Column(name = "call_type")
	private String callType;
	@Column(name = "isdatasynced")
	private Integer isdatasynced;
	@Column(name = "coral_gateway" ,columnDefinition = "TEXT" )
	private String coralGateway;
	@Column(name = "coral_gatewayname" ,columnDefinition = "TEXT" )
	private String coralGatewayName;
	@Column(name = "coral_inboundgateway" ,columnDefinition = "TEXT" )
	private String coralInBoundGateway;
	@Column(name = "coral_inboundgatewayname" ,columnDefinition = "TEXT" )
	private String coralInBoundGatewayName;
	
}
