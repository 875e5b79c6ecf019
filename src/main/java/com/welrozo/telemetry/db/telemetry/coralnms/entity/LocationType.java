/*
 * Maps a location type with a name and a zoom level; its string key is filled in just before the
 * first insert.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "location_Type", schema = "coralnms")
@Entity
public class LocationType {
	@Id
	private String id;

	@Column(name = "Name")
	private String name;

	@Column(name = "zoom_level")
	private int zoomLevel;

	/**
	 * Keeps an id the caller has set and generates a random UUID string only when none was given.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}
}
