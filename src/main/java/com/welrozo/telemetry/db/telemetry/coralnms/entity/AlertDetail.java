/*
 * Maps alert_detail rows in the coralnms schema, each holding an address, a type, message text, a
 * read flag, an event id and a timestamp.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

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
@Table(name = "alert_detail", schema = "coralnms")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AlertDetail {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String ip;
	@Column(name = "alert_type")
	private String alertType;
	private String message;
	@Column(name = "message_detail")
	private String messageDetail;
	/**
	 * Primitive boolean, so a newly built alert starts as false rather than null.
	 */
	private boolean read;
	/**
	 * JSON output uses this pattern down to whole seconds, so fractional seconds are dropped when
	 * serialized.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "alert_date")
	LocalDateTime alertDate;
	@Column(name = "event_id")
	private Integer eventId;

}
