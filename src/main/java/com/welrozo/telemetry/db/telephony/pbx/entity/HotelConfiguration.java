/*
 * JPA entity for one row of pbx.m_hmsconfig. Lombok supplies accessors, a builder and both
 * constructors, and the database fills id on insert.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema="pbx",name="m_hmsconfig")
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HotelConfiguration {
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name="call_level")
	private Integer callLevel;
	
	@Column(name="call_barring")
	private Boolean callBarring;
	
	/**
	 * Java and column names differ here and for message, so JPQL uses alarmRepeat while native SQL
	 * uses alarm_repetition.
	 */
	@Column(name="alarm_repetition")
	private Integer alarmRepeat;
	
	@Column(name="alarm_interval")
	private Integer alarmInterval;
	
	@Column(name="wakeup_message")
	private String message;
}
