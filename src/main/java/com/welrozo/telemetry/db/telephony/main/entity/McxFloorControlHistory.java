/*
 * Maps mcx_floor_control_history rows, each linked to a conference and a participant only by plain
 * string values, not JPA relationships, so no join or cascade applies.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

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
@Table(name = "mcx_floor_control_history")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class McxFloorControlHistory {
	
	/**
	 * The database's identity column fills this on insert, so it stays null on a new object until
	 * the row is persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@Column(name = "conference_no")
	private String conferenceNo;
	
	@Column(name = "designation")
	private String designation;
	
	@Column(name = "floor_release_epoch")
	private Long floorReleaseEpoch;
	
	@Column(name = "floor_taken_epoch")
	private Long floorTakenEpoch;
	
	@Column(name = "participant_no")
	private String participantNo;
	
	/**
	 * unique = true adds a constraint only when JPA generates the schema; where that constraint
	 * exists, saving a second row with the same sessionId fails.
	 */
	@Column(name = "session_id", unique = true)
	private String sessionId;
	
	@Column(name = "stream_type")
	private String streamType;
	
	@Column(name = "record_type")
	private String recordType;
}
