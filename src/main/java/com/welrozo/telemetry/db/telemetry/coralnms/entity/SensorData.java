/*
 * Maps a coralnms.sensor_data row: one named attribute reading for a sensor, with its value kept
 * as text and separate event and received epoch stamps.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "sensor_data", schema = "coralnms")

public class SensorData {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@Column(name="attribute_name")
	private String attributeName;
	
	/**
	 * Every value type is stored as text, so a number has to be parsed before it can be compared.
	 */
	@Column(name="attribute_value")
	private String attributeValue;
	
	@Column(name="event_epoch")
    private Long eventEpoch;
	
	@Column(name="received_epoch")
    private Long receivedEpoch;
    
	/**
	 * This link is required. By JPA default, the sensor is loaded eagerly with each reading.
	 */
	@ManyToOne
    @JoinColumn(name="sensor_id", nullable=false)
    private Sensor sensor;

}
