/*
 * Maps a writable row of coralnms.nms_outage_trap that records, for one outage id, whether its
 * down and up messages were sent.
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

@Getter
@Setter
@Entity
@Table(name = "nms_outage_trap",schema = "coralnms")
public class NMSOutageTrap {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	/**
	 * Stored as a plain number with no mapped relationship, so JPA does not check that the outage
	 * exists.
	 */
	@Column(name = "outage_id")
	private Long outageId;
	
	@Column(name = "down_message_sent")
	private boolean downMessageSent;
	
	@Column(name = "up_message_sent")
	private boolean upMessageSent;
	
		
}
