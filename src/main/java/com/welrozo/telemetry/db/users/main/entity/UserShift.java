/*
 * Entity for user_shift that assigns a user, identified by a String id, to a route, shift, group
 * and zone, each held as a plain Integer id rather than a joined entity, so loading a row loads
 * nothing else. The database generates id by identity, and generateUniqueId fills uuid with a
 * random UUID before insert when it is null. UserShiftRepository queries rows by route, user and
 * shift.
 */
package com.welrozo.telemetry.db.users.main.entity;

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
@Table(name = "user_shift")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class UserShift {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name="user_id")
	private String userId;
	
	@Column(name="route_id")
	private Integer routeId;
	
	@Column(name="shift_id")
	private Integer shiftId;
	
	@Column(name="group_id")
	private Integer groupId;
	
	@Column(name="zone_id")
	private Integer zoneId;
	
	private String uuid;
	
	@PrePersist
	public void generateUniqueId() {
		if(uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
