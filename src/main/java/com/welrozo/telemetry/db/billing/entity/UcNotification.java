package com.welrozo.telemetry.db.billing.entity;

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

/**
 * Per-user notification counters of a UC user, one row per ucUser. Only missedCall is updated by
 * this code; the other five counters are written as 0 when the row is created, and their names
 * are assumed. The all-args constructor order (id, ucUser, missedCall, then the other five) is
 * relied on by callers.
 */
@Entity
@Table(name = "uc_notification")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UcNotification {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "ucuser")
	private String ucUser;

	@Column(name = "missedcall")
	private Integer missedCall;

	@Column(name = "voicemail")
	private Integer voiceMail;

	@Column(name = "chatmessage")
	private Integer chatMessage;

	@Column(name = "fax")
	private Integer fax;

	@Column(name = "broadcastmessage")
	private Integer broadcastMessage;

	@Column(name = "conference")
	private Integer conference;
}
