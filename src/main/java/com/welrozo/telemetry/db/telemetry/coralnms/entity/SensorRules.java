/*
 * Maps a coralnms.sensor_rules row that ties a sensor attribute to a from/to value pair, an
 * integer status and an event name. It holds data only, with Lombok accessors.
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
@Table(name = "sensor_rules", schema = "coralnms")

public class SensorRules {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@ManyToOne
    @JoinColumn(name="sensor_id", nullable=false)
    private Sensor sensorId;
    
	@Column(name="attribute_name")
	private String attributeName;
	
	/**
	 * Both bounds are strings, so SQL ordering or comparison on them is textual, and a numeric
	 * check needs parsing first.
	 */
	@Column(name="value_from")
    private String valueFrom;
	
	@Column(name="value_to")
    private String valueTo;
	
	private Integer status;
	
	@Column(name="event_name")
	private String eventName;

}
