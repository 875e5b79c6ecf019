/*
 * Entity for user_location that maps a username to a location code under a String id. Before
 * insert, generateUniqueId sets id to a random UUID when it is null, so callers may leave it
 * unset. UserLocationRepository looks these rows up by username.
 */
package com.welrozo.telemetry.db.users.main.entity;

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

@Entity
@Table(name = "user_location")
@AllArgsConstructor
@NoArgsConstructor
public class UserLocation {
	@Id
	@Setter
	@Getter
	private String id;
	
	@Setter
	@Getter
	private String username;
	
	@Column(name = "location_code")
	@Setter
	@Getter
	private String locationCode;
	
	@PrePersist
	public void generateUniqueId() {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}
}
