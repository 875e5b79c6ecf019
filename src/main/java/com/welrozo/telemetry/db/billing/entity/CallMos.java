/*
 * Holds per-call voice quality figures for one call id in call_mos: a mean opinion score plus RTP
 * audio jitter statistics. The only logic is a pre-insert hook that fills in a zero score and a
 * random UUID when they are missing.
 */
package com.welrozo.telemetry.db.billing.entity;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "call_mos")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CallMos {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name = "callid")
	private String callId;
	
	/**
	 * Precision 2, scale 1 allows values from -9.9 to 9.9 with one decimal, such as 4.3.
	 */
	@Column(name = "mos",columnDefinition = "numeric(2,1) default 0" )
	private BigDecimal mos;
	
	
	@Column(name = "createdon")
	private Long createdOn;
	
	@Column(name = "callerid")
	private String caller;
	
	@Column(name = "calleeid")
	private String callee;
	

	private String uuid;
	
	/**
	 * Precision 5, scale 3 allows values up to 99.999. Unlike mos, these three fields get no
	 * pre-insert default and may be persisted as null.
	 */
	@Column(name = "rtp_audio_in_jitter_min_variance",columnDefinition = "numeric(5,3) default 0" )
	private BigDecimal rtpJitterMinVariance;
	
	@Column(name = "rtp_audio_in_jitter_max_variance",columnDefinition = "numeric(5,3) default 0" )
	private BigDecimal rtpJitterMaxVariance;
	
	@Column(name = "rtp_audio_in_jitter_loss_rate",columnDefinition = "numeric(5,3) default 0" )
	private BigDecimal rtpJitterLossRate;
	
	// Defaults for mos and uuid when not set before insert
	@PrePersist
	private void setValue() {
		if (mos == null) {
			mos = BigDecimal.valueOf(0.0);
		}
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}

}
