/*
 * JPA entity storing one attribute name and value with the epoch it occurred and the epoch it was
 * received, with Lombok accessors.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Counter {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "attribute_name")
	private String attributeName;

	@Column(name = "attribute_value")
	private String attributeValue;

	/**
	 * Event and received epochs are separate columns, so their difference gives the delivery
	 * delay.
	 */
	@Column(name = "event_epoch")
	private Long eventEpoch;

	@Column(name = "received_epoch")
	private Long receivedEpoch;

}
