/*
 * Maps a coralnms.subscription row that pairs one sensor with a free-text subscription tag. Many
 * tags may point to the same sensor.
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
@Table(name = "subscription", schema = "coralnms")
@Getter
@Setter
public class Subscription {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * This link is required. Despite the Id suffix, the field holds a whole Sensor entity, which
	 * JPA loads eagerly by default.
	 */
	@ManyToOne
    @JoinColumn(name="sensor_id", nullable=false)
    private Sensor sensorId;
	
	@Column(name="subscription_tag")
	private String subscriptionTag;

}
