/*
 * Maps the mcx_participant table, keyed by a participantNo that the caller must assign before
 * saving. Its joinConference column is a plain string rather than a mapped relationship, so
 * loading a participant never loads a conference row.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "mcx_participant")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class McxParticipant {
	
	
	@Id
	@Column(name = "participant_no")
	private String participantNo;
	
	@Column(name = "access_level")
	private Integer accessLevel;
	
	@Column(name = "conference_member_id")
	private Integer conferenceMemberId;
	
	@Column(name = "connected_ip_address")
	private String connectedIpAddress;
	
	@Column(name = "connection_interface")
	private Integer connectionInterface;
	
	@Column(name = "join_conference")
	private String joinConference;
	
	@Column(name = "keep_alive_epoch")
	private Long keepAliveEpoch;
	
	@Column(name = "mode")
	private String mode;
	
	@Column(name = "port")
	private Integer port;
	
	@Column(name = "participant_type")
	private String participantType;
	
	/**
	 * As a Boolean wrapper, this field gets the Lombok accessors getIsInCall and setIsInCall, and
	 * a value that was never set is written as null, not false.
	 */
	@Column(name = "is_in_call")
	private Boolean isInCall;
	
	@Column(name = "last_call_disconnect_epoch")
	private Long lastCallDisconnectEpoch;
	
	@Column(name = "last_call_join_epoch")
	private Long lastCallJoinEpoch;
	
	@Column(name = "channel_id")
	private String channelId;
}
